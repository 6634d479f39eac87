/*
 * Adapts an ArrayList to a text wheel. The list is held by reference, so later changes to it show
 * in the count and item text. getItemText returns CharSequence items as they are, converts other
 * items with toString, and returns null for indices outside the list.
 */
package com.obbero.view.wheel;

import android.content.Context;

import com.obbero.view.wheeltext.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

/**
 * The simple Array wheel adapter
 */


public class ArrayListWheelAdapter <T> extends AbstractWheelTextAdapter {
    
    /** The items array */
    private ArrayList<T> items;

    
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public ArrayListWheelAdapter(Context context, ArrayList<T> items) {
        super(context);
        
        this.items = items;
    }

    @Override
	public CharSequence getItemText(int index) {
        // Out-of-range indices return null instead of throwing.
        if (index >= 0 && index < items.size()) {
            T item = items.get(index);
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

	@Override
	public int getItemsCount() {
		return items.size();
	}
    
   
}
