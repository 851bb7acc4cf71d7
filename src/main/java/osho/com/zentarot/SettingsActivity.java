/*
 * Shows the settings list: a notification header, an on/off toggle, and a row with the reminder
 * time. Unless AppController.isBuddha is set, a language header follows, then one toggle row per
 * Languages value. refreshView builds the row labels and a fresh SettingsListAdapters each time.
 * The adapter wires every toggle to ListToggleButtonClickHandler, which sends row 1 to the alarm
 * and other rows to a language change. A language change broadcasts ACTION_STRING_LANGUAGE_CHANGE,
 * which this activity's own receiver catches to rebuild the list with the new selection. Reminder
 * times come from a TimePickerDialog, or in the isBuddha case a MyTimePickerDialog that also takes
 * a weekday; both save through AlarmUtils and reschedule the alarm.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import common.AlarmUtils;
import common.AppController;
import common.Languages;
import common.Local;
import common.MyTimePickerDialog;

public class SettingsActivity extends Activity implements AdapterView.OnItemClickListener{

    private AbsListView mListView;
    private AlarmUtils alarmUtils;

    ActionBar actionBar;
    TextView settingScreenTitleView;
    private TextView copyrightTextView;
    /**
     * Action of the broadcast sent on a language change; this screen listens for it to redraw
     * itself.
     */
    public static String ACTION_STRING_LANGUAGE_CHANGE = "com.osho.LanguageChange";

    /**
     * Rows that come before the language rows: two headers, the toggle and the time row, or three
     * when the language header is dropped. Language row positions and ids are derived from this
     * count.
     */
    int staticCells = 4;

    {
       // Checked once per instance at construction, after the field initializer above, so
       // staticCells does not follow later changes to isBuddha.
       if(AppController.isBuddha){
           staticCells = 3;
       }
    }

    /**
     * Rebuilds the list whenever a language change is broadcast, including the one sent by
     * changeAppLanguage on this screen.
     */
    private BroadcastReceiver activityReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshView();
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        alarmUtils = new AlarmUtils(this);

        copyrightTextView = (TextView) findViewById(R.id.copyrighttext);

        mListView = (AbsListView) findViewById(R.id.reading_list);
        mListView.setOnItemClickListener(this);

        // action bar title set
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setIcon(R.drawable.zerodp);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View appTitleView = inflater.inflate(R.layout.actionbar_title, null);
        actionBar.setCustomView(appTitleView);
        settingScreenTitleView = (TextView) appTitleView.findViewById(R.id.actionbar_title);
        // Index 4 of the localized screen titles serves as this screen's title, both here and
        // after a language change.
        String settingText = Local.shared().getScreenTitleArray()[4];
        settingScreenTitleView.setText(settingText);
        // end title

        if (activityReceiver!=null){
            IntentFilter intentFilter = new IntentFilter(ACTION_STRING_LANGUAGE_CHANGE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // From API 33 the receiver is registered as not exported, so only broadcasts
                    // from this app reach it; older versions use the plain call.
                    registerReceiver(
                            activityReceiver,
                            intentFilter,
                            Context.RECEIVER_NOT_EXPORTED);
                } else {
                    registerReceiver(activityReceiver,intentFilter);
                }
            } else {
                registerReceiver(activityReceiver,intentFilter);
            }

        }
        refreshView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(activityReceiver);
    }

    public void refreshView(){
        copyrightTextView.setText(Local.shared().getCopyRightText());
        // With 4 static rows and, for example, 3 languages, cells is 7 and rows 4 to 6 hold
        // language names; in the isBuddha case only the 3 static rows exist.
        int cells = staticCells + (AppController.isBuddha?0:Languages.values().length);
        String[] names = getResources().getStringArray(R.array.language_name_local);
        String[] values =  new String[cells];
        values[0] = "Notification";
        values[1] = "Notification";
        values[2] = "Set Notification Time";
        if(!AppController.isBuddha){
            values[3] = "Choose Language";
        }
        for (int i=staticCells; i<values.length; i++ ){
            Languages lang = Languages.values()[i- staticCells];
            // Language values start at 1, while the localized name array starts at 0.
            int nameIndex = lang.value-1;
            values[i] = names[nameIndex];
        }
        SettingsListAdapters adapters = new SettingsListAdapters(this,values, new ListToggleButtonClickHandler());
        mListView.setAdapter(adapters);
    }

    /**
     * Relies on notificationRow, which is set only once getView has drawn row 2.
     */
    public void toggleNotificationState(boolean on) {
        if(on){
            alarmUtils.setUpAlarm();
            notificationRow.setVisibility(View.VISIBLE);
        }else{
            alarmUtils.removeLocalNotification();
            notificationRow.setVisibility(View.GONE);
        }
    }

    /**
     * Saves the new language and broadcasts it so the list is rebuilt, then retitles the action
     * bar at once in that language.
     */
    public void changeAppLanguage(int langId) {
        Languages languages = Languages.getByValue(langId);
        Local.shared().setCurrentLanguage(languages, getBaseContext());
        Intent intent = new Intent();
        intent.setAction(ACTION_STRING_LANGUAGE_CHANGE);
        sendBroadcast(intent);
        String settingText = Local.shared().getScreenTitleArray()[4];
        settingScreenTitleView.setText(settingText);
    }


    /**
     * Set by the adapter when it draws row 2, and replaced each time that row is drawn again.
     */
    public View notificationRow;
    public TextView notificationTimeTextView;

    /**
     * Toggle tags hold the row position. Tag 1 is the notification toggle; any other tag is a
     * language row whose id is position - staticCells + 1, so position 4 maps to language 1 when
     * staticCells is 4. Row 2 hides its toggle, so it never arrives here.
     */
    public class ListToggleButtonClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            ToggleButton toggleButton = (ToggleButton) v;
            int tag = Integer.parseInt(v.getTag().toString());
            if (tag==1){
                toggleNotificationState(toggleButton.isChecked());
            }else{
                int langid = tag-staticCells+1;
                changeAppLanguage(langid);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        // Returning false keeps the inflated menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row clicks are not handled here; the toggles and the time row have their own listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Turns the label array into rows: positions 0 and 3 become headers, and every other position
     * a label with a toggle.
     */
    public class SettingsListAdapters extends ArrayAdapter<String>{

        private final Activity context;
        private final String[] itemname;
        private final ListToggleButtonClickHandler buttonClickHandler;

        public SettingsListAdapters(Activity context,String[] itemname,ListToggleButtonClickHandler buttonClickHandler) {
            super(context, R.layout.reading_list_item, itemname);
            this.context=context;
            this.itemname=itemname;
            this.buttonClickHandler=buttonClickHandler;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            LayoutInflater inflater=context.getLayoutInflater();
            View rowView;
            if(position==0||position==3){
                rowView=inflater.inflate(R.layout.setting_list_item_header, null,true);
                TextView headerTitle = (TextView) rowView.findViewById(R.id.setting_list_header);
                headerTitle.setText(itemname[position]);
            }else{
                rowView=inflater.inflate(R.layout.setting_list_item, null,true);
                TextView settingsItemsText = (TextView) rowView.findViewById(R.id.settings_items_text);
                settingsItemsText.setText(itemname[position]);

                ToggleButton toggleButton = (ToggleButton) rowView.findViewById(R.id.action_toggle_button);
                toggleButton.setTag(position);
                // The toggle is checked when its position matches the current language's row, the
                // reverse of the handler's mapping: language 2 lies at position 5 with 4 static
                // rows.
                int languagePosition = Local.shared().getCurrentLanguage(context).value+staticCells-1;
                if(languagePosition==position){
                    toggleButton.setChecked(true);
                }else{
                    toggleButton.setChecked(false);
                }

                // Row 1 reuses the toggle for the notification setting, overriding the language
                // check just made.
                if(position==1){
                    boolean ns = alarmUtils.isSettingNotificationOn();
                    toggleButton.setChecked(ns);
                }
                // Row 2 shows the reminder time instead of a toggle and is visible only while
                // notifications are on. Its reference is kept so toggleNotificationState can show
                // or hide it.
                if(position==2){
                    notificationRow = rowView;
                    boolean ns = alarmUtils.isSettingNotificationOn();
                    notificationRow.setVisibility(ns?View.VISIBLE:View.GONE);
                    toggleButton.setVisibility(View.GONE);
                    notificationTimeTextView = (TextView) rowView.findViewById(R.id.settings_items_notification_text);
                    notificationTimeTextView.setText(alarmUtils.getFormatedTimeForPushNotification());
                    notificationTimeTextView.setVisibility(View.VISIBLE);
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The isBuddha picker also asks for a weekday; otherwise a standard
                            // dialog opens at the saved hour and minute in 12-hour mode.
                            if (AppController.isBuddha){
                                showBuddhaPicker();
                            }else{
                                PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this);
                                int hour = alarmUtils.getHour();
                                int min = alarmUtils.getMin();
                                Log.d("", hour+":"+min);

                                TimePickerDialog TP = new TimePickerDialog(SettingsActivity.this,timePickerListener, hour, min,false);
                                TP.show();
                            }
                                   }
                    });
                }
                toggleButton.setOnClickListener(buttonClickHandler);
            }
            return rowView;
        };
    }

    /**
     * Saves the chosen time, reschedules the alarm with it and shows the new time in row 2.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                    Log.d("TAG","Change time for notification to = "+ selectedHour+":"+selectedMinute);
                    alarmUtils.setAlarmNotificationTime(selectedHour,selectedMinute);
                    alarmUtils.setUpAlarm();
                    notificationTimeTextView.setText(alarmUtils.getFormatedTimeForPushNotification());

                }
            };

    /**
     * Opens the custom picker at the saved hour, minute and weekday. On selection, all three
     * values are saved, the alarm is rescheduled and row 2's text is updated.
     */
    private void showBuddhaPicker(){
        MyTimePickerDialog dialog = new MyTimePickerDialog(
                this,
                alarmUtils.getHour(),
                alarmUtils.getMin(),
                alarmUtils.getDayOfWeek(),
                new MyTimePickerDialog.MyTimeSelector(){
                    @Override
                    public void onTimeSelect(int hour, int minute, int dayOfWeek) {
                        Log.i("Alarm","dayOfWeek:"+dayOfWeek);
                        alarmUtils.setAlarmNotificationTime(hour,minute,dayOfWeek);
                        alarmUtils.setUpAlarm();
                        notificationTimeTextView.setText(alarmUtils.getFormatedTimeForPushNotification());
                    }
                }
        );
        dialog.show();
    }
}
