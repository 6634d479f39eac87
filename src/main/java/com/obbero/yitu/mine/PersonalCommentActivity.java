/*
 * Lists the current user's comments page by page with pull-down reload and pull-up loading, and
 * opens the commented item or the commenter's profile on tap. The activity itself is the refresh
 * listener, the item click listener and the row callback. onCreate sets the title bar, builds the
 * list (which also sends the page 1 request), wires the listeners and creates the list and
 * adapter. Responses only append to publicList; a pull-down empties it before requesting page 1
 * again.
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

//我的 -- "评论" -- 显示我的所有评论
public class PersonalCommentActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, ItemClicker {

	private PullToRefreshListView plv;
	private ListView listView;
	/**
	 * One-based page requested next; reset to 1 on pull-down and incremented on each pull-up.
	 */
	private int currentPage = 1;
	/**
	 * The values are Object, so fields read from a row are cast to String where they are used.
	 */
	private ArrayList<HashMap<String, Object>> publicList;
	private MineMyMessageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_mine_mycomment);
		setTitle(TITLE_TYPE_TEXT, R.string.mycomment, TITLE_TYPE_IMG,
				R.drawable.back_icon, TITLE_TYPE_TEXT,
				R.string.kong);
		initView();
		initListener();
		intData();
		registerBack();
	}

	private void initView() {
		plv = (PullToRefreshListView) findViewById(R.id.plv);
		listView = plv.getRefreshableView();
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
		// The page 1 request is sent here, before intData creates publicList and the adapter that
		// backSuccessHttp uses.
		myCommentInterface(currentPage);
	}

	private void initListener() {
		// This activity receives both the pull gestures and the item clicks.
		plv.setOnRefreshListener(this);
		plv.setOnItemClickListener(this);
	}

	private void intData() {
		publicList = new ArrayList<HashMap<String, Object>>();
		adapter = new MineMyMessageAdapter(publicList, this, this);
		// The adapter is attached to the inner ListView from getRefreshableView, not to plv.
		listView.setAdapter(adapter);
	}

	/**
	 * The parameter has the same name as the field, and callers pass currentPage; it is turned
	 * into a string with + "" before it fills %3$s.
	 */
	private void myCommentInterface(int currentPage) {
		showWaitDialog();
		// 我的评论
		String url = "https://api.example/index.php?r=default/firstpage/IComments&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
		url = String.format(url, UserInfoBean.id, UserInfoBean.token,
				currentPage + "", UserInfoBean.lng, UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null,
				this, HttpStaticApi.HTTP_MINE_MYCOMMENT);

	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// Ends any pull animation on every success, whether or not a gesture started the request.
		plv.onRefreshComplete();
		switch (method) {
		case HttpStaticApi.HTTP_MINE_MYCOMMENT:
			try {
				ArrayList<HashMap<String, Object>> commentList = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserMyCommentList(data).getSerializable("list");
				// An empty page appends nothing and leaves the adapter untouched, so a pull-up
				// past the last page shows no change.
				if (commentList.size() > 0) {
					// Rows are only appended here; clearing happens in onPullDownToRefresh before
					// the reload request.
					publicList.addAll(commentList);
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
		plv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// Clearing and notifying before the request empties the screen at once, so page 1 is
		// appended to an empty list when it arrives.
		publicList.clear();
		adapter.notifyDataSetChanged(publicList);
		myCommentInterface(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Example: with pages 1 and 2 loaded, a pull-up requests page 3 and its rows go after the
		// existing ones.
		currentPage++;
		myCommentInterface(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position - 1 skips the one row that the click position counts ahead of the data, so
		// position 1 is publicList index 0.
		String news_id = (String) publicList.get(position - 1).get("news_id");
		Intent intent = new Intent(this, ShouyeArtWorksDetilActivity.class);
		intent.putExtra("news_id", news_id);
		startActivity(intent);
	}

	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int position, int type) {
		switch (type) {
		case 1:
			// The row callback's position indexes publicList with no offset, unlike the click
			// handler above.
			String user_id = (String) publicList.get(position).get("users_id");
			Intent intent = new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("friends_id", user_id);
			startActivity(intent);
			break;
		}
	}
}
