/*
 * Shows the user's friends as a list ordered by the spelled-out form of each name, with a header
 * row of three entries, a search box and a side letter bar. On resume or refresh it requests the
 * friend list over HTTP, and backSuccessHttp passes the parsed maps to showFriends. showFriends
 * adds a display name, a photo and a one-character sort key to each map and appends it to items.
 * items is the full set, while list is the adapter's copy of what is shown; setAdapter refills
 * list from items or from a filtered subset. Each new ListAdapter rebuilds alphaIndexer and
 * sections, which the letter bar reads to jump to a group and to show a floating letter overlay.
 */
package com.obbero.yitu.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.customview.sortlistview.CharacterParser;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.LogUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.obbero.yitu.view.ClearEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;

public class ContactlistFragmentTest extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Set to the current fragment in initView; being public and static, it gives outside code a
	 * handle to this fragment, for example to call refresh.
	 */
	public static ContactlistFragmentTest instance = null;

	Context mContext = null;
	/**
	 * Full friend set built by showFriends, where each map carries the server fields plus "Name",
	 * "contactPhoto" and "Sort"; filterData searches it, and onResume and refresh empty it before
	 * reloading.
	 */
	private ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	MyLetterListView letterListView = null;
	ListView mListView = null;
	/**
	 * Rows the adapter shows; setAdapter replaces its contents in place, and row clicks read from
	 * it.
	 */
	List<Map<String, Object>> list;
	/**
	 * Maps each sort key to the list index of the first row with that key; every ListAdapter
	 * constructor replaces it.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private OverlayThread overlayThread;
	private Mycomparator comp;
	private TextView overlay;
	/**
	 * Sized to the shown list; only an index where a new sort key starts holds that key, and the
	 * other slots stay null.
	 */
	private String[] sections;
	private View view = null;
	private Handler handler;
	private CharacterParser characterParser;
	private List<Map<String, Object>> filterDateList;
	private ClearEditText mClearEditText;
	private BaseAdapter adapter;
	private RelativeLayout rl_newfriend,layout_header_near,layout_header_phone;
	private ImageView iv_newfriend,iv_newfriend_redpoint,iv_header_near,iv_header_phone;
	private String TAG=ContactlistFragmentTest.class.getSimpleName();

 
	 
	@SuppressWarnings("unused")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.layout_chat_yiyoulist, container,
				false);
		chatList = new ArrayList<Map<String, Object>>();
		mListView = (ListView) view.findViewById(R.id.contact_list);
		letterListView = (MyLetterListView) view
				.findViewById(R.id.ContactLetterListView);
		mClearEditText = (ClearEditText) view.findViewById(R.id.filter_edit);
		initView();
		list = new ArrayList<Map<String, Object>>();
		comp = new Mycomparator();
		// items is only filled by showFriends after the request made in onResume, so on first
		// creation this sort has nothing to order.
		Collections.sort(items, comp);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		overlayThread = new OverlayThread();
		// The overlay is added to the window here, and onDestroyView has to remove it.
		initOverlay();
		addHeader();
		// The first adapter is bound to the still empty list; later data goes through setAdapter,
		// which builds a new adapter.
		adapter = new ListAdapter(getActivity(), list);
		mListView.setAdapter(adapter);
		LogUtil.e(TAG+"onCreateView");
		return view;
	}

	@Override
	public void onDestroyView() {
		((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
		super.onDestroyView();
	}

	@Override
	public void onResume() {
		// Emptying the previous load keeps showFriends from appending the same friends a second
		// time when the response arrives.
		if (items.size()>0) {
			chatList.clear();
			items.clear();
		}
		chatListInterfect();
		super.onResume();
		LogUtil.e(TAG+"onResume");
	};

	/**
	 * 增加头部
	 */
	private void addHeader() {
		// Inflates the header row and adds it as the list's header, so data rows start one
		// position later in onItemClick and in letter jumps.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.item_chat_friends_headerview, null);
		rl_newfriend = (RelativeLayout) view.findViewById(R.id.rl_newfriend);
		iv_newfriend = (ImageView) view.findViewById(R.id.iv_newfriend);
		rl_newfriend.setOnClickListener(this);
		layout_header_near = (RelativeLayout) view.findViewById(R.id.layout_header_near);
		iv_header_near = (ImageView) view.findViewById(R.id.iv_header_near);
		layout_header_near.setOnClickListener(this);
		layout_header_phone = (RelativeLayout) view.findViewById(R.id.layout_header_phone);
		iv_header_phone = (ImageView) view.findViewById(R.id.iv_header_phone);
		layout_header_phone.setOnClickListener(this);
		// addHeader runs before mListView.setAdapter in onCreateView; older Android versions
		// reject a header added after the adapter is set.
		mListView.addHeaderView(view);
		iv_newfriend_redpoint = (ImageView) view.findViewById(R.id.iv_newfriend_redpoint);

	}

	@SuppressLint("CutPasteId")
	private void initView() {
		instance = this;
		characterParser = CharacterParser.getInstance();
		// Each edit filters again at once, because onTextChanged passes the whole current text to
		// filterData.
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
		LogUtil.e(TAG+"initView");
	}

	/**
	 * Copies the given rows into list and builds a new ListAdapter, whose constructor rebuilds
	 * alphaIndexer and sections for that content; a null argument leaves the list as it was.
	 */
	private void setAdapter(List<Map<String, Object>> list) {
		if (list != null) {
			ContactlistFragmentTest.this.list.clear();
			ContactlistFragmentTest.this.list.addAll(list);
			// 新的adapter按当前的列表建字母索引
			adapter = new ListAdapter(getActivity(), ContactlistFragmentTest.this.list);
			mListView.setAdapter(adapter);
		}
		LogUtil.e(TAG+"setAdapter");
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {

		filterDateList = new ArrayList<Map<String, Object>>();

		// With empty text, filterDateList becomes items itself, so the sort below reorders items.
		// Otherwise it collects each map whose name contains the text or whose CharacterParser
		// spelling starts with it; for example, "an" keeps "Dan" through the contains test.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = items;
		} else {
			filterDateList.clear();
			for (Map<String, Object> map : items) {
				String name = (String) map.get("Name");
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(map);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, comp);
		setAdapter(filterDateList);
	}

	private void initOverlay() {
		overlay = (TextView) LayoutInflater.from(getActivity()).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// Wrap-content size in an application window, neither touchable nor focusable, so touches
		// and keys go through to the list underneath.
		android.view.WindowManager.LayoutParams lp = new android.view.WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);

	}

	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		@Override
		public void onTouchingLetterChanged(final String s) {
			// A letter with no rows has no alphaIndexer entry, and the touch is ignored.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				// setSelection counts header rows too, so the data index is shifted by
				// getHeaderViewsCount.
				mListView.setSelection(position + mListView.getHeaderViewsCount());
				// The slot at a group's first index holds that group's key, so the overlay shows
				// the touched letter.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Removing the pending hide first restarts the one-second timer on each touch, so
				// the overlay stays up while the finger moves.
				handler.removeCallbacks(overlayThread);
				// 延迟一秒后执行，让overlay为不可见
				handler.postDelayed(overlayThread, 1000);
			}
		}

	}

	// 设置overlay不可见
	private class OverlayThread implements Runnable {

		@Override
		public void run() {
			// Posted through handler, which was created in onCreateView on the main thread, so the
			// view is changed on that thread.
			overlay.setVisibility(View.GONE);
		}

	}

	/**
	 * 为好友列表补充显示名、头像和排序字母后显示
	 * 
	 * @param friendList
	 */
	private void showFriends(ArrayList<Map<String, Object>> friendList) {
		if (friendList != null) {
			for (int i = 0; i < friendList.size(); i++) {
				Map<String, Object> map = friendList.get(i);
				// The "" + value form turns a missing name into the text "null" instead of
				// failing.
				String name = "" + map.get("name");
				// The sort key is the first character of the upper-cased full spelling; a digit
				// becomes "#", so a name whose spelling starts with "7" is filed under "#".
				String sortKey = CnToSpell.getFullSpell(name).toUpperCase()
						.substring(0, 1);
				if (sortKey.equals("0") || sortKey.equals("1")
						|| sortKey.equals("2") || sortKey.equals("3")
						|| sortKey.equals("4") || sortKey.equals("5")
						|| sortKey.equals("6") || sortKey.equals("7")
						|| sortKey.equals("8") || sortKey.equals("9")) {
					sortKey = "#";
				}
				String photo = "" + map.get("logo");
				// The same map object is updated and then added, so chatList and items share these
				// maps.
				map.put( "Name", name);
				map.put( "contactPhoto", photo);
				map.put( "Sort", sortKey);
				items.add(map);
			}
			Collections.sort(items, comp);
			setAdapter(items);
			// The listener is set again on each load and replaces the earlier one.
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 位置0是列表头部，显示的数据在list中
					Map<String, Object> item = list.get(position - 1);
					String friends_id = "" + item.get("friends_id");
					String hx_id = "" + item.get("hx_id");
					String logo = "" + item.get("logo");
					String username = "" + item.get("name");
					Intent intent = new Intent(getActivity(),
							ChatActivity.class);
					intent.putExtra("chatType", 1);
					intent.putExtra("friends_id", friends_id);
					intent.putExtra("hx_id", hx_id);
					intent.putExtra("logo", logo);
					intent.putExtra("username", username);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The constructor also writes the fragment's alphaIndexer and sections, so the adapter built
	 * last decides where letter jumps go.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<Map<String, Object>> list;
		private Context context;

		public ListAdapter(Context context, List<Map<String, Object>> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;
			this.context = context;

			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[list.size()];

			// A row starts a group when its Sort differs from the previous row's, and row 0
			// compares with " ". For example, keys A, A, B give alphaIndexer {A=0, B=2} and
			// sections [A, null, B].
			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).get("Sort").toString();
				Log.i("currentStr", currentStr);
				String previewStr = (i - 1) >= 0 ? list.get(i - 1).get("Sort")
						.toString() : " ";
				Log.i("previewStr", previewStr);
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).get("Sort").toString();
					Log.i("name", name);
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}
 
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the views cached in their ViewHolder tag; only new rows inflate
			// item_chat_contact.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_chat_contact, null);
				holder = new ViewHolder();
				holder.alpha = (TextView)convertView.findViewById(R.id.alpha);
				holder.iamge = (RoundImageView)convertView.findViewById(R.id.image);
				holder.name = (TextView)convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			String photo = ""+list.get(position).get("contactPhoto");
			final String friends_id =""+list.get(position).get("friends_id");
			ImageLoader.getInstance().displayImage(photo, holder.iamge, MyApplication.optionsHead);
			// A new listener is set on every bind and captures this row's friends_id, so a
			// recycled view opens the profile of the friend it now shows.
			holder.iamge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalInfoActivity.class);
					intent.putExtra("friends_id", friends_id);
					context.startActivity(intent);
				}
			});
			holder.name.setText(list.get(position).get("Name").toString());
			String currentStr = list.get(position).get("Sort").toString();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.get("Sort").toString() : " ";
			// Applies the same group rule as the constructor: the letter heading shows only on the
			// first row of a group. Hiding it on other rows clears a heading left on a recycled
			// view.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}

			return convertView;
		}
		
			private class ViewHolder{
				TextView alpha;
				RoundImageView iamge;
				TextView name;
			}

	}

	@SuppressWarnings("rawtypes")
	public class Mycomparator implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			@SuppressWarnings("unchecked")
			Map<String, Object> c1 = (Map<String, Object>) o1;
			@SuppressWarnings("unchecked")
			Map<String, Object> c2 = (Map<String, Object>) o2;
			Comparator cmp = Collator.getInstance(Locale.ENGLISH);
			return cmp.compare(CnToSpell.getFullSpell("" + c1.get("Name")), CnToSpell.getFullSpell("" + c2.get("Name")));
		}

	}

	/**
	 * 查询好友
	 */
	private void chatListInterfect() {

		// Shows the wait dialog and starts a GET carrying the logged-in user's id and token; the
		// reply reaches backSuccessHttp tagged HTTP_CHATLIST, which hides the dialog.
		showWaitDialog();
		String formatUrl = String.format("https://api.yitu-server.example/index.php?r=default/firstpage/friends&id=%1$s&token=%2$s", UserInfoBean.id,UserInfoBean.token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), formatUrl, null, this, HttpStaticApi.HTTP_CHATLIST);
		LogUtil.e(TAG+"chatListInterfect");
	}
	
	@Override
	public void backSuccessHttp(String json, int method) {
		super.backSuccessHttp(json, method);
		dismissWaitDialog();
		LogUtil.e(TAG+"backSuccessHttp");
		switch (method) {
		case HttpStaticApi.HTTP_CHATLIST:
			try {
				Bundle data = ParserUtil.parserChatList(json);
				// A non-empty "counts" string shows the red dot on the new-friend entry; an empty
				// one hides it.
				if (!data.getString("counts").equals("")) {
					iv_newfriend_redpoint.setVisibility(View.VISIBLE);
				}else{
					iv_newfriend_redpoint.setVisibility(View.GONE);
				}
				// The parsed list replaces chatList, and showFriends appends its maps to items; a
				// JSONException from the parser leaves both unchanged.
				chatList = (ArrayList<Map<String, Object>>) data.getSerializable("list");
				showFriends(chatList);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Header entries are matched by view id; opening the new-friend screen also hides the red
		// dot.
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
			// Runs the reload on the UI thread. If the fragment has no activity, getActivity()
			// returns null, and the exception is caught and printed.
			getActivity().runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					LogUtil.e(TAG+"refresh");
					if (items.size()>0) {
						items.clear();
						chatList.clear();
					}
					// Unlike onResume, this also empties list before the request.
					list.clear();
					chatListInterfect();
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Holds the last list from the server; its maps are the same objects that showFriends puts
	 * into items.
	 */
	private ArrayList<Map<String, Object>> chatList;
}
