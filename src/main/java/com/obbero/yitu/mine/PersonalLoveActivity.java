/*
 * Shows the signed-in user's liked items in a pull-to-refresh list that loads one page per
 * request. Pulling down resets to page 1 and clears the list before fetching; pulling up asks for
 * the next page. Each reply is appended to publicList, which the adapter shares. Tapping a row
 * opens the artwork detail for its news_id. The adapter's type-2 callback opens the poster's
 * profile. The first request is sent from initView, before date() creates publicList, so the reply
 * must be handled after onCreate finishes.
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
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MineMyLoveAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.publish.PubulicSucessActivity;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 个人主页-》我的喜欢
 * 
 */
public class PersonalLoveActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, ItemClicker {
	private PullToRefreshListView pelv_mylove;
	private ListView listView;
	private MineMyLoveAdapter adapter;

	/**
	 * Holds every loaded page in order; the adapter displays this same list.
	 */
	private ArrayList<HashMap<String, Object>> publicList;

	/**
	 * Page to request next from the server. It starts at 1, pull-down resets it to 1 and pull-up
	 * raises it by one.
	 */
	private int currentPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_mine_mylove);
		setTitle(TITLE_TYPE_TEXT, R.string.mylove, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		initListener();
		date();
		registerBack();
	}

	private void initListener() {
		pelv_mylove.setOnRefreshListener(this);
		pelv_mylove.setOnItemClickListener(this);
	}

	private void date() {
		publicList = new ArrayList<HashMap<String, Object>>();
		adapter = new MineMyLoveAdapter(publicList, this, this);
		listView.setAdapter(adapter);
	}

	private void initView() {
		pelv_mylove = (PullToRefreshListView) findViewById(R.id.pelv_mylove);
		listView = pelv_mylove.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up paging.
		pelv_mylove.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy changes only the end (pull-up) loading layout, giving it the
		// footer hint texts.
		pelv_mylove.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.xlistview_footer_hint_normal));
		pelv_mylove.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.xlistview_header_hint_loading));
		pelv_mylove.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.xlistview_footer_hint_ready));
		myLoveInterface(currentPage);
	}

	private void myLoveInterface(int currentPage) {
		showWaitDialog();
		String url = "https://app.example/index.php?r=default/firstpage/Ikeep&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
		// In this URL lng comes before lat, matching the placeholder order.
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, currentPage + "", UserInfoBean.lng, UserInfoBean.lat);
		// Request code 10030 is the case that backSuccessHttp parses.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, 10030);
	}

	@Override
	public void backSuccessHttp(String msg, int method) {
		super.backSuccessHttp(msg, method);
		dismissWaitDialog();
		switch (method) {
		case 10030:
			Bundle bundle;
			try {
				bundle = ParserUtil.parserMyCollectList(msg);
				ArrayList<HashMap<String, Object>> loveList = (ArrayList<HashMap<String, Object>>) bundle.getSerializable("list");
				// Appends rather than replaces; for page 1 the pull-down has already cleared the
				// list.
				publicList.addAll(loveList);
				adapter.notifyDataSetChanged(publicList);
				pelv_mylove.onRefreshComplete();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		}
	}

	@Override
	public void backFailureHttp(String msg, int method) {
		super.backFailureHttp(msg, method);
		// Stops the refresh indicator even when the request fails.
		pelv_mylove.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage = 1;
		// Clearing before the request means the reply for page 1 does not add to old rows.
		publicList.clear();
		adapter.notifyDataSetChanged(publicList);
		myLoveInterface(currentPage);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		currentPage++;
		myLoveInterface(currentPage);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// PullToRefreshListView adds its loading header as the inner list's first row, so
		// positions are shifted by one. Example: tapping the first item gives position 1, which
		// reads index 0.
		String news_id = (String) publicList.get(position - 1).get("news_id");
		// A missing or empty news_id opens PubulicSucessActivity with toastType "1000" instead of
		// the detail screen.
		if (StringUtil.isEmpty(news_id)) {
			Intent intent = new Intent(this, PubulicSucessActivity.class);
			intent.putExtra("toastType", "1000");
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ShouyeArtWorksDetilActivity.class);
			intent.putExtra("news_id", news_id);
			startActivity(intent);
		}
	}

	@Override
	public void myClick(View view, int position) {

	}

	@Override
	public void myViewPosition(int position, int type) {
		// Here position indexes publicList without the header offset. A missing users_id becomes
		// the text "null" through the string concatenation.
		String users_id = publicList.get(position).get("users_id") + "";
		switch (type) {
		// Type 2 opens PersonalInfoActivity for that item's user; other types do nothing.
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
