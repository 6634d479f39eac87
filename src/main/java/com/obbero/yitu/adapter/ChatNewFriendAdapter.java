/*
 * Adapts a list of friend requests to list rows that show an avatar, a name and an agree button.
 * Each request is a map that may hold "logo" and "name". Rows are recycled through a ViewHolder
 * kept as the row's tag. On every bind the agree button's tag is reset to the current position.
 * Its single listener, created once per inflated row, reads that tag at click time and reports the
 * row to the ItemClicker with action code 1.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新朋友申请列表adapter
 */
public class ChatNewFriendAdapter extends BaseAdapter {
	/**
	 * The caller's list is used directly; getCount and getView read it on every call.
	 */
	private ArrayList<HashMap<String, String>> friendAgreeList;
	private Context context;
	private ItemClicker itemClicker;// 点击事件

	public ChatNewFriendAdapter(Context context, ArrayList<HashMap<String, String>> friendAgreeList, ItemClicker itemClicker) {
		this.context = context;
		this.friendAgreeList = friendAgreeList;
		this.itemClicker = itemClicker;
	}

	@Override
	public int getCount() {
		return friendAgreeList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the map at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_newfriend, null);
			hodler.riv_headerpic = (ImageView) convertView.findViewById(R.id.riv_headerpic);
			hodler.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			hodler.btn_agree = (Button) convertView.findViewById(R.id.btn_agree);
			hodler.btn_agree.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag is set in getView on every bind, so a recycled row reports its
					// current position and not the one it was created for.
					int pos = (Integer) v.getTag();
					itemClicker.myViewPosition(pos, 1);
				}
			});
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// 复用的item需要更新按钮对应的位置
		hodler.btn_agree.setTag(position);

		HashMap<String, String> friendAgreeMap = friendAgreeList.get(position);
		// If a key is missing, the view keeps whatever a recycled row showed before.
		if (friendAgreeMap.containsKey("logo")) {
			// Appending "" turns a null value stored under "logo" into the string "null" before it
			// reaches the loader.
			String logo = friendAgreeMap.get("logo") + "";
			ImageLoader.getInstance().displayImage(logo, hodler.riv_headerpic, MyApplication.optionsHead);
		}
		if (friendAgreeMap.containsKey("name")) {
			String name = friendAgreeMap.get("name");
			hodler.tv_name.setText(name);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	class ViewHolder {
		ImageView riv_headerpic;// 头像
		TextView tv_name;// 名字
		Button btn_agree;// 同意

	}

}
