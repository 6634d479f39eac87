/*
 * Provides helpers for Activities. There is a confirm-to-exit dialog, and two converters that turn
 * a list of maps into a String array by reading one key from each map. There is also a bottom
 * popup with two linked wheels for choosing a country and then one of its cities. The popup
 * expects each countryList entry to have a "name" string for the first wheel and a "lists"
 * ArrayList of maps keyed "cityname" for the second. Turning the country wheel rebuilds the city
 * wheel from that country's "lists". The buttons only forward to the WheelHelp callback and never
 * dismiss the popup themselves; the returned PopupWindow is the handle for that.
 */
package com.obbero.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obbero.view.wheeltext.OnWheelChangedListener;
import com.obbero.view.wheeltext.WheelView;
import com.obbero.view.wheeltext.adapter.ArrayWheelAdapter;
import com.obbero.yitu.R;
import com.obbero.yitu.chat.util.WheelHelp;

import java.util.ArrayList;
import java.util.HashMap;

public class ActivityUtils {

	/**
	 * The confirm button finishes the activity and then calls System.exit(0), which ends the whole
	 * process, not just this screen. The cancel listener is empty because AlertDialog already
	 * dismisses the dialog when any of its buttons is clicked.
	 */
	public static void exitDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setMessage("确认退出")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						activity.finish();
						System.exit(0);
					}
				}).show();
	}
	
	/**
	 * Returns null for a null list and an empty array for an empty one. A map without "cityname"
	 * gives a null element. A value that is not a String throws ClassCastException.
	 */
	public static String[] updateListToArray(ArrayList<HashMap<String, Object>> list){
		String[] temp = null;
		if(list!=null){
			temp = new String[list.size()];
			for(int i=0;i<list.size();i++){
				temp[i] = (String) list.get(i).get("cityname");
			}
		}
		return temp;
	}
	/**
	 * Behaves like updateListToArray, with the same null and empty results, but reads each map's
	 * "name" key. It is used for the country wheel.
	 */
	public static String[] updateListToArrayCountry(ArrayList<HashMap<String, Object>> list){
		String[] temp = null;
		if(list!=null){
			temp = new String[list.size()];
			for(int i=0;i<list.size();i++){
				temp[i] = (String) list.get(i).get("name");
			}
		}
		return temp;
	}

	// Builds and shows a new popup with country/city wheels; the passed-in cityPop is not used.
	public static PopupWindow initWheelPop(final PopupWindow cityPop,View anchor,final Context context,final ArrayList<HashMap<String, Object>> countryList,final WheelHelp help) {
		View view =LayoutInflater.from(context).inflate(R.layout.pop_wheel_city, null);
		final WheelView wheel_country = (WheelView) view.findViewById(R.id.wheel_country);
		final WheelView wheel_city = (WheelView) view.findViewById(R.id.wheel_city);
		Button wheel_cancel = (Button) view.findViewById(R.id.wheel_cancel);
		Button wheel_submit = (Button) view.findViewById(R.id.wheel_submit);

		wheel_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				help.wheelCancel();
			}
		});

		wheel_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first argument is always the constant 1. The other two are positions: one in
				// countryList, and one in the chosen country's "lists".
				help.wheelSave(1,wheel_country.getCurrentItem(),wheel_city.getCurrentItem());
				
			}
		});
		wheel_country.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Reads the wheel's current item rather than newValue. A new adapter is built on
				// each change, from countryList at that position. That entry's "lists" must be an
				// ArrayList of maps, or the cast fails.
				int postion = wheel_country.getCurrentItem();
				ArrayList<HashMap<String,Object>> cityList = (ArrayList<HashMap<String,Object>>) countryList.get(postion).get("lists");
				final String[] cityArray = updateListToArray(cityList);
				ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context,
						cityArray);
				wheel_city.setViewAdapter(adapter);
			}
		});
		final String[] countryArray = updateListToArrayCountry(countryList);
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(context,
				countryArray);
		wheel_country.setViewAdapter(adapter);
		// The city wheel starts with the first country's cities, to match the country wheel's
		// initial item. An empty countryList throws IndexOutOfBoundsException at get(0).
		wheel_city.setViewAdapter(new ArrayWheelAdapter<String>(context,
				updateListToArray((ArrayList<HashMap<String, Object>>) countryList.get(0).get("lists"))));
		
		PopupWindow popup = new PopupWindow(view);
		// Giving the popup a background drawable and setting it outside-touchable lets a touch
		// outside it dismiss it. Making it focusable lets it take key input, including the back
		// key.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.setAnimationStyle(R.style.PopupAnimation);
		popup.setWidth(LayoutParams.MATCH_PARENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// The anchor view supplies only the window to attach to. Gravity.BOTTOM with zero offsets
		// puts the full-width popup at the bottom of the screen.
		popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		return popup;

	}

}
