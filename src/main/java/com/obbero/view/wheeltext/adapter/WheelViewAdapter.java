/*
 * Supplies Views by index and a View for an empty slot, each taking a convertView and a parent. It
 * also lets DataSetObserver instances be registered and unregistered so they can be notified when
 * the item data changes.
 */
package com.obbero.view.wheeltext.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
	public View getItem(int index, View convertView, ViewGroup parent);

	public int getItemsCount();

	public View getEmptyItem(View convertView, ViewGroup parent);

	public void registerDataSetObserver(DataSetObserver observer);

	public void unregisterDataSetObserver(DataSetObserver observer);
}
