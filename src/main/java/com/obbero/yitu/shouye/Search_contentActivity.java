/*
 * Runs an article search for the text passed under "content" and lists the results. onCreate sends
 * the request, backSuccessHttp parses the reply into publicList and binds it to the list view. A
 * row tap opens the article detail with that row's news_id. The adapter reports taps inside a row
 * through myViewPosition, where type 2 opens the author's profile.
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
import com.obbero.yitu.adapter.Search_contentAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 搜索文章页面
 * 
 * @类名: Search_contentActivity
 */
public class Search_contentActivity extends BaseActivity implements ItemClicker {

	/**
	 * Rows hold Object values; news_id and users_id are read by position and turned into strings
	 * by joining with "", so a missing key yields "null".
	 */
	private ArrayList<HashMap<String, Object>> publicList;
	private ListView listview;
	private String key;
	private Search_contentAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_home_search_content);
		setTitle(TITLE_TYPE_TEXT, R.string.search, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		searchContentInterfect();
		registerBack();
	}

	/****
	 * 
	 * 初始化
	 * 
	 * <p>
	 * 
	 */
	private void initView() {
		listview = (ListView) findViewById(R.id.listview);
	}

	/**
	 * 
	 * 搜索推荐列表中的文章
	 * 
	 * <p>
	 * 
	 */
	private void searchContentInterfect() {
		UserInfoBean.getUserInfo(this);
		String phone = UserInfoBean.phone;
		String token = UserInfoBean.token;
		String id = UserInfoBean.id;
		key = getIntent().getStringExtra("content");
		// The request goes out only when noArrayNull accepts phone, token and id; phone is checked
		// but not sent, key is not checked, and on failure no dialog appears and the list stays
		// empty.
		if (StringUtil.noArrayNull(phone, token, id)) {
			showWaitDialog();
			String url = String.format(
					"https://x7.server.example/index.php?r=default/firstpage/sousuonews&id=%1$s&token=%2$s&key=%3$s&lng=%4$s&lat=%5$s",
					id, token, Uri.encode(key), UserInfoBean.lng, UserInfoBean.lat);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SEARCH_CONTENT);
		}
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_SEARCH_CONTENT:
			try {
				Bundle bundle = ParserUtil.parserSearchContentList(data);
				publicList = (ArrayList<HashMap<String, Object>>) bundle
						.getSerializable("list");
				// When the list is missing or empty, the toast is shown and the break leaves the
				// switch, so no item click listener is attached.
				if (publicList != null && publicList.size() > 0) {
					adapter = new Search_contentAdapter(publicList, this, this);
					listview.setAdapter(adapter);
				} else {
					ToastUtil.makeShortText(this, "没有找到想要的文章或文章已经删除");
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Set after binding, so row taps look up publicList by the same position the adapter
			// shows.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Intent intent = new Intent(Search_contentActivity.this,
							ShouyeArtWorksDetilActivity.class);
					String news_id = "" + publicList.get(position).get("news_id");
					intent.putExtra("news_id", news_id);
					startActivity(intent);
				}
			});
			break;
		}
	}

	@Override
	public void myClick(View view, int type) {
	}

	/**
	 * users_id is read before the switch for every type, but only type 2 acts on it, passing it as
	 * friends_id to the profile screen.
	 */
	@Override
	public void myViewPosition(int position, int type) {
		String users_id = "" + publicList.get(position).get("users_id");
		switch (type) {
		case 2:
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("friends_id", users_id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

}
