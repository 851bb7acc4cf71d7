/*
 * Schedules and cancels a daily repeating wake-up alarm that broadcasts to MyReceiver, and keeps
 * the chosen alarm time and several on/off flags in the default shared preferences. The time
 * setters store an hour, a minute and optionally a day of week. setUpAlarm reads the time back
 * through getAlarmNotificationTime, moves it a day ahead if it has already passed, and hands it to
 * setAlarmNotification. Scheduling sets the settings flag to true and removeLocalNotification sets
 * it to false. Every write uses commit, so it is finished before the call returns.
 */
package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Date;

public class AlarmUtils {

    public static final String _KEY_NOTIFICATION_STATUS = "ozt_notification-status";
    public static final String _KEY_NOTIFICATION_STATUS_IN_SETTINGS = "ozt_notification-status-in-settings";
    public static final String _KEY_NOTIFICATION_HOURS = "ozt_notification-hours";
    public static final String _KEY_NOTIFICATION_MINS = "ozt_notification-mins";
    /**
     * Read only when formatting the time for display; the alarm itself repeats daily whatever this
     * holds.
     */
    public static final String _KEY_NOTIFICATION_DAY_OF_WEEK = "budha_notification_day_of_week";
    public static final String IS_ALARM_ON = "IS_ALARM_ON";

    private Context context;
    SharedPreferences shared;

    /**
     * With nothing saved, the alarm time is 08:00.
     */
    private static final int DEFAULT_HOUR = 8;
    private static final int DEFAULT_MIN = 00;

    private static final int DEFAULT_DAY_OF_WEEK = Calendar.SUNDAY;


    public AlarmUtils(Context c) {
        context = c;

        shared = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public boolean isAlarmOn() {
        // Defaults to true when never written, unlike the other flags here, which default to
        // false.
        return shared.getBoolean(IS_ALARM_ON, true);
    }

    public void setAlarmOn(boolean flag) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(IS_ALARM_ON, flag);
        editor.commit();
    }

    public void setUpAlarm() {

        Calendar cal = getAlarmNotificationTime();

        Date now = new Date();

        // For example, a saved 08:00 at 09:15 gives today 08:00, which is not after now, so it
        // becomes tomorrow 08:00; an exact match also moves, because of the <= 0 test.
        if (cal.getTime().compareTo(now) <= 0) {
            //schedule for tomorrow
            cal.add(Calendar.DATE, 1);
        }

        //args: periodic checking once every 1 day
        setAlarmNotification(cal.getTime(), AlarmManager.INTERVAL_DAY);
    }

    public Calendar getAlarmNotificationTime() {

        // Starts from the current date and time, so the result is today at the saved hour and
        // minute, zeroed to the exact minute.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, getHour());
        cal.set(Calendar.MINUTE, getMin());
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;

    }

    public void setAlarmNotification(Date msgDate, long interval) {

        infoLog("Setting up alarm:" + msgDate);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, MyReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, myIntent, PendingIntent.FLAG_IMMUTABLE);

        // Cancel a previously scheduled alarm, if any, before setting the new one
        try {
            // Removes any alarm whose PendingIntent targets the same receiver with request code 0,
            // so the next registration replaces it rather than adding a second one.
            am.cancel(pendingIntent);
        } catch (Exception ex) {
            infoLog("AlarmManager update was not canceled. " + ex.toString());
        }

        myIntent = new Intent(context, MyReceiver.class);
        // Before Android S the flag is 0; from S on, a PendingIntent must declare its mutability,
        // so FLAG_IMMUTABLE is passed.
        pendingIntent = PendingIntent.getBroadcast(context, 0,
                myIntent, Build.VERSION.SDK_INT < Build.VERSION_CODES.S ? 0 : PendingIntent.FLAG_IMMUTABLE);
        Calendar cal = Calendar.getInstance();
        cal.setTime(msgDate);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the first trigger is msgDate, then
        // one every interval milliseconds.
        am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),
                interval, pendingIntent);

        // The settings flag is set only after the alarm is registered; the status flag read by
        // isAlarmSetUp is left unchanged.
        setSettingNotificationStatus(true);
    }

    public void removeLocalNotification() {
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        Intent myIntent = new Intent(context, MyReceiver.class);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, myIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Cancel a previously scheduled alarm, if any
        try {
            am.cancel(pendingIntent);
        } catch (Exception ex) {
            infoLog("AlarmManager update was not canceled. " + ex.toString());
        }

        // Clears only the settings flag; the saved time and the status flag stay, so setUpAlarm
        // can restore the same alarm.
        setSettingNotificationStatus(false);
    }

    public String getFormatedTimeForPushNotification() {

        Calendar cal = getAlarmNotificationTime();
        String dateFormat = "hh:mm a";
        if (AppController.isBuddha) {
            // Setting DAY_OF_WEEK moves the date within the current week to that day, so the text
            // shows a weekday name before the time.
            cal.set(Calendar.DAY_OF_WEEK, getDayOfWeek());
            dateFormat = "EEE hh:mm a";
        }

        return Utils.getStringFromDate(cal.getTime(), dateFormat);
    }

    public boolean isAlarmSetUp() {
        // Either time setter sets this to true; only setupAlarmNotificationStatus can clear it.
        return shared.getBoolean(_KEY_NOTIFICATION_STATUS, false);
    }

    public int getHour() {
        return shared.getInt(_KEY_NOTIFICATION_HOURS, DEFAULT_HOUR);
    }

    public int getMin() {
        return shared.getInt(_KEY_NOTIFICATION_MINS, DEFAULT_MIN);
    }

    public int getDayOfWeek() {
        return shared.getInt(_KEY_NOTIFICATION_DAY_OF_WEEK, DEFAULT_DAY_OF_WEEK);
    }

    public void setupAlarmNotificationStatus(boolean status) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(_KEY_NOTIFICATION_STATUS, status);
        editor.commit();
    }

    public void setSettingNotificationStatus(boolean status) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(_KEY_NOTIFICATION_STATUS_IN_SETTINGS, status);
        editor.commit();
    }

    public boolean isSettingNotificationOn() {
        return shared.getBoolean(_KEY_NOTIFICATION_STATUS_IN_SETTINGS, false);
    }

    /**
     * Only stores the time; the running alarm is unchanged until setUpAlarm is called again.
     */
    public void setAlarmNotificationTime(int hour, int min) {
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(_KEY_NOTIFICATION_STATUS, true);
        editor.putInt(_KEY_NOTIFICATION_HOURS, hour);
        editor.putInt(_KEY_NOTIFICATION_MINS, min);
        editor.commit();
    }

    /**
     * Same as the two-argument form, and also stores the weekday used only for display.
     */
    public void setAlarmNotificationTime(int hour, int min, int dayOfWeek) {

        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(_KEY_NOTIFICATION_STATUS, true);
        editor.putInt(_KEY_NOTIFICATION_HOURS, hour);
        editor.putInt(_KEY_NOTIFICATION_MINS, min);
        editor.putInt(_KEY_NOTIFICATION_DAY_OF_WEEK, dayOfWeek);
        editor.commit();
    }

    private void infoLog(String msg) {
        Log.i("Alarm", msg);
    }

}
