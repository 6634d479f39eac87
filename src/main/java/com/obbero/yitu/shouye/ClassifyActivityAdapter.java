/*
 * List adapter that shows one row per category map, displaying its type value. A ViewHolder lets
 * recycled rows skip findViewById.
 */
package com.obbero.yitu.shouye;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.yitu.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择分类的列表adapter: one cell per category, showing its "type" name.
 */
public class ClassifyActivityAdapter extends BaseAdapter {

	private ArrayList<Map<String, String>> classList;
	private Context context;

	public ClassifyActivityAdapter(Context context, ArrayList<Map<String, String>> classList) {
		this.context = context;
		this.classList = classList;
	}

	@Override
	public int getCount() {
		return classList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the map, so callers read classList directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated with a null parent, so the layout params of the item's root in XML are not
			// applied.
			view = LayoutInflater.from(context).inflate(
					R.layout.item_home_select_classify, null);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Map<String, String> map = classList.get(position);
		// A map without a type key leaves the text untouched.
		if (map.containsKey("type")) {
			viewHolder.tv_name.setText(map.get("type"));
		}
		return view;
	}

	class ViewHolder {
		TextView tv_name;
	}
}
