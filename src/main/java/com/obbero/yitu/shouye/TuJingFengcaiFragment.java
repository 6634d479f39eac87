/*
 * Shows a paged, pull-to-refresh list of posts fetched from the server and filtered by pid and
 * tid, which arrive by a local broadcast. Pull-down resets to page 1 and replaces the rows, and
 * pull-up moves to the next page and appends. Both go through tuJingFengcaiList, which, when there
 * is no network, loads the last saved first page from "tujingfengcai.txt" instead. Replies tagged
 * 10014 land in backSuccessHttp, which keeps a copy of page 1 in locallist, and onDestroy writes
 * that copy to the file. Tapping a row opens its detail screen, and the adapter's position
 * callback opens the author's profile.
 */
package com.obbero.yitu.shouye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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
import com.obbero.utils.NetUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeTuXingFengCaiAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class TuJingFengcaiFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView>, ItemClicker {
	/**
	 * One-based page number sent as the page parameter.
	 */
	private int currentPage = 1;
	/**
	 * Copy of the latest first page, used as the offline cache.
	 */
	private ArrayList<HashMap<String, String>> locallist;
	private ArrayList<HashMap<String,String>> tuxingList;
	private HomeTuXingFengCaiAdapter adapter;
	private Receiver receiveBroadCast;
	private PullToRefreshListView plv;
	private String pid = "";
	private String tid = "";
	private String type;
	private String type_id;
	/**
	 * Decides whether the next reply replaces or extends tuxingList.
	 */
	private boolean isRefresh = true;
	/**
	 * Registered in onAttach for action "shouyefragmemt" and unregistered in onDetach.
	 */
	public class Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry both pid and tid extras, since Log.i and equals are called
			// on them directly.
			pid = intent.getExtras().getString("pid");
			tid = intent.getExtras().getString("tid");
			tuxingList.clear();
			Log.i("pid", pid);
			Log.i("tid",tid);
			// These two ids are turned into empty strings, so the request is sent without that
			// filter value.
			if (pid.equals("35")) {
				pid = "";
			}
			if (tid.equals("391")) {
				tid="";
			}
			
			// Reloads page 1 with the new filter.
			onPullDownToRefresh(plv);
			
		}
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		receiveBroadCast = new Receiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("shouyefragmemt");
		LocalBroadcastManager.getInstance(activity).registerReceiver(receiveBroadCast, filter);
		super.onAttach(activity);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_home_tujingfengcai,
				container, false);

		initView();
		initListener();
		intData();

		// The first load uses page 1 and the initial empty pid and tid.
		tuJingFengcaiList(currentPage + "", pid, tid);
		return rootView;
	}

	private void intData() {
		locallist = new ArrayList<HashMap<String,String>>();
		tuxingList= new ArrayList<HashMap<String,String>>();
		
		// The adapter holds tuxingList itself, so clearing or adding to the list and then calling
		// notifyDataSetChanged updates the view.
		adapter = new HomeTuXingFengCaiAdapter(tuxingList, getActivity(), this);
		plv.setAdapter(adapter);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Intent intent=new Intent(getActivity(),ShouyeArtWorksDetilActivity.class);
				// Subtracts one to skip the refresh header row that the list reports at position
				// 0.
				String news_id = tuxingList.get(position - 1).get("news_id");
				intent.putExtra("news_id", news_id);
				startActivity(intent);
			}
		});
	}

	private void initListener() {
		plv.setOnRefreshListener(this);
	}

	private void initView() {
		plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
		// BOTH allows pull-down and pull-up; the labels below are set on the end (pull-up) loading
		// layout only.
		plv.setMode(PullToRefreshBase.Mode.BOTH);
		plv.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.xlistview_footer_hint_normal));
		plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.xlistview_header_hint_loading));
		plv.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.xlistview_footer_hint_ready));
	}

	/**
	 * 获得头条图形的具体内容
	 * 
	 * @param currentPage
	 * @param pid
	 * @param tid
	 */
	private void tuJingFengcaiList(String currentPage, String pid, String tid) {
		showWaitDialog();
		// A network state of 0 selects the offline path, which shows the cached first page or,
		// without a cache, calls NetUtil.setNetworkMethod.
		if(NetUtil.getNetworkState(getActivity())==0){
			locallist = (ArrayList<HashMap<String, String>>) ObjectUtils.readObject("tujingfengcai.txt");//从本地获取存的图集数据
			if (locallist!=null) {
				dismissWaitDialog();
				tuxingList.clear();
				tuxingList.addAll(locallist);
				adapter.notifyDataSetChanged();
			}else {
				dismissWaitDialog();
				NetUtil.setNetworkMethod(getActivity());
			}
			plv.onRefreshComplete();
		}else{
			// Positional format arguments fill id, token, page, a fixed title, pid and tid.
			String url = String.format("https://app-server.example/index.php?r=default/firstpage/newstu&id=%1$s&token=%2$s&page=%3$s&title=%4$s&pid=%5$s&tid=%6$s",
					UserInfoBean.id, UserInfoBean.token, currentPage, "途行采风", pid, tid);
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET,
					getActivity(), url, null, this, 10014);
		}
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		if (plv.isRefreshing()) {
			plv.onRefreshComplete();
		}
		switch (method) {
		case 10014:
			try {
				ArrayList<HashMap<String, String>> list = (ArrayList<HashMap<String, String>>) ParserUtil
						.parserYiShuHuoDongList(data).getSerializable("list");
				// Example: a pull-up to page 3 sets isRefresh false and appends; a pull-down sets
				// page 1, clears the rows and replaces locallist.
				if (isRefresh) {
					tuxingList.clear();
				}
				if (1 == currentPage) {
					// A separate copy, so later appends to tuxingList do not change the cache.
					locallist = new ArrayList<HashMap<String, String>>(list);
				}
				tuxingList.addAll(list);
				adapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		}
	}
	@Override
	public void backFailureHttp(String data, int method) {
		super.backFailureHttp(data, method);
		// A failure only ends the refresh animation; currentPage keeps its incremented value.
		plv.onRefreshComplete();
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = true;
		currentPage = 1;
		tuJingFengcaiList(currentPage + "", pid, tid);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		isRefresh = false;
		currentPage++;
		tuJingFengcaiList(currentPage + "", pid, tid);
	}

	@Override
	public void myClick(View view, int type) {

	}

	@Override
	public void myViewPosition(int position, int type) {
		// Uses the adapter's position unchanged; type 1 opens the profile with users_id as
		// friends_id.
		String user_id = tuxingList.get(position).get("users_id");
		switch (type) {
		case 1:
			Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
			intent.putExtra("friends_id", user_id);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onDetach() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveBroadCast);
		super.onDetach();
	}
	@Override
	public void onDestroy() {
		// The cache is written only when a list exists.
		if(locallist!=null)
		{
			ObjectUtils.fileSave(getActivity(),locallist,"tujingfengcai.txt" );	//存取数据
		}
		super.onDestroy();
	}
}
