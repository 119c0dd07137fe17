/*
 * Abstract date-picker dialog. The caller passes a start date, an optional min and max, and a
 * request code as arguments. Subclasses get the chosen date back through onSetDate with that code,
 * so one subclass can serve several fields.
 */
package com.torlarex.taagcargo.common;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.torlarex.taagcargo.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class DialogDatePicker extends DialogFragment implements DatePickerDialog.OnDateSetListener {

	public static final String ARG_DATE = "date";
	public static final String ARG_REQUEST_CODE = "requestCode";
	public static final String ARG_MIN = "min";
	public static final String ARG_MAX = "max";

	private int requestCode;
	private Calendar calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			setStyle(STYLE_NO_TITLE, R.style.AppTheme_PickerDialogTheme);
		else
			setStyle(STYLE_NO_TITLE, getTheme());
	}

	@SuppressLint("NewApi")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments must have been set on the fragment; without them this line throws.
		this.requestCode = getArguments().getInt(ARG_REQUEST_CODE);


		this.calendar = new GregorianCalendar();
		// A date of 0, or none at all, opens the picker on the current moment.
		if(getArguments().getLong(ARG_DATE)!=0)this.calendar.setTimeInMillis(getArguments().getLong(ARG_DATE));


		int year = this.calendar.get(Calendar.YEAR);
		int month = this.calendar.get(Calendar.MONTH);
		int day = this.calendar.get(Calendar.DAY_OF_MONTH);

		// Min and max apply only when their keys are present, and only on API 11 or later.
		Calendar min = null;
		if (getArguments().containsKey(ARG_MIN)) {
            min = new GregorianCalendar();
            min.setTimeInMillis(getArguments().getLong(ARG_MIN));
        }

		Calendar max = null;
		if (getArguments().containsKey(ARG_MAX)) {
            max = new GregorianCalendar();
            max.setTimeInMillis(getArguments().getLong(ARG_MAX));
        }



		DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			if(min!=null) datePickerDialog.getDatePicker().setMinDate(min.getTimeInMillis());
			if(max!=null) datePickerDialog.getDatePicker().setMaxDate(max.getTimeInMillis());
		}

        datePickerDialog.setTitle("");

		return datePickerDialog;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change, so the result keeps the time of day of the start value.
        // Months are zero-based, as the picker gives them: 0 is January.
        this.calendar.set(Calendar.YEAR, year);
        this.calendar.set(Calendar.MONTH, monthOfYear);
        this.calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        onSetDate(this.requestCode, this.calendar.getTimeInMillis());
	}

	public abstract void onSetDate(int requestCode, long date);
}
