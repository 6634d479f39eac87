/*
 * Shows a paged list of one user's posts under the title 途行采风, either the signed-in user's own or
 * another person's. The target user's id and phone are read from PersonalInfoActivity.instance,
 * which must already be set when the view is created. Every load picks the own-posts request when
 * friends_id equals UserInfoBean.id and the other-user request otherwise. Both replies are parsed
 * the same way and appended to publicList, which the adapter shows. Pull-down clears the list and
 * restarts at page 1; pull-up asks for the next page.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.obbero.yitu.adapter.MineTuXingFengCaiAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * @类功能 途行采风
 */
public class MineTuJingFengcaiFragment extends BaseFragment implements
		OnRefreshListener2<ListView>,ItemClicker {

	private PullToRefreshListView plv;
	private ListView listView;
	private MineTuXingFengCaiAdapter mineTuXingFengCaiAdapter;
	private List<Map<String, String>> publicList;
	/**
	 * 1-based page number written into the request URL; reset to 1 on pull-down and raised by one
	 * on pull-up.
	 */
	private int page = 1;
	private String title = "途行采风";
	private ArrayList<HashMap<String, String>> artWorksList;
	/**
	 * Starts empty but is overwritten in initView, before date() compares it with the signed-in
	 * user's id.
	 */
	private String friends_id = "";
	private String phone;
	private ImageView iv_person_none;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_mine_yishuhuodong,
				container, false);
		initView();
		initListener();
		date();
		return rootView;
	}

	private void date() {
		publicList = new ArrayList<Map<String, String>>();
		mineTuXingFengCaiAdapter = new MineTuXingFengCaiAdapter(getActivity(),
				publicList,this);
		listView.setAdapter(mineTuXingFengCaiAdapter);

		// The two checks are complementary, so each load sends exactly one request.
		if (friends_id.equals(UserInfoBean.id)) {
			personalInfoInterfect();
		}
		if (!friends_id.equals(UserInfoBean.id)) {
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	private void initListener() {
		plv.setOnItemClickListener(new MyOnItemClickListener());
		plv.setOnRefreshListener(this);
	}

	private void initView() {
		friends_id = PersonalInfoActivity.instance.friends_id;
		phone = PersonalInfoActivity.instance.phone;
		plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
		iv_person_none = (ImageView) rootView.findViewById(R.id.iv_person_none);
		listView = plv.getRefreshableView();
		// BOTH enables pull-down refresh and pull-up paging. The proxy with includeStart false and
		// includeEnd true changes only the footer's labels.
		plv.setMode(Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
	}

	/**
	 * @方法描述 他人信息接口
	 * @param fid
	 * @param phone
	 */
	private void otherPersonalInfoInterfect(String fid, String phone) {
		showWaitDialog();
		// The other-user request adds fid and phone to the query. It returns under its own method
		// code but is handled the same way as the own-posts reply.
		String url = String
				.format("https://api.server.example/index.php?r=default/firstpage/otherInfocai&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s",
						UserInfoBean.id, UserInfoBean.token, fid, page, title,
						phone);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null, this,
				HttpStaticApi.HTTP_MINE_OTHERPERSONALLCAIFENG);
	}

	/**
	 * @方法描述 个人信息接口
	 */
	private void personalInfoInterfect() {
		showWaitDialog();
		String url = String
				.format("https://api.server.example/index.php?r=default/firstpage/infocai&id=%1$s&token=%2$s&page=%3$s&title=%4$s",
						UserInfoBean.id, UserInfoBean.token, page, title);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null, this,
				HttpStaticApi.HTTP_MINE_PERSONALLCAIFENG);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		// The refresh indicator is stopped on success here and on failure in backFailureHttp, so a
		// pull does not stay spinning after a reply.
		plv.onRefreshComplete();
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PERSONALLCAIFENG:
			try {
				Bundle bundle = ParserUtil.parserPersonalInfo(data);
				artWorksList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				// Rows are appended, never replaced. Example: page 1 returns 10 rows; one pull-up
				// sends page=2, and another 10 rows make 20 in the list. A pull-down first clears
				// the list, so page 1 refills it from empty.
				publicList.addAll(artWorksList);
				// The empty-state image is shown only when the list is still empty after a reply.
				if (publicList.size() <= 0) {
					iv_person_none.setVisibility(View.VISIBLE);
				}
				mineTuXingFengCaiAdapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_MINE_OTHERPERSONALLCAIFENG:
			try {
				Bundle bundle = ParserUtil.parserPersonalInfo(data);
				artWorksList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				publicList.addAll(artWorksList);
				if (publicList.size() <= 0) {
					iv_person_none.setVisibility(View.VISIBLE);
				}
				mineTuXingFengCaiAdapter.notifyDataSetChanged();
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
		dismissWaitDialog();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared and the adapter notified before the request, so old rows disappear
		// while the first page loads.
		publicList.clear();
		mineTuXingFengCaiAdapter.notifyDataSetChanged();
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
		page++;
		if (friends_id.equals(UserInfoBean.id)) {
			personalInfoInterfect();
		}
		if (!friends_id.equals(UserInfoBean.id)) {
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	private class MyOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(getActivity(),
					ShouyeArtWorksDetilActivity.class);
			// 列表带有下拉头部，位置需减一
			String news_id = publicList.get(position - 1).get("news_id");
			intent.putExtra("news_id", news_id);
			startActivity(intent);

		}

	}

	@Override
	public void myViewPosition(int position, int type) {}

	@Override
	public void myClick(View view, int type) {}

}
