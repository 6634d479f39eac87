/*
 * Shows a paged, pull-to-refresh list of the user's published items fetched for one fixed title,
 * and opens a detail or profile screen when a row or part of a row is tapped. onCreateView builds
 * the views, wires the listeners, creates the backing list and adapter, then requests page 1. The
 * pull listeners set page and isRefresh before each request. The HTTP callbacks use those two
 * fields to decide whether to replace or append rows, and whether to step the page back.
 * publicList is the one list that the adapter and both click handlers read from.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MineYishuHuoDongAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MyYishuHuoDongFragment extends BaseFragment implements ItemClicker {

	private PullToRefreshListView plv;
	private ListView listView;
	/**
	 * Rows shown by the adapter; created once in date() and afterwards only cleared or appended
	 * to, so the adapter keeps seeing the same instance.
	 */
	private List<Map<String, String>> publicList;
	/**
	 * Holds the last parsed page only until it is copied into publicList.
	 */
	private ArrayList<HashMap<String, String>> publicArtWorksList;
	private MineYishuHuoDongAdapter adapter;
	/**
	 * One-based page number sent to the server; set to 1 on pull-down and incremented on each
	 * pull-up.
	 */
	private int page = 1;
	/**
	 * True when the next successful response should replace the rows, false when it should be
	 * appended after them.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_yishuhuodong,
				container, false);
		// initView must run first, because initListener and date use plv and listView, which it
		// assigns.
		initView();
		initListener();
		date();
		publicArtWorksInterfect();
		return rootView;
	}

	/**
	 * Builds publicList and its adapter so the response handler has a list to fill, then requests
	 * the current page.
	 */
	private void date() {
		publicList = new ArrayList<Map<String, String>>();
		adapter = new MineYishuHuoDongAdapter(getActivity(), publicList, this);
		plv.setAdapter(adapter);
		publicArtWorksInterfect();
	}

	private void initListener() {
		listView.setOnItemClickListener(new MyOnItemClickListener());
		plv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = true;
				page = 1;
				publicArtWorksInterfect();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isRefresh = false;
				// The page is advanced before the request, and backFailureHttp steps it back if
				// this page fails.
				page++;
				publicArtWorksInterfect();
			}

		});
	}

	private void initView() {
		plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
		listView = plv.getRefreshableView();
		// BOTH enables pull-down for reloading and pull-up for loading the next page.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
	}

	private void publicArtWorksInterfect() {
		showWaitDialog();
		// The positional placeholders %1$s to %6$s take user id, token, title, page, longitude and
		// latitude in that order; page is an int formatted through %s.
		String url = "https://api.example/index.php?r=default/firstpage/IRelease&id=%1$s&token=%2$s&title=%3$s&page=%4$s&lng=%5$s&lat=%6$s";
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, "艺术活动",
				page, UserInfoBean.lng, UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(),
				url, null, this, HttpStaticApi.HTTP_MINE_PUBLICARTWORKS);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// Ends the pull animation only when one is running, since the first load is not started by
		// a gesture.
		if (plv.isRefreshing()) {
			plv.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PUBLICARTWORKS:
			try {
				publicArtWorksList = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserPersonalInfo(data).getSerializable("list");
				// Pull-down results replace the list; pull-up results go after the existing rows.
				if (isRefresh) {
					publicList.clear();
				}
				publicList.addAll(publicArtWorksList);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		plv.onRefreshComplete();
		// Example: a pull-up moves page from 2 to 3; if that request fails, page returns to 2, so
		// the next pull-up asks for page 3 again.
		if (!isRefresh) {
			page--;
		}
	}

	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int position, int type) {
		// The row position indexes publicList directly, and the id is read before type is checked.
		String friends_id = publicList.get(position).get("users_id");
		switch (type) {
		case 1:
			// 查看好友或者陌生人的信息
			Intent intent = new Intent(getActivity(),
					PersonalInfoActivity.class);
			intent.putExtra("friends_id", friends_id);
			startActivity(intent);
			break;
		}
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					ShouyeArtWorksDetilActivity.class);
			// The click position counts one extra row ahead of the data, so position - 1 maps it
			// into publicList; position 1 is the first item.
			String news_id = publicList.get(position - 1).get("news_id");
			intent.putExtra("news_id", news_id);
			startActivity(intent);
		}
	}
}
