/*
 * Shows the user's messages as a paged list with pull-to-refresh, fetching each page by a GET
 * request. Pulling up requests the next page and pulling down starts again at page 1. Each
 * successful response is parsed into maps that are appended to publicList, the same list the
 * adapter reads, so the list only grows until a pull-down clears it. Tapping a row opens the
 * detail screen for that row's "news_id". The adapter's type-1 callback opens the profile screen
 * for the row's "users_id".
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MineMyMessageAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 我的消息
 */
public class PersonalMessageActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ItemClicker {
	private PullToRefreshListView plv;
	private ListView listView;
	private MineMyMessageAdapter adapter;
	/**
	 * The adapter reads this same list; after date() it is only cleared in place or extended,
	 * never replaced.
	 */
	private ArrayList<HashMap<String, Object>> publicList;
	/**
	 * Page number sent in the request, starting at 1; pull-up increments it before requesting, for
	 * example 1 becomes 2 on the first pull-up.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_mine_mymessage);
		setTitle(TITLE_TYPE_TEXT, R.string.mymessage, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT,
				R.string.kong);
		initView();
		initListener();
		date();
		registerBack();
	}

	private void initListener() {
		listView.setOnItemClickListener(new MyOnItemClickListener());
		plv.setOnRefreshListener(this);
	}

	/**
	 * Hands this one list instance to the adapter, so later addAll and clear calls on publicList
	 * are what the adapter shows once notifyDataSetChanged runs.
	 */
	private void date() {
		publicList = new ArrayList<HashMap<String, Object>>();
		adapter = new MineMyMessageAdapter(publicList, this, this);
		listView.setAdapter(adapter);
	}

	private void initView() {
		plv = (PullToRefreshListView) findViewById(R.id.pelv_mylove);
		listView = plv.getRefreshableView();
		// BOTH turns on pull-down for refresh and pull-up for the next page; the labels below go
		// to the pull-up footer, because the proxy is requested with (false, true).
		plv.setMode(PullToRefreshBase.Mode.BOTH);

		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));

		// Requests page 1 when the screen is created.
		myMessageInterface(currentPage);

	}

	/**
	 * Fills the five positional placeholders with the user id, token, page as text, longitude and
	 * latitude; the reply arrives in backSuccessHttp or backFailureHttp, tagged with
	 * HTTP_MINE_MYMESSAGE.
	 */
	private void myMessageInterface(int currentPage) {
		showWaitDialog();
		String url = "https://api.example/index.php?r=default/firstpage/Iwords"
				+ "&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
		url = String.format(url, UserInfoBean.id, UserInfoBean.token,
				currentPage + "", UserInfoBean.lng, UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url,
				null, this, HttpStaticApi.HTTP_MINE_MYMESSAGE);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// Stops the pull indicator whether the reply came from a pull or from the first load.
		if (plv.isRefreshing()) {
			plv.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MINE_MYMESSAGE:
			try {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> messageList = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserMyLoveList(data).getSerializable("list");
				// An empty page leaves the list as it was, while currentPage keeps the value it
				// was advanced to.
				if (messageList.size() > 0) {
					publicList.addAll(messageList);
					adapter.notifyDataSetChanged(publicList);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// The wait dialog shown in myMessageInterface is not dismissed here, only the refresh state.
		plv.onRefreshComplete();
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(PersonalMessageActivity.this,
					ShouyeArtWorksDetilActivity.class);
			// the list view's header takes position 0
			String news_id = (String) publicList.get(position - 1).get("news_id");
			intent.putExtra("news_id", news_id);
			startActivity(intent);

		}

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Empties the shared list and resets the page before requesting, so the first page
		// replaces the old rows instead of being appended after them.
		currentPage = 1;
		publicList.clear();
		adapter.notifyDataSetChanged(publicList);
		myMessageInterface(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = currentPage + 1;
		myMessageInterface(currentPage);
	}

	@Override
	public void myClick(View view, int type) {
	}

	@Override
	public void myViewPosition(int position, int type) {
		switch (type) {
		case 1:
			String users_id = (String) publicList.get(position).get("users_id");
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("friends_id", users_id);
			startActivity(intent);
			break;

		default:
			break;
		}

	}
}
