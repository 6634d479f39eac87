/*
 * Shows a paged, pull-to-refresh list of a user's art works on a profile screen, inflating the
 * same layout as the activity list. It takes the viewed user's id and phone from
 * PersonalInfoActivity.instance and requests page 1. The own-profile endpoint is used when that id
 * equals the signed-in id, and the other-user endpoint otherwise; both requests also carry the
 * stored latitude and longitude. backSuccessHttp appends the parsed rows to publicList, shows or
 * hides the empty placeholder and passes the list to the adapter. Pull-down clears the list and
 * restarts at page 1, pull-up fetches the next page, and a row tap opens that row's detail screen.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.obbero.yitu.adapter.HomeYishuZuoPinAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class MineYishuZuoPinFragment extends BaseFragment implements
		OnRefreshListener2<ListView>, ItemClicker {

	private ListView listView;
	private PullToRefreshListView plv;
	/**
	 * Page sent with each request: 1 after a pull-down, plus one for each pull-up.
	 */
	private int page = 1;
	/**
	 * Fixed title sent as a query parameter on both endpoints.
	 */
	private String title = "艺术作品";
	private List<HashMap<String, String>> artWorksList;
	private HomeYishuZuoPinAdapter yishuZuoPinAdapter;
	/**
	 * Backing list for the adapter. Responses are appended to it, and only a pull-down empties it.
	 */
	private List<HashMap<String, String>> publicList;
	/** 用来判断是否够显示个人信息 */
	private String friends_id = "";
	private String phone;
	private ImageView iv_person_none;

	/**
	 * The order matters: initView sets plv, listView and friends_id, which initListener and date
	 * then use.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_mine_yishuhuodong,
				container, false);
		initView();
		initListener();
		date();
		return rootView;
	}

	/**
	 * Exactly one of the two requests runs, since the conditions are opposites. Own works are
	 * fetched when friends_id equals the signed-in id; another user's works are fetched with that
	 * user's phone.
	 */
	private void date() {
		publicList = new ArrayList<HashMap<String, String>>();
		yishuZuoPinAdapter = new HomeYishuZuoPinAdapter(publicList,
				getActivity(), this);
		listView.setAdapter(yishuZuoPinAdapter);
		if (friends_id.equals(UserInfoBean.id)) {
			personalInfoInterfect();
		}
		if (!friends_id.equals(UserInfoBean.id)) {
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	private void initListener() {
		// The click listener is attached to the inner ListView, so its positions include the
		// header row added by the pull-to-refresh list.
		listView.setOnItemClickListener(new MyOnItemClickListener());
		plv.setOnRefreshListener(this);
	}

	private void initView() {
		// The activity's static instance must be set before this view is built, or these reads
		// cannot work.
		friends_id = PersonalInfoActivity.instance.friends_id;
		phone = PersonalInfoActivity.instance.phone;
		plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
		listView = plv.getRefreshableView();
		// BOTH allows pull-down refresh and pull-up paging. The labels below are set on the
		// pull-up footer, since the proxy is requested with start false and end true.
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
		iv_person_none = (ImageView) rootView
				.findViewById(R.id.iv_person_none);
	}

	/**
	 * 他人的个人信息
	 */
	private void otherPersonalInfoInterfect(String fid, String phone) {
		showWaitDialog();
		// The arguments are placed by their numbered specifiers; latitude and longitude come from
		// UserInfoBean as stored.
		String url = String
				.format("https://app-server.example/index.php?r=default/firstpage/otherInfo&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s&lat=%7$s&lng=%8$s",
						UserInfoBean.id, UserInfoBean.token, fid, page, title,
						phone, UserInfoBean.lat, UserInfoBean.lng);
		// The reply is routed to backSuccessHttp or backFailureHttp with this request code.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url,
				null, this, HttpStaticApi.HTTP_MINE_OTHERPERSONALINFO);
	}

	/**
	 * 个人信息
	 */
	private void personalInfoInterfect() {
		showWaitDialog();
		String url = String
				.format("https://app-server.example/index.php?r=default/firstpage/infos&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lat=%5$s&lng=%6$s",
						UserInfoBean.id, UserInfoBean.token, page, title,
						UserInfoBean.lat, UserInfoBean.lng);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url,
				null, this, HttpStaticApi.HTTP_MINE_PERSONALINFO);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// Ends the pull animation before parsing, whichever request returned.
		plv.onRefreshComplete();
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PERSONALINFO:
			try {
				Bundle bundle;
				bundle = ParserUtil.parserPersonalInfo(data);
				// Takes the "list" entry from the Bundle built by the parser.
				artWorksList = (List<HashMap<String, String>>) bundle
						.getSerializable("list");
				publicList.addAll(artWorksList);
				// After appending, an empty list shows the placeholder and a non-empty one hides
				// it. A pull-down followed by a page with rows therefore hides a placeholder shown
				// earlier.
				if (publicList.size() <= 0) {
					iv_person_none.setVisibility(View.VISIBLE);
				} else if (publicList.size() > 0) {
					iv_person_none.setVisibility(View.INVISIBLE);
				}
				// The adapter is given the full accumulated list, not just the new page.
				yishuZuoPinAdapter.notifyDataSetChanged(publicList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Same steps as the own-profile case, differing only in the request code.
		case HttpStaticApi.HTTP_MINE_OTHERPERSONALINFO:
			try {
				Bundle bundle = ParserUtil
						.parserPersonalInfo(data);
				artWorksList = (List<HashMap<String, String>>) bundle
						.getSerializable("list");
				publicList.addAll(artWorksList);
				if (publicList.size() <= 0) {
					iv_person_none.setVisibility(View.VISIBLE);
				} else if (publicList.size() > 0) {
					iv_person_none.setVisibility(View.INVISIBLE);
				}
				yishuZuoPinAdapter.notifyDataSetChanged(publicList);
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
		// Only the pull animation is ended; page and publicList stay as they were.
		plv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 重置数据
		publicList.clear();
		// The adapter sees the empty list before the new page 1 arrives.
		yishuZuoPinAdapter.notifyDataSetChanged(publicList);
		page = 1;
		if (friends_id.equals(UserInfoBean.id)) {
			personalInfoInterfect();
		}
		if (!friends_id.equals(UserInfoBean.id)) {
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The rows of this next page are appended after the ones already shown.
		page++;
		if (friends_id.equals(UserInfoBean.id)) {
			personalInfoInterfect();
		}
		if (!friends_id.equals(UserInfoBean.id)) {
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int position, int type) {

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
			// Subtracts one for the header row, so position 1 is publicList index 0.
			String news_id = publicList.get(position - 1).get("news_id");
			intent.putExtra("news_id", news_id);
			startActivity(intent);
		}
	}
}
