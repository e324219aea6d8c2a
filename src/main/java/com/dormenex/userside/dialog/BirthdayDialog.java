/*
 * Lets the user pick a date in a DatePicker and returns it as a "year-month-day" string. onCreate
 * starts the picker at today's date and records each change in getYear, getMonth and getDay. The
 * confirm button falls back to today when nothing was changed, then calls the callback and
 * dismisses. The callback must be set before confirming.
 */
package com.dormenex.userside.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dormenex.userside.R;

import java.util.Calendar;

public class BirthdayDialog extends Dialog {

    private Context mContext;
    private ImageView close;
    public BirthdayDialog.CallBackBirthday callBackBirthday;
    private Calendar mCalendar;
    private DatePicker datePicker;
    private TextView Goto;
    /**
     * Today's date as captured in onCreate; mMonth stays zero-based, as Calendar returns it.
     */
    private int mYear, mMonth, mDay;
    /**
     * Last date chosen in the picker; getYear stays 0 until the first change, and the confirm
     * handler uses that 0 to mean the picker was not touched.
     */
    private int getYear,getDay;
    /**
     * One-based month, already shifted from the picker's zero-based value.
     */
    private int getMonth;

    public BirthdayDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_birthday);

        close = findViewById(R.id.close);
        datePicker = findViewById(R.id.date_picker);
        Goto = findViewById(R.id.Goto);

        mCalendar = Calendar.getInstance();
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH);
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);

        datePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
                getDay = day;
                getYear = year;
                // DatePicker months run 0 to 11, so adding 1 gives calendar months; for example,
                // March arrives as 2 and is stored as 3.
                getMonth = month + 1;
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Goto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picker never changed: use today instead, shifting the month the same way the
                // listener does.
                if (getYear == 0){
                    getYear = mYear;
                    getMonth = mMonth + 1;
                    getDay = mDay;
                }
                // No zero padding is added, so 5 March 2001 becomes "2001-3-5".
                callBackBirthday.finishBirthday(getYear + "-" + getMonth + "-" + getDay);
                dismiss();
            }
        });
    }

    public interface CallBackBirthday {
        void finishBirthday(String content);
    }

    public void setCallBackBirthday(BirthdayDialog.CallBackBirthday callBackBirthday) {
        this.callBackBirthday = callBackBirthday;
    }

}
