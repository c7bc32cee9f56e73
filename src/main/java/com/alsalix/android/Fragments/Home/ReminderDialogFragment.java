/*
 * Offers reminder choices in a dialog fragment and reports each one through
 * OnReminderSetInterface, normally to the HomeFragment passed to the constructor. Six preset
 * images each report a fixed type with an empty date-time. The Someday image opens a second dialog
 * with date and time pickers, whose OK button reports "SOMEDAY" with the combined text. One
 * onClick serves both dialogs.
 */
package com.alsalix.android.Fragments.Home;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.alsalix.android.R;
import com.alsalix.android.Utils.Methods;

import java.util.Calendar;
import java.util.Date;

public class ReminderDialogFragment extends DialogFragment implements View.OnClickListener {

    // LogCat tag
    private static final String TAG = "ReminderDialogFragment";


    private ImageView imgWeekend;
    private ImageView imgTommorow;
    private ImageView imgSomeDay;
    private ImageView imgLater;
    private ImageView imgNextWeek;
    private ImageView imgEvening;
    /**
     * The picker dialog, created afresh on each Someday tap. It is separate from mReminderDialog,
     * which holds the presets.
     */
    private Dialog dialog;
    /**
     * Time text in H:m: 00 form without zero padding, seeded with the current time and updated as
     * the picker moves.
     */
    private String timeSelected;
    private String dateSelected = "";
    /**
     * reminderSet and isSomeday persist across clicks on this instance, so a parentLayout tap
     * after a preset reports true.
     */
    private boolean reminderSet;
    private boolean isSomeday;
    private String mDateTimeForReminder;
    private Button btnDialogCancel;
    private Button btnDialogOk;
    OnReminderSetInterface mCallback;
    private Dialog mReminderDialog;

    /**
     * Parameters: whether a reminder was set, a type such as TOMORROW or SOMEDAY, the Someday
     * flag, and a date-time text that is empty except for SOMEDAY.
     */
    public interface OnReminderSetInterface {
        void OnReminderSet(boolean isReminderSet, String mReminderType, boolean isSomeday, String mDateTime);

    }


    public ReminderDialogFragment() {
        super();
        mCallback = (OnReminderSetInterface) getActivity();
        Log.d(TAG, "ReminderDialogFragment: timestamp " + System.currentTimeMillis());
    }

    @SuppressLint("ValidFragment")
    public ReminderDialogFragment(HomeFragment list) {
        super();
        mCallback = list;
        Log.d(TAG, "ReminderDialogFragment: timestamp " + System.currentTimeMillis());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Log.d(TAG, "onCreateDialog: timestamp " + System.currentTimeMillis());
        // The dialog is built by hand from the reminder layout, and its views are wired before it
        // is returned for the fragment to show.
        mReminderDialog = new Dialog(getActivity());
        mReminderDialog.setTitle("Set Reminder");
        mReminderDialog.setContentView(R.layout.dialog_remind_android);
        initiaize(mReminderDialog);


        return mReminderDialog;
    }

    private void initiaize(Dialog dialog) {
        Log.d(TAG, "initiaize: timestamp " + System.currentTimeMillis());

        imgWeekend = dialog.findViewById(R.id.imgWeekend);
        imgTommorow = dialog.findViewById(R.id.imgTommorow);
        imgSomeDay = dialog.findViewById(R.id.imgSomeDay);
        imgLater = dialog.findViewById(R.id.imgLater);
        imgNextWeek = dialog.findViewById(R.id.imgNextWeek);
        imgEvening = dialog.findViewById(R.id.imgEvening);
        imgWeekend.setOnClickListener(this);
        imgTommorow.setOnClickListener(this);
        imgSomeDay.setOnClickListener(this);
        imgLater.setOnClickListener(this);
        imgNextWeek.setOnClickListener(this);
        imgEvening.setOnClickListener(this);
        // The root layout also routes to onClick, so a tap outside the images reports an empty
        // type.
        dialog.findViewById(R.id.parentLayout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Recreated by the system through the no-argument constructor there is no callback (the
        // HomeFragment and its card are gone), so the dialog only closes.
        if (mCallback == null) {
            mReminderDialog.dismiss();
            return;
        }
        switch (v.getId()) {
            case R.id.btnDialogCancel:
                dialog.dismiss();
                break;
            case R.id.btnDialogOk:

                // Joins the picker texts. For example, day 5, Calendar month 2 and 9:07 give
                // "5/3/<year> 9:7: 00".
                mDateTimeForReminder = dateSelected + " " + timeSelected;
                if (mDateTimeForReminder != null) {
                    reminderSet = true;
                    isSomeday = true;
                    mCallback.OnReminderSet(reminderSet, "SOMEDAY", isSomeday, mDateTimeForReminder);

                } else {
                    Methods.smallToast("Please select Date and Time", getActivity());

                }

                dialog.dismiss();
                break;
            case R.id.parentLayout:
                mReminderDialog.dismiss();
                mCallback.OnReminderSet(reminderSet, "", isSomeday, "");
                break;
            case R.id.imgEvening:
                // Each preset reports its type name with an empty date-time, and the dismiss after
                // the switch closes the dialog.
                reminderSet = true;
                mCallback.OnReminderSet(reminderSet, "EVENING", isSomeday, "");
                break;
            case R.id.imgTommorow:
                reminderSet = true;
                mCallback.OnReminderSet(reminderSet, "TOMORROW", isSomeday, "");
                break;
            case R.id.imgWeekend:
                reminderSet = true;
                mCallback.OnReminderSet(reminderSet, "WEEKEND", isSomeday, "");
                break;
            case R.id.imgNextWeek:
                reminderSet = true;
                mCallback.OnReminderSet(reminderSet, "NEXT_WEEK", isSomeday, "");
                break;
            case R.id.imgLater:
                reminderSet = true;
                mCallback.OnReminderSet(reminderSet, "LATER", isSomeday, "");
                break;
            case R.id.imgSomeDay:
                Calendar c = Calendar.getInstance();
                int Year = c.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, hence the +1 when the date text is built below.
                int Month = c.get(Calendar.MONTH);
                int Day = c.get(Calendar.DAY_OF_MONTH);
                int Hour = c.get(Calendar.HOUR_OF_DAY);
                int Min = c.get(Calendar.MINUTE);

                dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.date_time_layout);
                dialog.setTitle("Select Date & Time");

                btnDialogOk = dialog.findViewById(R.id.btnDialogOk);
                btnDialogOk.setOnClickListener(this);

                btnDialogCancel = dialog.findViewById(R.id.btnDialogCancel);
                btnDialogCancel.setOnClickListener(this);
                TimePicker mTimePicker = dialog.findViewById(R.id.timePicker1);
                mTimePicker.setCurrentHour(Hour);
                mTimePicker.setCurrentMinute(Min);
                timeSelected = Hour + ":" + Min + ": 00";
                mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hour, int min) {
                        timeSelected = hour + ":" + min + ": 00";
                    }
                });
                DatePicker mDatePicker = dialog.findViewById(R.id.datePicker1);
                // Blocks days before today; the minimum sits one second before the moment the
                // picker is set up.
                mDatePicker.setMinDate(new Date().getTime() - 1000);
                dateSelected = Day + "/" + (Month + 1) + "/" + Year;
                mDatePicker.init(Year, Month, Day, new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        dateSelected = day + "/" + (month + 1) + "/" + year;
                    }
                });

                // The picker dialog stays up while the dismiss below closes the presets dialog.
                // The picker's OK and Cancel buttons route back to this same onClick.
                dialog.show();
                break;
        }
        // Runs after every case, including clicks from the picker dialog, so the presets dialog
        // closes after any handled click.
        mReminderDialog.dismiss();

    }


}
