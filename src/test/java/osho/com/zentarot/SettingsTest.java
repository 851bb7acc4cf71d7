/*
 * Robolectric tests that drive the app's settings screens by clicks and check the alarms, intents,
 * dialogs and stored language that result. Most tests reach SettingsActivityV2 through
 * openSettings, which follows Main's settings menu item. The last test builds the list form
 * SettingsActivity directly. The helpers alarm, assertDailyAt, shown and pickTime read the next
 * scheduled alarm, check it, and produce or set the time text the rows show. Local.currentLanguage
 * and AppController.isBuddha are static state shared by all tests, so tearDown resets both after
 * each test.
 */
package osho.com.zentarot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.squareup.picasso.PicassoProvider;

import common.AppController;
import common.Languages;
import common.Local;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens (SettingsActivityV2 from Main, and the list form SettingsActivity). */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Application context used to look up strings, the package manager and the alarm service.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Static fields outlive a test; without this reset, a chosen language or the Buddha variant
     * would carry into whichever test runs next.
     */
    @After
    public void tearDown() {
        Local.currentLanguage = null;
        AppController.isBuddha = false;
    }

    /** Opens the settings screen through Main's settings item. */
    static Activity openSettings() {
        // Picasso's provider is registered before Main is built, as Android would create it at
        // process start.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        // The click only records the intent Main starts; the test checks its target and then
        // builds that screen from the very same intent, so any extras Main puts in it reach the
        // screen.
        shadowOf(main).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivityV2.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume; visible() then shows the window, as on a device.
        return Robolectric.buildActivity(SettingsActivityV2.class, intent).setup().visible().get();
    }

    /**
     * Next alarm recorded by Robolectric's shadow AlarmManager, or null when none is set; tests
     * rely on null to prove an alarm was cancelled.
     */
    static ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    /** The alarm repeats daily from the next hour:minute still to come. */
    static void assertDailyAt(ScheduledAlarm alarm, int hour, int minute) {
        // The trigger must be strictly after now and at most one day later, so it is the next
        // occurrence of the time: neither one already passed nor one a day too far.
        long now = System.currentTimeMillis();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + AlarmManager.INTERVAL_DAY);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // Compared as minutes of the day, e.g. 19:45 gives 19*60+45 = 1185 on both sides.
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        // Zero seconds means the alarm sits exactly on the minute, not at the seconds of the
        // moment the switch was tapped.
        assertEquals(0, at.get(Calendar.SECOND));
    }

    /** The time shown in the settings rows, as the app formats it. */
    static String shown(int hour, int minute) {
        // 12-hour clock with leading zeros: hour 0 gives (0+11)%12+1 = 12, "12:00 AM"; hour 12
        // gives "12:.. PM"; hour 19 gives (30%12)+1 = 7, "07:45 PM".
        return String.format("%02d:%02d %s", (hour + 11) % 12 + 1, minute, hour < 12 ? "AM" : "PM");
    }

    /** Sets hour:minute in the time picker the row opened and confirms it. */
    static void pickTime(int hour, int minute) {
        // The latest dialog must be the TimePickerDialog the row just opened; the cast fails for
        // the Buddha variant's own dialog, which is why that test sets its pickers by hand.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button delivers the time to the dialog's listener; idling the main looper
        // then runs any work it posted before the caller asserts.
        picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the text of the custom action bar title view.
     */
    private static String title(Activity a) {
        return ((TextView) a.getActionBar().getCustomView().findViewById(R.id.actionbar_title)).getText().toString();
    }

    @Test
    public void tellAFriendSendsAChooserWithTheShareMessageAndStoreLink() {
        // Each test opens its own settings screen, so started intents and dialogs from earlier
        // steps do not mix in.
        Activity settings = openSettings();
        settings.findViewById(R.id.tell_friend).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        // The share goes through a chooser that wraps the ACTION_SEND intent, which carries the
        // message.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // The text starts with share_msg formatted with the app name and ends with the store link
        // built from this build's application id.
        assertTrue(text, text.startsWith(app.getString(R.string.share_msg, app.getString(R.string.app_name))));
        assertTrue(text, text.endsWith("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID));
    }

    @Test
    public void feedbackShowsTheToastWithoutAMailAppAndMailsWithVersionAndDeviceWithOne() throws Exception {
        Activity settings = openSettings();
        // With no app answering mailto, nothing is started and the toast is the only result.
        settings.findViewById(R.id.feedback_btn).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertEquals("No email clients installed on device.", ShadowToast.getTextOfLatestToast());

        // A fake mail app is registered for ACTION_SENDTO with a mailto URI, so the second click
        // finds a handler and starts the mail intent.
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "mail.app.Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
        settings.findViewById(R.id.feedback_btn).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertArrayEquals(new String[]{app.getString(R.string.feedback_email)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The subject must contain the installed version name, and the body the device model,
        // compared case-insensitively.
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains(version));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).toLowerCase().contains(Build.MODEL.toLowerCase()));
    }

    @Test
    public void aFirstStartTakesTheDeviceLanguageWhereItsCodeDiffersFromThePrefix() {
        // Locale.getDefault is JVM-wide, so the device locale is restored in finally; otherwise
        // later tests would run in the last language tried.
        Locale device = Locale.getDefault();
        // Each code differs from the start of its enum name, e.g. "el" for GREEK and "ja" for
        // JAPANESE, so only a real code-to-language mapping passes; "zh" is expected to give
        // CHINESETRADITIONAL.
        String[] codes = {"de", "ja", "zh", "el", "nl", "pt"};
        Languages[] languages = {Languages.GERMAN, Languages.JAPANESE, Languages.CHINESETRADITIONAL,
                Languages.GREEK, Languages.DUTCH, Languages.PORTUGUESE};
        try {
            for (int i = 0; i < codes.length; i++) {
                Locale.setDefault(new Locale(codes[i]));
                // Clearing the static field imitates a first start, so the language is worked out
                // again from the new default locale.
                Local.currentLanguage = null;
                assertEquals(languages[i], Local.shared().getCurrentLanguage(app));
            }
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void choosingALanguageStoresItRetitlesAndReachesTheOpenTabs() {
        Activity settings = openSettings();
        // A second Main with tab 4 selected, idled so the tab switch completes, gives an open
        // guide grid whose adapter shows whether a language change reaches other open screens.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        main.getActionBar().setSelectedNavigationItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        GridView guide = main.findViewById(R.id.guidegridview);
        // The settings title is recorded once and then blanked before each choice, so the later
        // equality proves it was set again.
        TextView title = settings.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
        String settingsTitle = title.getText().toString();

        // Italian and then back to English, so a change away from English and a change back are
        // both covered.
        for (Languages language : new Languages[]{Languages.ITALIAN, Languages.ENGLISH}) {
            Adapter before = guide.getAdapter();
            title.setText("");
            settings.findViewById(R.id.lang_btn).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Dialog items are ordered by Languages.value, which starts at 1, so the item index is
            // value - 1.
            shadowOf(dialog).clickOnItem(language.value - 1);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // Checked once with the cached static value and again after clearing it, which shows
            // the choice was stored and not only held in the field.
            assertEquals(language, Local.shared().getCurrentLanguage(app));
            Local.currentLanguage = null;
            assertEquals(language, Local.shared().getCurrentLanguage(app));
            assertEquals(settingsTitle, title.getText().toString());
            // The guide grid got a new adapter, i.e. the open tab was rebuilt for the new
            // language.
            assertNotSame(before, guide.getAdapter());

            // Only the English texts ship; every language shows them.
            CardView card = Screens.start(new Intent(app, CardView.class).putExtra(CardView.BUNDEL_CARD_INDEX, 2));
            // Card index 2 is the third card, whose files are named 3_ENG; the commentary view is
            // expected to hold the CardText file and the card text view the CardCommentary file,
            // in English for both languages.
            assertEquals(Local.shared().getFileContent("OZT/ENGLISH/CardText/3_ENG.txt"),
                    ((TextView) card.findViewById(R.id.commentarytextview)).getText().toString());
            assertEquals(Local.shared().getFileContent("OZT/ENGLISH/CardCommentary/3_ENG_c.txt"),
                    ((TextView) card.findViewById(R.id.cardtextview)).getText().toString());
        }
    }

    @Test
    public void notificationSwitchSetsTheAlarmAndTimeRowAndThePickerReschedulesIt() {
        Activity settings = openSettings();
        View row = settings.findViewById(R.id.notification_time_btn);
        TextView time = settings.findViewById(R.id.notif_time_txvw);
        // At first the switch is off: the time row is hidden and no alarm is scheduled.
        assertEquals(View.GONE, row.getVisibility());
        assertNull(alarm());

        // Turning the switch on schedules a daily alarm at the default 8:00 and shows the row as
        // "08:00 AM".
        settings.findViewById(R.id.notif_switch).performClick();
        assertDailyAt(alarm(), 8, 0);
        assertEquals(View.VISIBLE, row.getVisibility());
        assertEquals(shown(8, 0), time.getText().toString());

        // Picking 19:45 must replace the scheduled alarm and the row text.
        row.performClick();
        pickTime(19, 45);
        assertDailyAt(alarm(), 19, 45);
        assertEquals(shown(19, 45), time.getText().toString());

        // A new screen built without an intent must read the saved state: the switch is on and the
        // time row is shown.
        Activity reopened = Robolectric.buildActivity(SettingsActivityV2.class).setup().get();
        assertTrue(((Switch) reopened.findViewById(R.id.notif_switch)).isChecked());
        assertEquals(View.VISIBLE, reopened.findViewById(R.id.notification_time_btn).getVisibility());

        // Turning the switch off cancels the alarm and hides the row again.
        settings.findViewById(R.id.notif_switch).performClick();
        assertNull(alarm());
        assertEquals(View.GONE, row.getVisibility());
    }

    @Test
    public void theNextAlarmIsTomorrowForATimePassedTodayAndTodayForOneToCome() {
        Activity settings = openSettings();
        settings.findViewById(R.id.notif_switch).performClick();
        // Now is taken once; one minute earlier has already passed today, so its next trigger
        // falls tomorrow, while ten minutes later falls today. assertDailyAt's one-day window
        // accepts both, but the minute of the day must match. Near midnight the add crosses the
        // day, e.g. 23:55 plus 10 gives 00:05.
        Calendar now = Calendar.getInstance();
        for (int minutes : new int[]{-1, 10}) {
            Calendar at = (Calendar) now.clone();
            at.add(Calendar.MINUTE, minutes);
            settings.findViewById(R.id.notification_time_btn).performClick();
            pickTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
            assertDailyAt(alarm(), at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
        }
    }

    @Test
    public void buddhaVariantHidesTheLanguageRowAndPicksADayWithTheTime() {
        // Set before the screen is built, so the screen is created as the Buddha variant.
        AppController.isBuddha = true;
        Activity settings = openSettings();
        assertEquals(View.GONE, settings.findViewById(R.id.lang_btn).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.lang_divider).getVisibility());
        settings.findViewById(R.id.notif_switch).performClick();
        settings.findViewById(R.id.notification_time_btn).performClick();
        // The Buddha variant opens its own dialog with a TimePicker and a day NumberPicker; both
        // are set directly, then confirmed with ok_btn.
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker timePicker = picker.findViewById(R.id.timePicker);
        timePicker.setHour(6);
        timePicker.setMinute(15);
        ((NumberPicker) picker.findViewById(R.id.day_picker)).setValue(Calendar.TUESDAY);
        picker.findViewById(R.id.ok_btn).performClick();
        // The dialog closes, and the alarm is still daily at 6:15 whatever day was picked.
        assertFalse(picker.isShowing());
        assertDailyAt(alarm(), 6, 15);
        // The row shows the default locale's short weekday name before the time, e.g. "Tue 06:15
        // AM" in English.
        String day = new DateFormatSymbols().getShortWeekdays()[Calendar.TUESDAY];
        assertEquals(day + " " + shown(6, 15), ((TextView) settings.findViewById(R.id.notif_time_txvw)).getText().toString());
    }

    /**
     * Builds a fresh row view straight from the adapter, so rows below the visible part of the
     * list can be reached and show the adapter's current state.
     */
    private static ToggleButton toggle(ListView rows, int position) {
        return rows.getAdapter().getView(position, null, rows).findViewById(R.id.action_toggle_button);
    }

    @Test
    public void listSettingsToggleTheNotificationAndTimeAndChooseALanguage() {
        // The list form is built directly, not through Main.
        Activity list = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().visible().get();
        ListView rows = list.findViewById(R.id.reading_list);
        // Its title is entry 4 of en_screen_title_text.
        assertEquals(app.getResources().getStringArray(R.array.en_screen_title_text)[4], title(list));
        // Child 1 holds the notification toggle and child 2 the time row, which stays hidden while
        // notifications are off.
        View timeRow = rows.getChildAt(2);
        assertEquals(View.GONE, timeRow.getVisibility());

        // The same on, pick and off steps as on the V2 screen, checked through this list's row
        // views.
        rows.getChildAt(1).findViewById(R.id.action_toggle_button).performClick();
        assertDailyAt(alarm(), 8, 0);
        assertEquals(View.VISIBLE, timeRow.getVisibility());
        timeRow.performClick();
        pickTime(7, 5);
        assertDailyAt(alarm(), 7, 5);
        assertEquals(shown(7, 5), ((TextView) timeRow.findViewById(R.id.settings_items_notification_text)).getText().toString());
        rows.getChildAt(1).findViewById(R.id.action_toggle_button).performClick();
        assertNull(alarm());
        assertEquals(View.GONE, timeRow.getVisibility());

        // The language rows start at 4; they may lie below the visible part of the list.
        Adapter before = rows.getAdapter();
        TextView titleView = list.getActionBar().getCustomView().findViewById(R.id.actionbar_title);
        titleView.setText("");
        // The row for a language sits at 4 + value - 1; the click stores Italian, and the cleared
        // static field then proves it was saved.
        toggle(rows, 4 + Languages.ITALIAN.value - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Local.currentLanguage = null;
        assertEquals(Languages.ITALIAN, Local.shared().getCurrentLanguage(app));
        // After the change, the toggle at row 5 must be checked and the one at row 4 not, so only
        // the new choice is marked.
        assertTrue(toggle(rows, 5).isChecked());
        assertFalse(toggle(rows, 4).isChecked());
        // The title keeps entry 4 of en_screen_title_text, and the list gets a new adapter.
        assertEquals(app.getResources().getStringArray(R.array.en_screen_title_text)[4], title(list));
        assertNotSame(before, rows.getAdapter());
    }
}
