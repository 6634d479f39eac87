package com.obbero.view.wheel;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Date picker over the wheels year, month and day of a time_wheel_five view; hour and min are
 * hidden.
 */
public class WheelMain {

	/**
	 * Year rows run from 1900 to 2100, so a year maps to row year - 1900.
	 */
	private static final int START_YEAR = 1900, END_YEAR = 2100;

	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/** Screen height in pixels; the row text size follows it */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
	}

	/**
	 * Fills the wheels and selects the given date; month counts from 0 as in Calendar.
	 */
	public void initDateTimePicker(int year, int month, int day) {
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);

		wv_year.setViewAdapter(numbers(START_YEAR, END_YEAR, "%d"));
		wv_year.setCurrentItem(year - START_YEAR);
		wv_month.setViewAdapter(numbers(1, 12, "%02d"));
		// month is 0-based, matching the 0-based row index.
		wv_month.setCurrentItem(month);
		// Built after the year and month rows are set, since daysInMonth reads them.
		wv_day.setViewAdapter(numbers(1, daysInMonth(), "%02d"));
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener dateListener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Rebuilding the day rows is needed when year or month change, e.g. February 2024
				// has 29 rows and February 2023 has 28.
				wv_day.setViewAdapter(numbers(1, daysInMonth(), "%02d"));
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		// Only the date is picked, so the hour and minute wheels are hidden.
		wv_hours.setVisibility(View.GONE);
		wv_mins.setVisibility(View.GONE);
	}

	/** Days of the month the year and month wheels show */
	private int daysInMonth() {
		// The month row index is 0-based, as GregorianCalendar expects.
		Calendar calendar = new GregorianCalendar(getYear(), wv_month.getCurrentItem(), 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	private ArrayListWheelAdapter<String> numbers(int from, int to, String format) {
		ArrayList<String> items = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			items.add(String.format(format, i));
		}
		ArrayListWheelAdapter<String> adapter = new ArrayListWheelAdapter<String>(view.getContext(), items);
		if (screenheight > 0) {
			// Integer division comes first, so 1920 px gives 1920 / 100 * 3 = 57. It applies only
			// if screenheight was set before initDateTimePicker.
			adapter.setTextSize(screenheight / 100 * 3);
		}
		return adapter;
	}

	public int getYear() {
		return wv_year.getCurrentItem() + START_YEAR;
	}

	/** Month from 1 to 12 */
	public int getMonth() {
		return wv_month.getCurrentItem() + 1;
	}

	public int getDay() {
		return wv_day.getCurrentItem() + 1;
	}

	/**
	 * The picked date as yyyy-MM-dd, e.g. 2026-03-05.
	 */
	public String getYearMonthDay() {
		return String.format("%d-%02d-%02d", getYear(), getMonth(), getDay());
	}
}
