/*
 * Shows a pull-to-refresh list of art-work news items, fetched page by page from the server or,
 * when offline, read from a list cached on disk. onCreateView builds the views and adapter.
 * onResume resets to page 1 and picks either the general news request or the per-category request
 * from the type and type_id held by MainActivity.instance; the pull handlers make the same choice
 * for page 1 or for the next page. Replies reach backSuccessHttp under request code 10014 or 10037
 * and are added to yishuList, which the adapter displays. The first page of general news is kept
 * in locallist and written to a file in onDestroy, and a location lookup started at setup stores
 * coordinates in UserInfoBean.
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
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.ParserUtil;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.NetUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeYishuZuoPinAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class YishuZuoPinFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ItemClicker,
		LocationUtil.LoactionResultListener {

	private PullToRefreshListView xlv_shows;// 刷新控件
	private ListView listView;
	private HomeYishuZuoPinAdapter yishuZuoPinAdapter;
	/**
	 * Rows shown by the adapter, each a map with keys such as news_id and users_id. The adapter
	 * holds this same list, so it is cleared and refilled in place rather than replaced.
	 */
	private List<HashMap<String, String>> yishuList;
	/**
	 * 1-based page number: reset to 1 on resume and pull-down, incremented on pull-up.
	 */
	private int currentPage = 1;
	private String lng, lat;
	/**
	 * "1" after a pull-down and "2" after a pull-up; only the category reply (10037) reads it.
	 */
	private String pulltype = "1";
	/**
	 * Latest first page of general news, saved to yshuzp.txt in onDestroy and read back by the
	 * offline path.
	 */
	private ArrayList<HashMap<String, String>> locallist;
	private LocationUtil location;
	private String class_type;
	private String class_type_id;
	/**
	 * True when the next reply replaces the rows, false when it is appended to them.
	 */
	private boolean isRefresh = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_yishuzuopin,
				container, false);
		// initView must run first, because it finds the list view that intData attaches the
		// adapter to.
		initView();
		initListener();
		intData();
		return rootView;
	}

	@Override
	public void onResume() {
		// A network state of 0 is treated as offline, and the general request then falls back to
		// the cached file instead of fetching.
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			ToastUtil.makeShortText(getActivity(), "请检查网络！");
			yiShuZuoPinInterface(currentPage + "");
		} else {
			// Every resume reloads from page 1, so a category chosen in MainActivity since the
			// last visit takes effect.
			currentPage = 1;
			yishuList.clear();
			yishuZuoPinAdapter.notifyDataSetChanged(yishuList);
			class_type = MainActivity.instance.type;
			class_type_id = MainActivity.instance.type_id;
			// Category "全部" or an empty type_id use the general list, and any other named category
			// uses the per-category request. When type_id is set but type is empty, no request is
			// sent.
			if (!StringUtil.isEmpty(class_type_id)) {
				if (!StringUtil.isEmpty(class_type)
						&& class_type.equals("全部")) {
					yiShuZuoPinInterface(currentPage + "");
				} else if (!StringUtil.isEmpty(class_type)
						&& !class_type.equals("全部")) {
					yiShuZuoPinClassInterface(class_type_id, currentPage + "");
				}
			} else if (StringUtil.isEmpty(class_type_id)) {
				yiShuZuoPinInterface(currentPage + "");
			}
		}
		super.onResume();
	}

	private void intData() {
		// The lookup reports back through success or fail below.
		location = new LocationUtil(getActivity(), this);
		location.location();
		locallist = new ArrayList<HashMap<String, String>>();
		yishuList = new ArrayList<HashMap<String, String>>();
		yishuZuoPinAdapter = new HomeYishuZuoPinAdapter(yishuList,
				getActivity(), this);
		listView.setAdapter(yishuZuoPinAdapter);
	}

	private void initListener() {
		xlv_shows.setOnRefreshListener(this);// 刷新

	}

	private void initView() {
		lat = "";
		lng = "";
		xlv_shows = (PullToRefreshListView) rootView
				.findViewById(R.id.xlv_shows);
		listView = xlv_shows.getRefreshableView();
		// BOTH enables pull-down to refresh and pull-up to load the next page.
		xlv_shows.setMode(PullToRefreshBase.Mode.BOTH);
		xlv_shows.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		xlv_shows.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		xlv_shows.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent = new Intent(getActivity(),
						ShouyeArtWorksDetilActivity.class);
				// The position counts a header row before the data, so position 1 maps to
				// yishuList.get(0).
				String news_id = yishuList.get(position - 1).get("news_id");
				intent.putExtra("news_id", news_id);
				startActivity(intent);
			}
		});
	}

	/**
	 * The reply comes back to backSuccessHttp with code 10037.
	 */
	private void yiShuZuoPinClassInterface(String type, String currentPage) {
		showWaitDialog();
		String url = String.format(
				"https://app.example/index.php?r=default/firstpage/listnid&type=%1$s&page=%2$s&id=%3$s&token=%4$s",
				type, currentPage, UserInfoBean.id, UserInfoBean.token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(),
				url, null, this, 10037);
	}

	private void yiShuZuoPinInterface(String currentPage) {
		// Reloads the stored user so that the id, token and coordinates used below are current.
		UserInfoBean.getUserInfo(getActivity());
		showWaitDialog();
		if (NetUtil.getNetworkState(getActivity()) == 0) {
			locallist = (ArrayList<HashMap<String, String>>) ObjectUtils
					.readObject("yshuzp.txt");
			// readObject gives null when nothing was cached; in that case the dialog is dismissed
			// and NetUtil.setNetworkMethod is called instead.
			if (locallist != null) {
				yishuList.clear();
				dismissWaitDialog();
				yishuList.addAll(locallist);
				yishuZuoPinAdapter.notifyDataSetChanged();
			} else {
				dismissWaitDialog();
				NetUtil.setNetworkMethod(getActivity());
			}
			// Ends the pull gesture here, since no reply will arrive to end it.
			xlv_shows.onRefreshComplete();
		} else {
			// The type parameter is read from MainActivity.instance directly, not from
			// class_type_id.
			String url = String
					.format("https://app.example/index.php?r=default/firstpage/newsList&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lng=%5$s&lat=%6$s&type=%7$s",
							UserInfoBean.id, UserInfoBean.token, currentPage,
							"艺术作品", UserInfoBean.lng, UserInfoBean.lat, MainActivity.instance.type_id);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET,
					getActivity(), url, null, this,
					10014);
		}
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// Stops the pull indicator only when one is showing.
		if (xlv_shows.isRefreshing()) {
			xlv_shows.onRefreshComplete();
		}
		switch (method) {
		case 10014:
			try {
				Bundle bundle = ParserUtil.parserNewsList(data);
				List<HashMap<String, String>> list = (List<HashMap<String, String>>) bundle
						.getSerializable("list");
				if (isRefresh) {
					yishuList.clear();
				}
				if (1 == currentPage) {
					// Offline cache keeps only the latest first page
					locallist = new ArrayList<HashMap<String, String>>(list);
				}
				yishuList.addAll(list);
				yishuZuoPinAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case 10037:
			try {
				// Both pulltype and isRefresh decide clearing here. A pull-down sets "1" and true,
				// so the rows are replaced; a pull-up sets "2" and false, so the new page is
				// appended.
				if (!pulltype.equals("2")) {
					yishuList.clear();
				}
				Bundle bundle = ParserUtil.parserNewsList(data);
				List<HashMap<String, String>> list = (List<HashMap<String, String>>) bundle
						.getSerializable("list");
				if (isRefresh) {
					yishuList.clear();
				}
				yishuList.addAll(list);
				yishuZuoPinAdapter.notifyDataSetChanged();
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
		xlv_shows.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		currentPage = 1;
		pulltype = "1";
		if (!StringUtil.isEmpty(class_type_id)) {
			if (!StringUtil.isEmpty(class_type) && class_type.equals("全部")) {
				yiShuZuoPinInterface(currentPage + "");
			} else if (!StringUtil.isEmpty(class_type)
					&& !class_type.equals("全部")) {
				yiShuZuoPinClassInterface(class_type_id, currentPage + "");
			}
		} else if (StringUtil.isEmpty(class_type_id)) {
			yiShuZuoPinInterface(currentPage + "");
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is appended to the existing rows instead of replacing them.
		isRefresh = false;
		currentPage++;
		pulltype = "2";
		if (!StringUtil.isEmpty(class_type_id)) {
			if (!StringUtil.isEmpty(class_type) && class_type.equals("全部")) {
				yiShuZuoPinInterface(currentPage + "");
			} else if (!StringUtil.isEmpty(class_type)
					&& !class_type.equals("全部")) {
				yiShuZuoPinClassInterface(class_type_id, currentPage + "");
			}
		} else if (StringUtil.isEmpty(class_type_id)) {
			yiShuZuoPinInterface(currentPage + "");
		}
	}

	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int postion, int type) {
		// Here postion is used directly as the index into yishuList, with no header offset; type 1
		// opens the profile of the item's user.
		String user_id = yishuList.get(postion).get("users_id");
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
		// Persists the cached first page for the offline path. This is skipped when an offline
		// read found no file and left locallist null.
		if (locallist != null) {
			ObjectUtils
					.fileSave(getActivity(), locallist, "yshuzp.txt");
		}
		super.onDestroy();
	}

	@Override
	public void success() {
		// Copies the fix into UserInfoBean, whose lng and lat the general request sends, and
		// stores it through saveLna.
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
