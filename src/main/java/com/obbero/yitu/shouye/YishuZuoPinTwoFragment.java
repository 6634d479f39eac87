/*
 * Shows the same art-work list in a pull-to-refresh view, but requests pages through
 * HttpMethodUtil.newsList and parses replies with Gson into YiShuListBean objects.
 * onActivityCreated builds the views, then either loads page 1 or, without a connection, shows the
 * list stored in yshuzp.txt. refresh and loadMore share the page counter. backSuccessHttp replaces
 * or appends rows for HTTP_NEWSLIST and rolls the page back when the state isn't 1, as
 * backFailureHttp does on transport failure. The static instance points at the fragment from
 * onCreateView until onDestroyView, and the shown rows are written to yshuzp.txt in onDestroy.
 */
package com.obbero.yitu.shouye;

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
import com.obbero.bean.YiShuListBean;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeYishuZuoPinTwoAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

public class YishuZuoPinTwoFragment extends BaseFragment implements ItemClicker,
		LocationUtil.LoactionResultListener {

	private PullToRefreshListView xlv_shows;// 刷新控件
	private ListView listView;
	private HomeYishuZuoPinTwoAdapter yishuZuoPinAdapter;
	/**
	 * 1-based page of the latest request; it is incremented before a load-more and decremented
	 * when that request fails.
	 */
	private int page = 1;
	private String lng, lat;
	private List<YiShuListBean.YiShuBean> locallist;
	private LocationUtil location;
	private String class_type;
	private List<YiShuListBean.YiShuBean> yishuList;
	/**
	 * Null whenever the fragment's view does not exist.
	 */
	public static YishuZuoPinTwoFragment instance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_yishuzuopin,
				container, false);
		instance = this;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Setup runs here because it needs rootView from onCreateView, and initView must precede
		// intData, which attaches the adapter to its list view.
		initView();
		initListener();
		intData();
		if (StringUtil.isNetworkConnected(getActivity())) {
			refresh();
		} else {
			// No request is made offline. readObject may give null, and then the list stays empty.
			locallist = (List<YiShuListBean.YiShuBean>) ObjectUtils
					.readObject("yshuzp.txt");
			if (locallist != null) {
				yishuList.addAll(locallist);
				yishuZuoPinAdapter.notifyDataSetChanged();
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}

	public void refresh() {
		page = 1;
		showWaitDialog();
		// Page 1 makes backSuccessHttp replace the rows instead of appending.
		HttpMethodUtil.newsList(this, page);
	}

	public void loadMore() {
		// The counter advances before the request and is undone on failure. For example, if page 2
		// fails, page returns to 1 and the next pull-up asks for 2 again.
		page++;
		showWaitDialog();
		HttpMethodUtil.newsList(this, page);
	}

	private void intData() {
		location = new LocationUtil(getActivity(), this);
		location.location();
		locallist = new ArrayList<>();
		yishuList = new ArrayList<>();
		yishuZuoPinAdapter = new HomeYishuZuoPinTwoAdapter(yishuList,
				getActivity(), this);
		listView.setAdapter(yishuZuoPinAdapter);
	}

	private void initListener() {
		xlv_shows.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadMore();
			}
		});

	}

	private void initView() {
		lat = "";
		lng = "";
		xlv_shows = (PullToRefreshListView) rootView
				.findViewById(R.id.xlv_shows);
		listView = xlv_shows.getRefreshableView();

		PullToRefreshViewUtils.setText(xlv_shows, getActivity(), 0);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
									long arg3) {
				Intent intent = new Intent(getActivity(),
						ShouyeArtWorksDetilActivity.class);
				// The position counts a header row before the data, so the index is one less.
				String news_id = yishuList.get(position - 1).news_id;
				intent.putExtra("news_id", news_id);
				startActivity(intent);
			}
		});
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		if (xlv_shows.isRefreshing()) {
			xlv_shows.onRefreshComplete();
		}

		// The reply is parsed before the switch, whatever the method code.
		YiShuListBean listBean = GsonUtil.GsonToBean(data, YiShuListBean.class);
		switch (method) {
			case HttpStaticApi.HTTP_NEWSLIST:
				// State 1 means success. Otherwise the server message is shown and the page is
				// rolled back.
				if (listBean.state == 1) {
					if (page == 1) {
						yishuList.clear();
					}
					yishuList.addAll(listBean.list);
					yishuZuoPinAdapter.notifyDataSetChanged();
				} else {
					ToastUtil.makeShortText(getActivity(), listBean.message);
					page--;
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// Undoes the increment. After a failed refresh page becomes 0, so the next pull-up
		// requests page 1.
		page--;
		xlv_shows.onRefreshComplete();
	}


	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int postion, int type) {
		// Here postion indexes yishuList directly, with no header offset.
		String user_id = yishuList.get(postion).users_id;
		Intent intent;
		switch (type) {
			case 1:

				intent = new Intent(getActivity(), PersonalInfoActivity.class);
				intent.putExtra("friends_id", user_id);
				startActivity(intent);
				break;

		}
	}

	@Override
	public void onDestroy() {
		// Saves the displayed rows under the file name read at startup; locallist is null only
		// when an offline read found nothing.
		if (locallist != null) {
			ObjectUtils
					.fileSave(getActivity(), yishuList, "yshuzp.txt");
		}
		super.onDestroy();
	}

	@Override
	public void success() {
		// Stores the fix in UserInfoBean and persists it through saveLna.
		String address = location.getAddress();
		lat = location.getLat();
		lng = location.getLng();
		UserInfoBean.lat = lat;
		UserInfoBean.lng = lng;
		UserInfoBean.city = address;
		UserInfoBean.saveLna(getActivity(), lng, lat, address);

	}

	@Override
	public void fail() {
	}
}
