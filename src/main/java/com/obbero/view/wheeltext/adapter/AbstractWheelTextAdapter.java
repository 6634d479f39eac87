package com.obbero.view.wheeltext.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Wheel adapter whose rows are centred single-line TextViews; subclasses give the count and each
 * row's text.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/** Default text size, in sp */
	public static final int DEFAULT_TEXT_SIZE = 18;
	public static final int DEFAULT_TEXT_COLOR = 0xFF333333;

	protected Context context;
	/** Text size in pixels */
	private int textSize;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
		// 18 sp converted to pixels for this screen, e.g. 36 px at a scaled density of 2.0.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_TEXT_SIZE,
				context.getResources().getDisplayMetrics());
	}

	/**
	 * Sets the row text size in pixels.
	 */
	public void setTextSize(int textSize) {
		// Affects rows fetched after the call. The padding of a reused row keeps the size it was
		// created with.
		this.textSize = textSize;
	}

	/**
	 * Returns the text shown for the item at index.
	 */
	protected abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		// Rows out of range come back as null, and the wheel skips them.
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		TextView textView;
		// Only a TextView is refilled; any other convertView gets a new row.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(context);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setGravity(Gravity.CENTER);
			textView.setMaxLines(1);
			// A third of the text size on every side, e.g. 12 px for 36 px text.
			int padding = textSize / 3;
			textView.setPadding(padding, padding, padding, padding);
		}
		textView.setTextColor(DEFAULT_TEXT_COLOR);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		CharSequence text = getItemText(index);
		// A null text shows as an empty row.
		textView.setText(text == null ? "" : text);
		return textView;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}
