/*
 * Robolectric tests of the daily notification. Settings turns the switch on and picks 07:30, which
 * schedules a daily alarm to MyReceiver. The receiver posts the notification, and its tap starts
 * Main on the Reading tab. Main then opens layout 0 with every card face up, once. The tests also
 * cover a Main that is already running when the notification's extra arrives, and a boot
 * broadcast, which schedules the alarm again only while the switch is on. They share the static
 * Main.fromNotification flag and the SettingsTest helpers.
 */
package osho.com.zentarot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Looper;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import common.MyReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The daily notification opens the day's reading face up. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

    @After
    public void tearDown() {
        // Main.fromNotification is static, so a value left by one test would change how Main opens
        // in the next test run in the same process.
        Main.fromNotification = false;
    }

    /** Settings: the notification switch on, then 07:30 from the time picker. */
    private static Activity switchOnFor0730() {
        Activity settings = SettingsTest.openSettings();
        settings.findViewById(R.id.notif_switch).performClick();
        settings.findViewById(R.id.notification_time_btn).performClick();
        SettingsTest.pickTime(7, 30);
        return settings;
    }

    /** The reading Main started: ReadingLayoutActivity for layout 0, shown. */
    private static Activity startedReading(Activity main) {
        // Main starts the reading through posted work, so the main looper must run before a
        // started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent reading = shadowOf(main).getNextStartedActivity();
        assertEquals(ReadingLayoutActivity.class.getName(), reading.getComponent().getClassName());
        // The default of -1 tells a missing layoutType extra apart from layout 0.
        assertEquals(0, reading.getIntExtra("layoutType", -1));
        return Robolectric.buildActivity(ReadingLayoutActivity.class, reading).setup().get();
    }

    /** Whether each card of the first layout shows its face. */
    private static boolean[] faceUp(Activity reading) {
        // The number of cards comes from the relating layout's integer resource, and each card's
        // container id comes from the layout_container_id array at the same index.
        int cards = reading.getResources().getInteger(R.integer.layout_relating_no_of_card);
        TypedArray ids = reading.getResources().obtainTypedArray(R.array.layout_container_id);
        boolean[] up = new boolean[cards];
        for (int i = 0; i < cards; i++) {
            // A card counts as face up when its layout_card_back view is shown inside its
            // container.
            up[i] = reading.findViewById(ids.getResourceId(i, 0)).findViewById(R.id.layout_card_back).isShown();
        }
        return up;
    }

    private static void assertAll(boolean expected, boolean[] values) {
        for (boolean value : values) {
            assertEquals(expected, value);
        }
    }

    @Test
    public void alarmAt0730PostsTheNotificationWhoseTapOpensTheFirstReadingFaceUpOnce() throws Exception {
        switchOnFor0730();
        ScheduledAlarm alarm = SettingsTest.alarm();
        SettingsTest.assertDailyAt(alarm, 7, 30);
        // The alarm's PendingIntent must carry an explicit component naming MyReceiver.
        assertEquals(MyReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Sending the PendingIntent delivers the broadcast, and the idle lets MyReceiver run and
        // post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        // The notification's channel must be registered with the manager; the check fails when
        // getNotificationChannel returns null.
        assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
        assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notification_text), notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());

        notification.contentIntent.send();
        // The content intent is sent outside any activity, so the started Main is recorded on the
        // application.
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Main.class.getName(), tap.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(Main.class, tap).setup().get();
        assertEquals(Main.TAB_READING, main.getActionBar().getSelectedNavigationIndex());
        assertAll(true, faceUp(startedReading(main)));

        // A normal tap on the first reading row opens the layout face down, so the face-up state
        // applies only to the first reading after the notification.
        ListView layouts = main.findViewById(R.id.reading_list);
        layouts.performItemClick(layouts.getChildAt(0), 0, 0);
        assertAll(false, faceUp(startedReading(main)));
    }

    @Test
    public void theMarkReachingARunningMainShowsTheReadingTabAndOpensTheReadingFaceUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A Main that is already running receives the extra through onNewIntent rather than
        // onCreate, and must still switch to the Reading tab.
        controller.newIntent(new Intent(app, Main.class).putExtra(Main.EXTRA_FROM_NOTIFICATION, true));
        assertEquals(Main.TAB_READING, controller.get().getActionBar().getSelectedNavigationIndex());
        assertAll(true, faceUp(startedReading(controller.get())));

        // Again while the Reading tab is the one shown.
        controller.newIntent(new Intent(app, Main.class).putExtra(Main.EXTRA_FROM_NOTIFICATION, true));
        assertAll(true, faceUp(startedReading(controller.get())));
    }

    @Test
    public void aBootSetsTheAlarmAgainOnlyWhenNotificationsAreOn() {
        Activity settings = switchOnFor0730();
        // Cancelling the alarm makes sure that the alarm found after the boot broadcast was set by
        // the boot handling.
        alarms.cancel(SettingsTest.alarm().operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        SettingsTest.assertDailyAt(SettingsTest.alarm(), 7, 30);

        // Switching off cancels the alarm at once, and the second boot broadcast must not schedule
        // it again.
        settings.findViewById(R.id.notif_switch).performClick();
        assertNull(SettingsTest.alarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(SettingsTest.alarm());
    }
}
