/*
 * Fills NumberPickers with display labels whose indices map back to time values, then rebuilds a
 * Calendar from those indices on commit. mFirstDay anchors the day index. The hour index is the
 * hour itself, and the minute index counts MINUTE_STEP blocks. The window sits at the bottom at
 * full width, and without a commit listener the commit button only closes it.
 */
package com.fenvonex.calvalio.customer.wigdet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calvalio.weik.mobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom picker for a start time (day within the next DAYS days, hour, minute in steps of
 * MINUTE_STEP) and, when the given duration is above 0, a duration of 1 to MAX_HOURS hours.
 * Commit hands the start and the duration in minutes (0 when no duration is picked) to the
 * listener, which closes the dialog; back just closes it.
 */
public class TimePickWithDurationDialog extends Dialog {

	private static final int DAYS = 30;
	private static final int MINUTE_STEP = 10;
	private static final int MAX_HOURS = 12;

	public interface OnCommitListener {
		void onCommit(DialogInterface dialog, Calendar consumeTime, int duration);
	}

	private NumberPicker mDay, mHour, mMinute, mDuration;
	private Calendar mFirstDay;
	private boolean mWithDuration;
	private OnCommitListener mListener;

	/**
	 * @param start time the pickers open on (now when null)
	 * @param duration minutes the duration picker opens on; 0 or less hides it
	 */
	public TimePickWithDurationDialog(Context context, Date start, int duration) {
		super(context, R.style.action_sheet_no_animation);
		setContentView(R.layout.time_pick_duration_dialog);

		Calendar startCal = Calendar.getInstance();
		if (start != null) {
			startCal.setTime(start);
		}
		// Today at 00:00:00.000. Day picker index i means this moment plus i days, both when
		// labelling and when committing.
		mFirstDay = Calendar.getInstance();
		mFirstDay.set(Calendar.HOUR_OF_DAY, 0);
		mFirstDay.set(Calendar.MINUTE, 0);
		mFirstDay.set(Calendar.SECOND, 0);
		mFirstDay.set(Calendar.MILLISECOND, 0);

		SimpleDateFormat fmt = new SimpleDateFormat("MM月dd日 EEE", Locale.CHINA);
		String[] days = new String[DAYS];
		Calendar day = (Calendar) mFirstDay.clone();
		int dayIndex = 0;
		for (int i = 0; i < DAYS; i++) {
			days[i] = fmt.format(day.getTime());
			// Matching year and day of year finds the start's slot. A start outside the next DAYS
			// days leaves index 0, today, but keeps its own hour and minute.
			if (day.get(Calendar.YEAR) == startCal.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == startCal.get(Calendar.DAY_OF_YEAR)) {
				dayIndex = i;
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		mDay = (NumberPicker) findViewById(R.id.pick_day);
		setValues(mDay, days, dayIndex);

		String[] hours = new String[24];
		for (int i = 0; i < 24; i++) {
			hours[i] = String.format(Locale.US, "%02d时", i);
		}
		mHour = (NumberPicker) findViewById(R.id.pick_hour);
		setValues(mHour, hours, startCal.get(Calendar.HOUR_OF_DAY));

		String[] minutes = new String[60 / MINUTE_STEP];
		for (int i = 0; i < minutes.length; i++) {
			minutes[i] = String.format(Locale.US, "%02d分", i * MINUTE_STEP);
		}
		mMinute = (NumberPicker) findViewById(R.id.pick_minute);
		// Minutes round down to a step: 47 / 10 = 4 selects "40分", so the committed time can be
		// earlier than the start passed in.
		setValues(mMinute, minutes, Math.min(startCal.get(Calendar.MINUTE) / MINUTE_STEP, minutes.length - 1));

		mWithDuration = duration > 0;
		mDuration = (NumberPicker) findViewById(R.id.pick_duration);
		if (mWithDuration) {
			String[] durations = new String[MAX_HOURS];
			for (int i = 0; i < MAX_HOURS; i++) {
				durations[i] = (i + 1) + "小时";
			}
			// Minutes round up to whole hours and are clamped to 1..MAX_HOURS before becoming a
			// zero-based index. For example, 90 gives (90 + 59) / 60 = 2, index 1, "2小时"; 800
			// gives 14, clamped to 12, index 11.
			int hoursIndex = Math.max(0, Math.min((duration + 59) / 60, MAX_HOURS) - 1);
			setValues(mDuration, durations, hoursIndex);
		} else {
			mDuration.setVisibility(View.GONE);
		}

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		findViewById(R.id.commit).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					Calendar time = (Calendar) mFirstDay.clone();
					time.add(Calendar.DAY_OF_MONTH, mDay.getValue());
					time.set(Calendar.HOUR_OF_DAY, mHour.getValue());
					// Working on a clone leaves mFirstDay unchanged for later commits, and its
					// seconds and milliseconds stay 0. For example, day index 2, hour 14 and
					// minute index 3 give the day after tomorrow at exactly 14:30.
					time.set(Calendar.MINUTE, mMinute.getValue() * MINUTE_STEP);
					// Duration index i stands for i + 1 hours, handed over in minutes: index 1
					// gives 120.
					int minutes = mWithDuration ? (mDuration.getValue() + 1) * 60 : 0;
					mListener.onCommit(TimePickWithDurationDialog.this, time, minutes);
				} else {
					dismiss();
				}
			}
		});

		Window window = getWindow();
		WindowManager.LayoutParams wlp = window.getAttributes();
		wlp.gravity = Gravity.BOTTOM;
		wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
		wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(wlp);
	}

	private static void setValues(NumberPicker picker, String[] values, int index) {
		picker.setMinValue(0);
		picker.setMaxValue(values.length - 1);
		picker.setDisplayedValues(values);
		// The range is set before the labels so their count matches max - min + 1. Wrapping is off
		// so the wheel stops at both ends instead of jumping from the last day back to today.
		picker.setWrapSelectorWheel(false);
		picker.setValue(index);
	}

	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.title)).setText(title);
	}

	public void setOnCommitListener(OnCommitListener listener) {
		mListener = listener;
	}
}
