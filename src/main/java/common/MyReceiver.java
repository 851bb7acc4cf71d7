/*
 * Posts one notification per broadcast. On Android 8 and later it first registers the channel. It
 * then attaches a PendingIntent that opens Main with EXTRA_FROM_NOTIFICATION set.
 */
package common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import osho.com.zentarot.Main;
import osho.com.zentarot.R;

/**
 * Receives the daily alarm set by AlarmUtils and posts the notification whose tap opens Main
 * marked as coming from the notification.
 */
public class MyReceiver extends BroadcastReceiver {

    private static final String CHANNEL_ID = "daily_reading";
    /**
     * A fixed id makes each new alarm replace an earlier notification that is still shown instead
     * of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Repeating this on every alarm is harmless; an existing channel keeps its importance.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }

        Intent mainIntent = new Intent(context, Main.class);
        mainIntent.putExtra(Main.EXTRA_FROM_NOTIFICATION, true);
        // NEW_TASK is needed because the launch does not come from an activity. CLEAR_TOP closes
        // screens stacked above an existing Main.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with UPDATE_CURRENT reuses one PendingIntent and refreshes its extras
        // each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainIntent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
