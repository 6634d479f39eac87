/*
 * Lists people from the phone's address book who are registered users, and opens a user's personal
 * page when tapped. onCreate reads the contacts into phoneNames, mapping each normalized number to
 * its display name. Only if a number was found does it post all numbers in one comma-separated
 * request. The reply reaches backSuccessHttp, which puts into contactList only the entries whose
 * flag is not 0. Both collections are shared with ChatContactAdapter and are filled in place
 * before it is notified.
 */
package com.obbero.yitu.chat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.http.UrlConfig;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.ChatContactAdapter;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 描述:手机通讯录中已经是艺途用户的人
 * <p/>
 * 读手机联系人，把号码提交给服务器（firstpage/addressBook：id、token、phone=逗号分隔的号码），
 * 服务器逐个号码返回（phone、flag：0不是用户，1是用户，2已是好友；用户另有id、name），只列出用户，点击进入其个人主页。
 */
public class ChatContactActivity extends BaseActivity {

	/** 列表控件 **/
	private ListView lv_contact;
	private ChatContactAdapter adapter;
	/** 服务器返回的通讯录用户 **/
	private ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
	/** 手机号 -> 通讯录里的名字 **/
	private HashMap<String, String> phoneNames = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_chat_phonecontact);
		setTitle(TITLE_TYPE_TEXT, R.string.iphonecontact, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		registerBack();
		lv_contact = (ListView) findViewById(R.id.lv_contact);
		adapter = new ChatContactAdapter(this, contactList, phoneNames);
		lv_contact.setAdapter(adapter);
		lv_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// contactList holds only the filtered server entries, so positions match the
				// adapter rows. The id, phone and name come from the server reply, not from the
				// address book.
				HashMap<String, String> contact = contactList.get(position);
				Intent intent = new Intent(ChatContactActivity.this, PersonalInfoActivity.class);
				intent.putExtra("friends_id", contact.get("id"));
				intent.putExtra("phone", contact.get("phone"));
				intent.putExtra("username", contact.get("name"));
				startActivity(intent);
			}
		});
		readPhoneContacts();
		// With no usable numbers no request is made, and the list stays empty.
		if (!phoneNames.isEmpty()) {
			chatContactInterfect();
		}
	}

	/**
	 * 读取手机联系人的名字和号码
	 */
	private void readPhoneContacts() {
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, null);
		// The query can return null, in which case nothing is read.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(0);
			String number = cursor.getString(1);
			// Rows without a number are skipped.
			if (number == null) {
				continue;
			}
			// 去掉空格、横线和 +86
			number = number.replaceAll("[^0-9]", "");
			// Only numbers longer than 11 digits that start with 86 are cut to their last 11
			// digits. For example, +86 123 4567 8901 becomes 8612345678901 and then 12345678901.
			// An 11-digit number starting with 86 is left whole.
			if (number.startsWith("86") && number.length() > 11) {
				number = number.substring(number.length() - 11);
			}
			// A number made only of symbols becomes empty and is dropped. A number listed twice
			// keeps the last name read.
			if (number.length() > 0) {
				phoneNames.put(number, name);
			}
		}
		cursor.close();
	}

	/**
	 * 通讯录接口：提交手机号，返回其中的艺途用户
	 */
	private void chatContactInterfect() {
		showWaitDialog();
		StringBuilder phones = new StringBuilder();
		// Each number is sent once because the phoneNames keys are unique. The order follows the
		// HashMap, not the address book.
		for (String phone : phoneNames.keySet()) {
			if (phones.length() > 0) {
				phones.append(",");
			}
			phones.append(phone);
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("id", UserInfoBean.id);
		params.put("token", UserInfoBean.token);
		params.put("phone", phones.toString());
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, UrlConfig.YT_CHAT_CHATCONTACTLIST, params, this,
				HttpStaticApi.HTTP_CHAT_CHATCONTACT);
	}

	@Override
	public void backSuccessHttp(String response, int method) {
		super.backSuccessHttp(response, method);
		switch (method) {
		case HttpStaticApi.HTTP_CHAT_CHATCONTACT:
			try {
				// Parsing happens before the list is cleared, so a JSONException leaves the old
				// contactList on screen.
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserChatContactList(response).getSerializable("list");
				contactList.clear();
				// A reply without a list empties the screen. Entries with flag 1 or 2, or with no
				// flag at all, are kept.
				if (list != null) {
					for (HashMap<String, String> contact : list) {
						if (!"0".equals(contact.get("flag"))) {
							contactList.add(contact);
						}
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}
}
