/*
 * Runs the settings screen: a custom action-bar title, a notification switch with its time row,
 * and rows for sharing, feedback, email signup, more apps and language. All six rows go through
 * one shared click listener. Notification state lives in alarmUtils, which must be created in
 * onCreate before initViews. After every toggle or time change, refresNotifTime re-reads that
 * state and updates the time row. Titles come from Local by resource name, so setTitles is run
 * again after a language change to relabel the screen.
 */
package osho.com.zentarot;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import common.AlarmUtils;
import common.AppController;
import common.Languages;
import common.Local;
import common.MyTimePickerDialog;
import common.Utils;

import java.util.Calendar;

public class SettingsActivityV2 extends Activity {

	private TextView actionbar_title;

	/**
	 * One listener serves all six rows and dispatches by view id; a click on any other view does
	 * nothing.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.tell_friend) {
				tell_friend();
			} else if (v.getId() == R.id.feedback_btn) {
				feedback_btn();
			} else if (v.getId() == R.id.sub_email_btn) {
				sub_email_btn();
			} else if (v.getId() == R.id.more_app_btn) {
				more_app_btn();
			} else if (v.getId() == R.id.lang_btn) {
				lang_btn();
			} else if (v.getId() == R.id.notification_time_btn) {
				notification_time_btn();
			}
		}
	};
	private Switch notif_switch;
	private TextView notif_time_txvw;
	private AlarmUtils alarmUtils;
	private TextView tell_friend_txvw;
	private TextView feed_back_txvw;
	private TextView language_txvw;
	private TextView more_app_txvw;
	private TextView notif_title_txvw;
	private TextView notif_time_title_txvw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_v2);
		// Created before initViews because the switch listener and refresNotifTime both read it.
		alarmUtils = new AlarmUtils(this);

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setIcon(R.drawable.zerodp);

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent and captured into actionbar_title before initViews runs, since
		// setTitles writes to that field and would throw a NullPointerException if it were still
		// null.
		View v = inflator.inflate(R.layout.actionbar_title, null);
		actionbar_title = (TextView) v.findViewById(R.id.actionbar_title);
		actionBar.setCustomView(v);

		initViews();
	}

	private void initViews() {
		findViewById(R.id.tell_friend).setOnClickListener(clickListener);
		findViewById(R.id.feedback_btn).setOnClickListener(clickListener);
		findViewById(R.id.sub_email_btn).setOnClickListener(clickListener);
		findViewById(R.id.more_app_btn).setOnClickListener(clickListener);
		findViewById(R.id.lang_btn).setOnClickListener(clickListener);
		findViewById(R.id.notification_time_btn).setOnClickListener(
				clickListener);

		tell_friend_txvw = (TextView) findViewById(R.id.tell_friend_txvw);
		feed_back_txvw = (TextView) findViewById(R.id.feed_back_txvw);
		language_txvw = (TextView) findViewById(R.id.language_txvw);
		more_app_txvw = (TextView) findViewById(R.id.more_app_txvw);
		notif_title_txvw = (TextView) findViewById(R.id.notif_title_txvw);
		notif_time_title_txvw = (TextView) findViewById(R.id.notif_time_title_txvw);

		notif_switch = (Switch) findViewById(R.id.notif_switch);
		// The listener is attached before the switch state is restored below, so restoring the
		// switch runs this listener whenever it changes the checked state.
		notif_switch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checking the switch schedules the alarm and unchecking removes the local
						// notification. In both cases the time row is then shown or hidden from
						// the stored setting.
						if (isChecked) {
							alarmUtils.setUpAlarm();
						} else {
							alarmUtils.removeLocalNotification();
						}
						refresNotifTime();
					}
				});
		notif_time_txvw = (TextView) findViewById(R.id.notif_time_txvw);

		// In isBuddha mode the language row and its divider are hidden, and notification_time_btn
		// opens the day-of-week picker instead.
		if (AppController.isBuddha) {
			findViewById(R.id.lang_btn).setVisibility(View.GONE);
			findViewById(R.id.lang_divider).setVisibility(View.GONE);
		}

		if (alarmUtils.isSettingNotificationOn())
			notif_switch.setChecked(true);
		else
			notif_switch.setChecked(false);
		refresNotifTime();

		setTitles();
	}

	private void setTitles() {
		// Index 4 of Local's screen-title array is this screen's title. The other labels are
		// looked up by resource name through Local, so they follow the language Local currently
		// holds.
		actionbar_title.setText(Local.shared().getScreenTitleArray()[4]);

		tell_friend_txvw.setText(Local.shared().getResourceId(
				"menu_tell_friend", "string"));
		feed_back_txvw.setText(Local.shared().getResourceId(
				"menu_send_feedback", "string"));
		language_txvw.setText(Local.shared().getResourceId("menu_language",
				"string"));
		more_app_txvw.setText(Local.shared().getResourceId("menu_more_app",
				"string"));
		notif_title_txvw.setText(Local.shared().getResourceId("menu_notif",
				"string"));
		notif_time_title_txvw.setText(Local.shared().getResourceId(
				"menu_notif_time", "string"));
	}

	/**
	 * The time row is visible only while the notification setting is on. Its text is refreshed
	 * even when the row is hidden, so it is current when the row is shown again.
	 */
	private void refresNotifTime() {
		if (alarmUtils.isSettingNotificationOn())
			findViewById(R.id.notification_time_btn).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.notification_time_btn).setVisibility(View.GONE);

		notif_time_txvw.setText(alarmUtils.getFormatedTimeForPushNotification());
	}

	protected void tell_friend() {
		// The shared text is share_msg formatted with the app name, followed by a Play Store link
		// built from this package name. The chooser lets the user pick the target app.
		Intent share = new Intent(android.content.Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(android.content.Intent.EXTRA_TEXT, 
				String.format(getString(R.string.share_msg), getString(R.string.app_name))+ " https://play.google.com/store/apps/details?id=" + getPackageName());
		startActivity(Intent.createChooser(share, getResources().getString(
				R.string.lbl_share)));

	}

	protected void feedback_btn() {
		try {
			// Reads this app's own versionName for the subject. A NameNotFoundException gets its
			// own toast, and any other exception falls to the generic catch.
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(),0);
			String version = pInfo.versionName;
			String subject="Feedback for "+getString(R.string.app_name)+" Android, app version - "+version;

			String[] email={getString(R.string.feedback_email)};
			String body="Sent from Android\nDevice:" + Utils.getDeviceName();

			// ACTION_SENDTO with a bare mailto: URI limits the choice to email apps. The
			// resolveActivity check shows a toast instead of letting startActivity fail when none
			// is installed.
			Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
			emailIntent.setData(Uri.parse("mailto:"));
			emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra( Intent.EXTRA_TEXT, body);

			if (emailIntent.resolveActivity(getPackageManager()) != null) {
				startActivity(emailIntent);
			} else {
				Toast.makeText(this, "No email clients installed on device.", Toast.LENGTH_SHORT).show();
			}

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to get app version.", Toast.LENGTH_SHORT).show();
		}catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "Failed to send feedback email.", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Delegates to the application object and passes this activity to it.
	 */
	protected void sub_email_btn() {
		((AppController) getApplication()).sub_email_btn(this);
	}

	protected void more_app_btn() {
		Intent i = new Intent(this, MoreApps.class);
		startActivity(i);
	}

	protected void notification_time_btn() {
		// isBuddha uses the custom picker with hour, minute and day. Otherwise a standard picker
		// opens, seeded from the stored alarm time, in 12-hour mode because the last argument is
		// false.
		if (AppController.isBuddha)
			showBuddhaPicker();
		else {

			Calendar cal = alarmUtils.getAlarmNotificationTime();

			TimePickerDialog d = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							// Order matters: the new time is stored first, so setUpAlarm schedules
							// with it, and then the row text is refreshed.
							alarmUtils.setAlarmNotificationTime(hourOfDay,
									minute);
							alarmUtils.setUpAlarm();
							refresNotifTime();
						}

					}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE),
					false);

			d.show();
		}
	}

	private void showBuddhaPicker() {
		MyTimePickerDialog d = new MyTimePickerDialog(this, alarmUtils.getHour(),
				alarmUtils.getMin(), alarmUtils.getDayOfWeek(),
				new MyTimePickerDialog.MyTimeSelector() {

					@Override
					public void onTimeSelect(int hours, int min, int day) {
						alarmUtils.setAlarmNotificationTime(hours, min,day);
						alarmUtils.setUpAlarm();
						refresNotifTime();
					}
				});

		d.show();
	}

	/**
	 * Holds a row index in language_name_local. Languages values are one-based, so for example
	 * value 3 maps to row 2.
	 */
	int selectedLangIndex = -1;

	protected void lang_btn() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(Local.shared().getResourceId("lbl_choose_language",
				"string"));
		selectedLangIndex = -1;
		// The assignment inside the argument pre-selects the current language and stores its
		// index. Pressing OK without tapping a row therefore re-applies the current language and
		// still broadcasts the change.
		builder.setSingleChoiceItems(
				getResources().getStringArray(R.array.language_name_local),
				(selectedLangIndex = Local.shared()
						.getCurrentLanguage(SettingsActivityV2.this).value - 1),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						selectedLangIndex = which;
					}
				});
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index is -1 only if the current language value was 0 and no row was tapped;
				// in that case OK does nothing.
				if (selectedLangIndex != -1) {
					// After saving the language, this screen is relabelled at once. The broadcast
					// uses SettingsActivity's action string so other registered receivers can
					// refresh.
					Local.shared().setCurrentLanguage(
							Languages.getByValue(selectedLangIndex + 1),
							getBaseContext());
					setTitles();

					Intent intent = new Intent();
					intent.setAction(SettingsActivity.ACTION_STRING_LANGUAGE_CHANGE);
					SettingsActivityV2.this.sendBroadcast(intent);
				}

			}
		});
		builder.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home item is the up arrow enabled in onCreate, and it simply closes this screen.
		case android.R.id.home:
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
