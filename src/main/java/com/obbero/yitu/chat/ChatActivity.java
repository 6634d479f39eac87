/*
 * Opens a one-to-one text chat with the account passed as hx_id; the title shows the username
 * extra, or that account when the extra is missing. The message list reads straight from the SDK
 * conversation through ChatMessageAdapter. refresh runs on resume and when a send succeeds or
 * fails: it marks the conversation read, redraws the list and scrolls to the bottom. Sending
 * builds a text message addressed to that account and clears the input at once, before the
 * callback arrives.
 */
package com.obbero.yitu.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.ChatMessageAdapter;

/**
 * 描述:单聊界面
 * <p/>
 * Extras: hx_id (对方环信账号), logo (对方头像), username (对方昵称).
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener {

	/** 消息列表 **/
	private ListView listView;
	/** 输入框 **/
	private EditText et_sendmessage;
	/** 发送按钮 **/
	private Button btn_send;
	/** 对方的环信账号 **/
	private String toChatUsername;
	private EMConversation conversation;
	private ChatMessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("hx_id");
		String username = getIntent().getStringExtra("username");
		String logo = getIntent().getStringExtra("logo");
		setTitle(TITLE_TYPE_TEXT, username == null ? toChatUsername : username, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		registerBack();
		listView = (ListView) findViewById(R.id.list);
		et_sendmessage = (EditText) findViewById(R.id.et_sendmessage);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		// The adapter is bound to this conversation object, so refresh works by re-reading it
		// rather than by passing in new data.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new ChatMessageAdapter(this, conversation, logo);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_send) {
			String content = et_sendmessage.getText().toString();
			sendText(content);
		}
	}

	/**
	 * 发送文本消息，空内容不发送
	 */
	private void sendText(String content) {
		// Only empty text is refused; text of spaces alone is still sent.
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				refresh();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String error) {
				refresh();
			}
		});
		// Cleared as soon as sendMessage returns, without waiting for the callback.
		et_sendmessage.setText("");
	}

	/**
	 * 刷新消息列表，最新的在最下面
	 */
	private void refresh() {
		// Posting to the UI thread lets refresh be called from any thread, the send callbacks
		// included; runOnUiThread runs the code at once when already on that thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				conversation.resetUnreadMsgCount();
				adapter.notifyDataSetChanged();
				// Selects the last row, so the newest message is in view.
				listView.setSelection(listView.getCount() - 1);
			}
		});
	}
}
