package com.obbero.view.wheeltext.adapter;

import android.content.Context;

import com.obbero.view.wheel.ArrayListWheelAdapter;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Wheel adapter over an array: the list adapter over the array's items.
 */
public class ArrayWheelAdapter<T> extends ArrayListWheelAdapter<T> {

	public ArrayWheelAdapter(Context context, T[] items) {
		// The array is copied into a new list, so later changes to the array do not reach the
		// wheel.
		super(context, new ArrayList<T>(Arrays.asList(items)));
	}
}
