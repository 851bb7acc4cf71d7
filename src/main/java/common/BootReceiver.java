/*
 * Re-arms the alarm through AlarmUtils on each broadcast it receives, but only when the
 * notification setting is on.
 */
package common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.i(BootReceiver.class.getSimpleName(), "onReceive: ");

        AlarmUtils alarmUtils = new AlarmUtils(context);

        if (alarmUtils.isSettingNotificationOn()) {
            alarmUtils.setUpAlarm();
        }

    }

}
