/*
 * Binds each chat conversation to a row by looking up the other side's account in the friends map.
 * A match gives the name and avatar URL. Otherwise the raw account is shown and the loader gets a
 * null URL, which the head options turn into the launcher icon. The last message fills the preview
 * only when it is text, and its time is shortened by formatTime. Views are recycled through a
 * ViewHolder tag, so every field is set on each bind.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obbero.bean.FrendListBean;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 会话列表的行 row_chat_history：对方头像、昵称（不在好友列表里时显示环信账号）、最后一条消息、时间、未读数。
 */
public class ChatHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<EMConversation> conversationList;
	/** 环信账号 -> 好友 **/
	private Map<String, FrendListBean.FrendBean> friends;

	public ChatHistoryAdapter(Context context, List<EMConversation> conversationList,
			Map<String, FrendListBean.FrendBean> friends) {
		this.context = context;
		this.conversationList = conversationList;
		this.friends = friends;
	}

	@Override
	public int getCount() {
		return conversationList.size();
	}

	@Override
	public EMConversation getItem(int position) {
		return conversationList.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.row_chat_history, null);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.unread_msg_number = (TextView) convertView.findViewById(R.id.unread_msg_number);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMConversation conversation = conversationList.get(position);
		String username = conversation.getUserName();
		FrendListBean.FrendBean friend = friends.get(username);
		holder.name.setText(friend != null ? friend.name : username);
		ImageLoader.getInstance().displayImage(friend != null ? friend.logo : null, holder.avatar,
				MyApplication.optionsHead);
		// Zero unread messages hides the badge as INVISIBLE, which keeps its space in the row.
		int unread = conversation.getUnreadMsgCount();
		if (unread > 0) {
			holder.unread_msg_number.setText(String.valueOf(unread));
			holder.unread_msg_number.setVisibility(View.VISIBLE);
		} else {
			holder.unread_msg_number.setVisibility(View.INVISIBLE);
		}
		EMMessage last = conversation.getLastMessage();
		if (last.getType() == EMMessage.Type.TXT) {
			holder.message.setText(((TextMessageBody) last.getBody()).getMessage());
		} else {
			// Non-text messages get an empty preview, so a recycled row does not keep the previous
			// row's text.
			holder.message.setText("");
		}
		holder.time.setText(formatTime(last.getMsgTime()));
		return convertView;
	}

	/**
	 * 今天的只显示时分，否则显示日期
	 */
	private String formatTime(long time) {
		// Same day means the same year and the same day of year in the default time zone, not
		// within 24 hours. A message at 23:50 yesterday, viewed at 00:10, shows yyyy-MM-dd, while
		// one at 00:01 today shows 00:01.
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			// A new formatter is made on each call; both patterns use the default locale and time
			// zone.
			return new SimpleDateFormat("HH:mm").format(new Date(time));
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	class ViewHolder {
		ImageView avatar;
		TextView name;
		TextView unread_msg_number;
		TextView message;
		TextView time;
	}
}
