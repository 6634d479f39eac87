/*
 * The constructor takes the layout's right compound drawable as the clear icon, or else the system
 * clear icon sized from the text, hides it, and registers the view as its own TextWatcher. From
 * then on onTextChanged puts the icon back or removes it by text length. onTouchEvent empties the
 * field when a finger lifts over the icon's strip while the icon is set.
 */
package com.obbero.yitu.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button: the right compound drawable (the system's clear icon when the
 * layout gives none) shows while there is text, and a tap on it empties the field.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Compound drawables come as left, top, right, bottom, so index 2 is the right one.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set here.
			// For example, a 32 px text size gives a 48 px square.
			int size = (int) (getTextSize() * 1.5f);
			mClearDrawable.setBounds(0, 0, size, size);
		}
		// Text the layout sets arrives in super before the watcher is added, so such a field
		// starts without the icon until its first edit.
		setClearIconVisible(false);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the current right drawable makes a tap clear the field only while the icon is
		// showing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// getTotalPaddingRight covers the padding plus the drawable and its gap. With width
			// 300 and a total right padding of 60, a lift at any x above 240 clears.
			if (event.getX() > getWidth() - getTotalPaddingRight()) {
				// This fires onTextChanged with length 0, which hides the icon again.
				setText("");
			}
		}
		// The event still reaches EditText, so cursor and focus handling go on as usual.
		return super.onTouchEvent(event);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		Drawable[] drawables = getCompoundDrawables();
		// The other three drawables are passed back unchanged, so only the right slot is swapped.
		setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int count, int after) {
		setClearIconVisible(s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
