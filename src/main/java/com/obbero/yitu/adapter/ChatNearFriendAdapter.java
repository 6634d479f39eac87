/*
 * Shows each nearby person from a list of string maps as a row with avatar, name and distance,
 * taken from the "logo", "name" and "km" keys. getItem returns the position itself rather than the
 * map, so the row's data is read by indexing the list given to the constructor. Rows are recycled
 * through a ViewHolder kept as the view's tag.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 附近好友列表adapter: avatar, name and distance of each person; the row tap is the
 * activity's.
 */
public class ChatNearFriendAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> nearFriendList;
	private Context context;

	public ChatNearFriendAdapter(Context context, ArrayList<HashMap<String, String>> nearFriendList) {
		this.context = context;
		this.nearFriendList = nearFriendList;
	}

	@Override
	public int getCount() {
		return nearFriendList.size();
	}

	@Override
	public Object getItem(int position) {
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
			view = LayoutInflater.from(context).inflate(
					R.layout.item_chat_nearfriend, null);
			viewHolder.iv_headerpic = (ImageView) view
					.findViewById(R.id.iv_headerpic);
			viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			viewHolder.tv_distance = (TextView) view
					.findViewById(R.id.tv_distance);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Map<String, String> map = nearFriendList.get(position);
		// Each field is set only when its key is present; otherwise a recycled view keeps what it
		// showed before.
		if (map.containsKey("logo")) {
			String logo = map.get("logo");
			ImageLoader.getInstance().displayImage(logo, viewHolder.iv_headerpic, MyApplication.optionsHead);
		}
		if (map.containsKey("name")) {
			viewHolder.tv_name.setText(map.get("name"));
		}
		if (map.containsKey("km")) {
			viewHolder.tv_distance.setText(map.get("km"));
		}
		return view;
	}

	class ViewHolder {
		ImageView iv_headerpic;
		TextView tv_name, tv_distance;
	}
}
