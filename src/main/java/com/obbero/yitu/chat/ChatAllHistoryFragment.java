/*
 * Shows the current user's chat conversations, newest first, and opens a one-to-one chat when a
 * row is tapped. conversationList and friends belong to this fragment and are handed to
 * ChatHistoryAdapter, so they are changed in place and the adapter is only notified. refresh runs
 * on every onResume and rebuilds the list from the chat SDK's stored conversations.
 * friendsInterfect runs once in onActivityCreated; its reply arrives in backSuccessHttp and fills
 * the friends map used for names and avatars.
 */
package com.obbero.yitu.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.obbero.bean.FrendListBean;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.ChatHistoryAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会话列表：当前用户的所有会话，最近的在最上面；点击进入与对方的单聊
 */
public class ChatAllHistoryFragment extends BaseFragment {

	private ListView listView;
	private ChatHistoryAdapter adapter;
	/** 有消息的会话 **/
	private List<EMConversation> conversationList = new ArrayList<EMConversation>();
	/** 好友列表：环信账号 -> 好友 **/
	private Map<String, FrendListBean.FrendBean> friends = new HashMap<String, FrendListBean.FrendBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_conversation_history, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (ListView) getView().findViewById(R.id.list);
		adapter = new ChatHistoryAdapter(getActivity(), conversationList, friends);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes conversationList directly because the adapter reads the
				// same list. The conversation's user name is the chat account id that keys
				// friends.
				String hx_id = conversationList.get(position).getUserName();
				FrendListBean.FrendBean friend = friends.get(hx_id);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("chatType", 1);
				intent.putExtra("hx_id", hx_id);
				// When the friend list has not arrived yet, or the person is not in it, only the
				// chat id is passed, and it is also used as the displayed name.
				if (friend != null) {
					intent.putExtra("friends_id", friend.friends_id);
					intent.putExtra("logo", friend.logo);
					intent.putExtra("username", friend.name);
				} else {
					intent.putExtra("username", hx_id);
				}
				startActivity(intent);
			}
		});
		// Started only after the adapter exists, because the reply handler notifies it.
		friendsInterfect();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so that conversations changed while another screen was open show
		// up.
		refresh();
	}

	/**
	 * 重新读取会话，按最后一条消息的时间倒序
	 */
	private void refresh() {
		// Cleared rather than replaced, because the adapter holds this same list instance.
		conversationList.clear();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			// Skipping empty conversations also means getLastMessage always has a message to
			// compare below.
			if (conversation.getMsgCount() > 0) {
				conversationList.add(conversation);
			}
		}
		Collections.sort(conversationList, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation c1, EMConversation c2) {
				long t1 = c1.getLastMessage().getMsgTime();
				long t2 = c2.getLastMessage().getMsgTime();
				// Sorts by time, descending: last messages at 2000 and 1000 give -1, so the 2000
				// conversation comes first. Equal times keep their order because Collections.sort
				// is stable.
				return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
			}
		});
		// Guards against the adapter not yet having been created in onActivityCreated.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 好友列表，用来显示会话对方的昵称和头像
	 */
	private void friendsInterfect() {
		String url = String.format("https://api.yitu-server.example/index.php?r=default/firstpage/friends&id=%1$s&token=%2$s", UserInfoBean.id, UserInfoBean.token);
		// The request id HTTP_CHATLIST routes the reply to backSuccessHttp below. The user id and
		// token travel in the query string.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null, this, HttpStaticApi.HTTP_CHATLIST);
	}

	@Override
	public void backSuccessHttp(String json, int method) {
		super.backSuccessHttp(json, method);
		switch (method) {
		case HttpStaticApi.HTTP_CHATLIST:
			FrendListBean flb = GsonUtil.GsonToBean(json, FrendListBean.class);
			// A reply without a list leaves the previous friends in place. Otherwise the map is
			// rebuilt keyed by hx_id, so a repeated hx_id keeps its last entry.
			if (flb.list != null) {
				friends.clear();
				for (FrendListBean.FrendBean friend : flb.list) {
					friends.put(friend.hx_id, friend);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
}
