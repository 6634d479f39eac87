/*
 * Reads the conversation's message list afresh on every call, so notifyDataSetChanged after the
 * SDK adds a message is enough to show it. Each message picks the sent or received layout through
 * getItemViewType. Because getViewTypeCount is 2, the list only recycles a view into a row of the
 * same type, so getView can reuse convertView without checking its layout. A timestamp header
 * shows above the first message and above any message more than TIME_GAP after the one before it.
 * The avatar is the user's own for sent messages and the other side's logo otherwise.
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
import com.obbero.bean.UserInfoBean;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 单聊消息列表：自己发的用 row_sent_message，收到的用 row_received_message；按会话顺序，最新的在最后。
 */
public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Both values must stay below getViewTypeCount, since ListView uses the type as an index into
	 * its recycle bins.
	 */
	private static final int TYPE_SENT = 0;
	private static final int TYPE_RECEIVED = 1;
	/** 两条消息相隔超过5分钟才再显示时间 **/
	private static final long TIME_GAP = 5 * 60 * 1000;

	private Context context;
	private EMConversation conversation;
	/** 对方头像 **/
	private String logo;

	public ChatMessageAdapter(Context context, EMConversation conversation, String logo) {
		this.context = context;
		this.conversation = conversation;
		this.logo = logo;
	}

	private List<EMMessage> messages() {
		return conversation.getAllMessages();
	}

	@Override
	public int getCount() {
		return messages().size();
	}

	@Override
	public EMMessage getItem(int position) {
		return messages().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).direct() == EMMessage.Direct.SEND ? TYPE_SENT : TYPE_RECEIVED;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		int type = getItemViewType(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					type == TYPE_SENT ? R.layout.row_sent_message : R.layout.row_received_message, null);
			holder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
			holder.iv_userhead = (ImageView) convertView.findViewById(R.id.iv_userhead);
			holder.tv_chatcontent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		EMMessage message = getItem(position);
		if (message.getType() == EMMessage.Type.TXT) {
			holder.tv_chatcontent.setText(((TextMessageBody) message.getBody()).getMessage());
		} else {
			holder.tv_chatcontent.setText("");
		}
		// Example: for messages at 10:00, 10:04 and 10:10, the first gets a header (position 0),
		// the second does not (4 minutes later) and the third does (6 minutes later). A gap of
		// exactly 5 minutes shows no header.
		if (position == 0 || message.getMsgTime() - getItem(position - 1).getMsgTime() > TIME_GAP) {
			holder.timestamp.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime())));
			holder.timestamp.setVisibility(View.VISIBLE);
		} else {
			holder.timestamp.setVisibility(View.GONE);
		}
		// UserInfoBean.logo is read on each bind, so a new value shows on the next redraw.
		String head = type == TYPE_SENT ? UserInfoBean.logo : logo;
		ImageLoader.getInstance().displayImage(head, holder.iv_userhead, MyApplication.optionsHead);
		return convertView;
	}

	class ViewHolder {
		TextView timestamp;
		ImageView iv_userhead;
		TextView tv_chatcontent;
	}
}
