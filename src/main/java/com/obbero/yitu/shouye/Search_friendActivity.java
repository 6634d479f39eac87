/*
 * Runs a friend search for the text passed under "content" and lists the matching users. The
 * request is sent from initView, backSuccessHttp parses the reply into personList and binds it to
 * the list view. Tapping a row opens that user's profile.
 */
package com.obbero.yitu.shouye;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.Search_friendAdapter;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/***
 * 搜索好友的页面
 * 
 * @类名: Search_friendActivity
 */
public class Search_friendActivity extends BaseActivity {

	private ListView plv;
	private ArrayList<HashMap<String, String>> personList;
	private String key;
	private Search_friendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_home_search_friend);
		setTitle(TITLE_TYPE_TEXT, R.string.search, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		registerBack();
	}

	/**
	 * 
	 * 初始化
	 * 
	 * <p>
	 * 
	 */
	private void initView() {
		// The request is started before the list view is looked up; its reply is bound later in
		// backSuccessHttp.
		searchPersonInterfect();
		plv = (ListView) findViewById(R.id.plv);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(Search_friendActivity.this,
						PersonalInfoActivity.class);
				// Each row's "id" is passed as friends_id, the same extra the article search sends
				// to PersonalInfoActivity.
				String users_id = personList.get(position).get("id");
				intent.putExtra("friends_id", users_id);
				startActivity(intent);
			}
		});
	}

	private void searchPersonInterfect() {
		UserInfoBean.getUserInfo(this);
		String id = UserInfoBean.id;
		String token = UserInfoBean.token;
		key = getIntent().getStringExtra("content");
		// Unlike the article search, key is part of this check and phone is not; when the check
		// fails no request is sent and no dialog is shown.
		if (StringUtil.noArrayNull(token, id, key)) {
			// 请求网络
			showWaitDialog();
			String url = String.format(
					"https://x7.server.example/index.php?r=default/firstpage/sousuoyou&id=%1$s&token=%2$s&key=%3$s",
					id, token, Uri.encode(key));
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SEARCH_PERSON);
		}
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_SEARCH_PERSON:
			try {
				Bundle bundle = ParserUtil.parserSearchPersonList(data);
				personList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// A null or empty list gets only a toast; the list view keeps whatever adapter it
				// had, which at first is none.
				if (personList != null && personList.size() > 0) {
					adapter = new Search_friendAdapter(this, personList);
					plv.setAdapter(adapter);
				} else {
					ToastUtil.makeShortText(this, "没有搜到好友");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

}
