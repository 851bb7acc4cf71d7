package common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;

import osho.com.zentarot.R;

/**
 * Picks a time and a day of the week (time_picker_dialog). OK hands them to the selector and
 * closes the dialog.
 */
public class MyTimePickerDialog extends Dialog {

    public interface MyTimeSelector {
        /**
         * dayOfWeek is a Calendar value, Calendar.SUNDAY to Calendar.SATURDAY.
         */
        void onTimeSelect(int hour, int minute, int dayOfWeek);
    }

    public MyTimePickerDialog(Context context, int hour, int minute, int dayOfWeek,
                              final MyTimeSelector selector) {
        super(context);
        setContentView(R.layout.time_picker_dialog);

        final TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);

        // getWeekdays() is indexed by the Calendar values; index 0 is empty.
        String[] weekdays = DateFormatSymbols.getInstance().getWeekdays();
        final NumberPicker dayPicker = (NumberPicker) findViewById(R.id.day_picker);
        dayPicker.setMinValue(Calendar.SUNDAY);
        dayPicker.setMaxValue(Calendar.SATURDAY);
        dayPicker.setDisplayedValues(Arrays.copyOfRange(weekdays, Calendar.SUNDAY, Calendar.SATURDAY + 1));
        dayPicker.setValue(dayOfWeek);

        Button okButton = (Button) findViewById(R.id.ok_btn);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selector.onTimeSelect(timePicker.getHour(), timePicker.getMinute(), dayPicker.getValue());
                dismiss();
            }
        });
    }
}
