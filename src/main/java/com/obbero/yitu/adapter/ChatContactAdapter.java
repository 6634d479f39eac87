/*
 * Binds each phone-contact map to a row. The name line prefers the map's "name" and falls back to
 * the name that phoneNames holds for its "phone"; the second line joins that local name and the
 * number. Rows are recycled through a ViewHolder kept as the view's tag, so every field is set on
 * each bind.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.yitu.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机通讯录用户的行 item_chat_myfriend：艺途昵称、通讯录名字和号码；flag 为 2 时标出“好友”。
 */
public class ChatContactAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HashMap<String, String>> contactList;
	/** 手机号 -> 通讯录里的名字 **/
	private HashMap<String, String> phoneNames;

	public ChatContactAdapter(Context context, ArrayList<HashMap<String, String>> contactList,
			HashMap<String, String> phoneNames) {
		this.context = context;
		this.contactList = contactList;
		this.phoneNames = phoneNames;
	}

	@Override
	public int getCount() {
		return contactList.size();
	}

	@Override
	public HashMap<String, String> getItem(int position) {
		return contactList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_myfriend, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_newmsg = (TextView) convertView.findViewById(R.id.tv_newmsg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> contact = contactList.get(position);
		String phone = contact.get("phone");
		String localName = phoneNames.get(phone);
		String name = contact.get("name");
		// Example: with an empty name and phoneNames mapping the phone to "A", the first line
		// shows A and the second "A  " followed by the number. When neither is found, TextView
		// shows null as empty text.
		holder.tv_name.setText(name == null || name.length() == 0 ? localName : name);
		holder.tv_content.setText((localName == null ? "" : localName + "  ") + (phone == null ? "" : phone));
		// Visibility is set both ways on every bind, because a recycled view keeps the previous
		// row's state.
		holder.tv_newmsg.setVisibility("2".equals(contact.get("flag")) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_newmsg;
	}
}
