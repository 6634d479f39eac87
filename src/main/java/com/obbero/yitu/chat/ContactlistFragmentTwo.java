/*
 * Shows the friend list with header entries, a search box and a letter bar, keeping each row as a
 * ModelBean behind MyFriendAdapter. onActivityCreated builds the views, wires the letter bar,
 * creates the lists and the adapter, and then requests the friends. A successful reply fills
 * allUbs with the full set and ubs with the adapter's rows, then clears the search box so that
 * filterData rebuilds and sorts ubs from allUbs. Row taps come back through myClick, the MyClicker
 * callback handed to the adapter.
 */
package com.obbero.yitu.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.obbero.bean.FrendListBean;
import com.obbero.bean.ModelBean;
import com.obbero.bean.UserInfoBean;
import com.obbero.customview.sortlistview.CharacterParser;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.PaiXuUtils;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MyClicker;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFriendAdapter;
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.obbero.yitu.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

public class ContactlistFragmentTwo extends BaseFragment implements
		View.OnClickListener,MyClicker {
	/**
	 * Set when the view is created and cleared in onDestroyView, so it is non-null only while this
	 * fragment has a view.
	 */
	public static ContactlistFragmentTwo instance = null;
	private List<ModelBean> allUbs;
	private View headerView;
	private ClearEditText mClearEditText;
	private RelativeLayout rl_newfriend,layout_header_near,layout_header_phone;
	/**
	 * Backing list of the adapter; it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private List<ModelBean> ubs;
	/**
	 * Scratch list that filterData fills with matches before copying them into ubs.
	 */
	private List<ModelBean> filerUbs;
	private ImageView iv_newfriend,iv_newfriend_redpoint,iv_header_near,iv_header_phone;
	private ModelBean selectMb;
	private MyFriendAdapter adapter;
	private ListView listView;
	private MyLetterListView sideBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		instance = this;
		return inflater.inflate(R.layout.layout_chat_yiyoulist, container,
				false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		instance = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters: initView adds the header and finds the views, initListener needs sideBar,
		// initData needs listView and headerView, and refresh comes last because the reply uses
		// the adapter.
		initView();
		initListener();
		initData();
		refresh();
	}

	private void initData() {
		ubs = new ArrayList<ModelBean>();
		allUbs = new ArrayList<ModelBean>();
		filerUbs = new ArrayList<ModelBean>();
		adapter = new MyFriendAdapter(getActivity(),ubs,this);
		// The header is added before setAdapter and takes list position 0, which is why the letter
		// jump adds getHeaderViewsCount.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
	}

	private void initListener() {
		sideBar.setOnTouchingLetterChangedListener(new MyLetterListView.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (adapter != null) {
					// The adapter returns the first row for the touched letter's first character;
					// -1 means there is none, and the touch is ignored.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						listView.setSelection(position + listView.getHeaderViewsCount());
					}
				}
			}
		});
	}
	private void addHeader(){
		headerView = getActivity().getLayoutInflater().inflate(
				R.layout.item_chat_friends_headerview, null);
		rl_newfriend = (RelativeLayout) headerView.findViewById(R.id.rl_newfriend);
		iv_newfriend = (ImageView) headerView.findViewById(R.id.iv_newfriend);
		rl_newfriend.setOnClickListener(this);
		layout_header_near = (RelativeLayout) headerView.findViewById(R.id.layout_header_near);
		iv_header_near = (ImageView) headerView.findViewById(R.id.iv_header_near);
		layout_header_near.setOnClickListener(this);
		layout_header_phone = (RelativeLayout) headerView.findViewById(R.id.layout_header_phone);
		iv_header_phone = (ImageView) headerView.findViewById(R.id.iv_header_phone);
		layout_header_phone.setOnClickListener(this);
		iv_newfriend_redpoint = (ImageView) headerView.findViewById(R.id.iv_newfriend_redpoint);
	}

	@SuppressLint("CutPasteId")
	private void initView() {
		addHeader();
		// getView() is available here because onActivityCreated runs after onCreateView has
		// returned the layout.
		listView = (ListView) getView().findViewById(R.id.contact_list);
		sideBar = (MyLetterListView) getView()
				.findViewById(R.id.ContactLetterListView);
		mClearEditText = (ClearEditText) getView()
				.findViewById(R.id.filter_edit);
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Rebuilds the matches from allUbs each time: empty text keeps every friend, and other
		// text keeps names that contain it or whose spelling starts with it. ubs is then replaced
		// with the matches and sorted by PaiXuUtils.
		filerUbs.clear();
		if (TextUtils.isEmpty(filterStr)) {
			filerUbs.addAll(allUbs);
		}else{
			for (ModelBean modelBean : allUbs) {
				String name = modelBean.getNickName();
				if (name.indexOf(filterStr.toString()) != -1
						|| CharacterParser.getInstance().getSelling(name).startsWith(
								filterStr.toString())) {
					filerUbs.add(modelBean);
				}
			}
		}
		ubs.clear();
		ubs.addAll(filerUbs);
		PaiXuUtils.sort(ubs);
		adapter.notifyDataSetChanged();
	}


	/**
	 * 查询好友
	 */
	private void chatListInterfect() {
		showWaitDialog();
		String formatUrl = String.format("https://api.yitu-server.example/index.php?r=default/firstpage/friends&id=%1$s&token=%2$s", UserInfoBean.id,UserInfoBean.token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), formatUrl, null, this, HttpStaticApi.HTTP_CHATLIST);
	}
	
	@Override
	public void backSuccessHttp(String json, int method) {
		super.backSuccessHttp(json, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_CHATLIST:
			FrendListBean flb = GsonUtil.GsonToBean(json, FrendListBean.class);
				// A state of 1 is treated as success; any other value shows the server message as
				// a toast and leaves the lists unchanged.
				if (flb.state == 1) {
					if (!flb.counts.equals("")) {
						iv_newfriend_redpoint.setVisibility(View.VISIBLE);
					}else{
						iv_newfriend_redpoint.setVisibility(View.GONE);
					}
					List<FrendListBean.FrendBean> fbs = flb.list;
					ubs.clear();
					allUbs.clear();
					// ubs and allUbs are distinct lists, so clearing ubs in filterData leaves
					// allUbs intact.
					allUbs.addAll(ModelBean.freidToModel(fbs));
					ubs.addAll(ModelBean.freidToModel(fbs));
					adapter.notifyDataSetChanged();
					// Setting the text fires the watcher, so filterData runs with empty text,
					// copies allUbs into ubs and sorts it, replacing the unsorted rows shown just
					// above.
					mClearEditText.setText("");
					
				}else{
					ToastUtil.makeShortText(getActivity(), flb.message);
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == rl_newfriend.getId()) {
			iv_newfriend_redpoint.setVisibility(View.GONE);
			startActivity(new Intent(getActivity(),ChatNewFriend.class));
		} else if (id == layout_header_near.getId()) {
			startActivity(new Intent(getActivity(),ChatNearFriendActivity.class));
		} else if (id == layout_header_phone.getId()) {
			startActivity(new Intent(getActivity(),ChatContactActivity.class));
		}

	}

	public void refresh() {
		try {
			// Runs the request on the UI thread; if there is no activity, the exception from the
			// null getActivity() is caught and printed.
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					chatListInterfect();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void myClick(View view, int type,int positon) {
		switch (type) {
		case 0:
			// The tapped view's tag is read as that row's ModelBean; type 0 opens the profile and
			// type 1 opens ChatActivity with chatType 1 and the friend's ids, picture and name.
			selectMb = (ModelBean) view.getTag();
			Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
			intent.putExtra("friends_id", selectMb.getId());
			startActivity(intent);
			break;
		case 1:
			selectMb = (ModelBean) view.getTag();
			String friends_id = selectMb.getId();
			String hx_id = selectMb.getHx_id();
			String logo = selectMb.getPic();
			String username = selectMb.getNickName();
			Intent chatIntent = new Intent(getActivity(), ChatActivity.class);
			chatIntent.putExtra("chatType", 1);
			chatIntent.putExtra("friends_id",friends_id);
			chatIntent.putExtra("hx_id", hx_id);
			chatIntent.putExtra("logo", logo);
			chatIntent.putExtra("username", username);
			startActivity(chatIntent);
			break;
		}
		
	}

	@Override
	public void myLongClick(View view, int type) {
		
	}

}
