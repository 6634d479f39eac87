/*
 * Lists the signed-in user's own posts under a fixed title, with pull-to-refresh paging. Loading
 * starts with page 1 in date. The refresh listener sets isRefresh and page before each request,
 * and backSuccessHttp reads isRefresh to decide whether to replace or extend publicList. A failed
 * pull-up steps page back so the same page is requested again. Row taps open the post detail, and
 * the adapter's callback with type 1 opens the poster's profile.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MineTuXingFengCaiAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 我的途行风采
 */
public class MyTuJingFengcaiFragment extends BaseFragment implements ItemClicker {
	private ListView listView;
	private PullToRefreshListView plv;
	private int page = 1;
	/**
	 * Rows of the latest response only.
	 */
	private ArrayList<HashMap<String, String>> publicArtWorksList;
	/**
	 * Backing list for the adapter. It is replaced on a first load or pull-down and extended on
	 * pull-up.
	 */
	private List<Map<String, String>> publicList;
	private MineTuXingFengCaiAdapter adapter;
	/** 是否刷新 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_tujingfengcai,
				container, false);
		initView();
		initListener();
		date();
		return rootView;
	}

	private void date() {
		publicList = new ArrayList<Map<String, String>>();
		adapter = new MineTuXingFengCaiAdapter(getActivity(), publicList, this);
		plv.setAdapter(adapter);
		// isRefresh starts as true, so this first response is treated as a replacement.
		publicArtWorksInterfect(page + "");
	}

	private void initListener() {
		listView.setOnItemClickListener(new MyOnItemClickListener());
		plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The next response replaces the list, starting again from page 1.
				isRefresh = true;
				page = 1;
				publicArtWorksInterfect(page + "");
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The next response is appended; on failure, backFailureHttp takes page back down
				// by one.
				isRefresh = false;
				page++;
				publicArtWorksInterfect(page + "");
			}
		});
	}

	private void initView() {
		plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
		listView = plv.getRefreshableView();
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
	}

	/**
	 * 公用接口
	 * 
	 * @param page
	 */
	private void publicArtWorksInterfect(String page) {
		// The parameter shadows the page field; callers pass the field's value as text.
		showWaitDialog();
		// The title is a fixed literal here, unlike the field-based titles used in the profile
		// lists.
		String url = String
				.format("https://app-server.example/index.php?r=default/firstpage/IRelease&id=%1$s&token=%2$s&title=%3$s&page=%4$s&lng=%5$s&lat=%6$s",
						UserInfoBean.id, UserInfoBean.token, "途行采风", page,
						UserInfoBean.lng, UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url,
				null, this, HttpStaticApi.HTTP_MINE_PUBLICARTWORKS);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// onRefreshComplete is called only while a pull is active; the first load from date starts
		// no pull.
		if (plv.isRefreshing()) {
			plv.onRefreshComplete();
		}
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PUBLICARTWORKS:
			try {
				publicArtWorksList = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserPersonalInfo(data).getSerializable("list");
				// Clearing here, after a successful reply, keeps the old rows visible until the
				// new page 1 has arrived.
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
		// Undoes the increment for a failed pull-up. For example, if page 3 fails, page returns to
		// 2, and the next pull-up asks for 3 again.
		if (!isRefresh) {
			page--;
		}
	}

	@Override
	public void myClick(View view, int type) {

	}

	/**
	 * 根据被点击条目的发布者的ID，获取到他的个人信息
	 */
	@Override
	public void myViewPosition(int position, int type) {
		// The position is used directly as the publicList index, with no header offset.
		String user_id = publicList.get(position).get("users_id");
		switch (type) {
		case 1:
			Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
			intent.putExtra("friends_id", user_id);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 点击跳转详情页面
	 * 
	 * @tags ListView条目的点击跳转
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent;
			intent = new Intent(getActivity(), ShouyeArtWorksDetilActivity.class);
			// The ListView's header row shifts positions by one, so position 1 maps to publicList
			// index 0.
			String news_id = publicList.get(position - 1).get("news_id");
			intent.putExtra("news_id", news_id);
			startActivity(intent);
		}
	}
}
