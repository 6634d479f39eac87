/*
 * Hosts the home screen's three content pages in a ViewPager, with three text tabs whose colour
 * and icon mark the current page. Tab clicks and swipes both go through selectTab, which keeps the
 * tabs and the pager in step. The title bar's left button depends on the page: on page 0 it opens
 * ClassifyActivity for a result, and on page 2 it opens a city wheel popup, fetching the city list
 * over HTTP the first time. The classify result comes back through uploadPhotoBack, which stores
 * the choice in MainActivity.instance and refreshes the works page. A saved city choice is sent
 * out as a local broadcast.
 */
package com.obbero.yitu.shouye;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ActivityUtils;
import com.obbero.utils.UploadPhotoBack;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFragmentPagerAdapter;
import com.obbero.yitu.chat.util.WheelHelp;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ShouYeFragment extends BaseFragment implements View.OnClickListener,
		UploadPhotoBack, WheelHelp {

	private TextView tv_yszp;
	private TextView tv_yshd;
	private TextView tv_tjcf;
	/**
	 * Assigned to the current instance in initView. getActivity().startActivityForResult delivers
	 * results to the activity rather than this fragment, and uploadPhotoBack handles them when it
	 * is called through this reference.
	 */
	public static UploadPhotoBack uploadPhotoBack;

	/**
	 * The last category chosen in ClassifyActivity, sent back to it as extras the next time it
	 * opens; both stay null until a result arrives.
	 */
	String type, type_id;

	private ViewPager mViewPager;

	/**
	 * Request code for ClassifyActivity, matched in uploadPhotoBack.
	 */
	public static final int FRAGMENTSTHREE = 5;

	private PopupWindow cityPop;

	private BaseFragment tjfcFragment, yszpFragment, yshdFragment;
	private MyFragmentPagerAdapter adapter;
	private ArrayList<Fragment> fragments;
	/**
	 * Null until the first city list parses successfully; cityListInterface uses null to decide
	 * whether to fetch the list or show the popup.
	 */
	private ArrayList<HashMap<String, Object>> countryList;
	private String name, id, cid, cname;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The view is built only once. On later calls the cached view is detached from its old
		// parent first, because a View with a parent cannot be added to another one.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.layout_shouye, null);
			setTitle(rootView, TITLE_TYPE_TEXT, "艺旅", TITLE_TYPE_IMG, R.drawable.icon_guolv, TITLE_TYPE_IMG,
					R.drawable.icon_search);
			// initView must run first, since initListener and intData (through selectTab) use the
			// views it looks up.
			initView();
			initListener();
			intData();
			leftDo();
			rightDo();
		} else {
			ViewGroup viewGroup = (ViewGroup) rootView.getParent();
			if (viewGroup != null) {
				viewGroup.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	protected void leftDoWhat() {
		// Page 1 has no left action, which matches its title bar showing text in place of the
		// filter icon.
		if (mViewPager.getCurrentItem() == 0) {
			Intent intent = new Intent(getActivity(), ClassifyActivity.class);
			intent.putExtra("type", type);
			intent.putExtra("type_id", type_id);
			getActivity().startActivityForResult(intent, FRAGMENTSTHREE);
			MainActivity.uploadType = "5";
		}
		if (mViewPager.getCurrentItem() == 2) {
			cityListInterface();
		}
	}

	@Override
	protected void rightDoWhat() {
		Intent intent = new Intent(getActivity(), SearchActivity.class);
		startActivity(intent);
	}

	private void intData() {
		fragments = new ArrayList<Fragment>();
		yshdFragment = new YishuHuoDongTwoFragment();
		yszpFragment = new YishuZuoPinTwoFragment();
		tjfcFragment = new TuJingFengcaiTwoFragment();
		fragments.add(yszpFragment);
		fragments.add(yshdFragment);
		fragments.add(tjfcFragment);
		adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
				fragments);
		// With three pages, a limit of 2 keeps every child fragment alive whichever page is
		// showing.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setAdapter(adapter);
		// Called after the adapter is set so the pager has a page 0 to move to.
		selectTab(0);
	}

	private void initListener() {
		tv_yszp.setOnClickListener(this);
		tv_yshd.setOnClickListener(this);
		tv_tjcf.setOnClickListener(this);

	}

	private void initView() {
		uploadPhotoBack = this;
		mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
		tv_yszp = (TextView) rootView.findViewById(R.id.tv_yszp);
		tv_yshd = (TextView) rootView.findViewById(R.id.tv_yshd);
		tv_tjcf = (TextView) rootView.findViewById(R.id.tv_tjcf);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// onPageScrolled fires many times during a swipe, so the title is set again from the
			// current item on each call.
			if (mViewPager.getCurrentItem() == 1) {
				setTitle(rootView, TITLE_TYPE_TEXT, "艺旅", TITLE_TYPE_TEXT, R.string.kong, TITLE_TYPE_IMG,
						R.drawable.icon_search);
			}
			if (mViewPager.getCurrentItem() == 0) {
				setTitle(rootView, TITLE_TYPE_TEXT, "艺旅", TITLE_TYPE_IMG, R.drawable.icon_guolv, TITLE_TYPE_IMG,
						R.drawable.icon_search);

			}
			if (mViewPager.getCurrentItem() == 2) {
				setTitle(rootView, TITLE_TYPE_TEXT, "艺旅", TITLE_TYPE_IMG, R.drawable.icon_guolv, TITLE_TYPE_IMG,
						R.drawable.icon_search);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// The item is already current here, so ViewPager returns early, and the setCurrentItem
			// inside selectTab does not trigger onPageSelected again.
			mViewPager.setCurrentItem(position);
			selectTab(position);
		}
	};

	/**
	 * Resets all three tabs to grey text and plain icons. setBounds is needed because
	 * setCompoundDrawables draws with the drawable's own bounds, which start empty.
	 */
	public void clear() {
		tv_yszp.setTextColor(getResources().getColor(R.color.text_black_gray));
		tv_yshd.setTextColor(getResources().getColor(R.color.text_black_gray));
		tv_tjcf.setTextColor(getResources().getColor(R.color.text_black_gray));
		Drawable zuopin = getResources().getDrawable(R.drawable.home_zuopin_icon);
		zuopin.setBounds(0, 0, zuopin.getMinimumWidth(), zuopin.getMinimumHeight());
		tv_yszp.setCompoundDrawables(zuopin, null,
				null, null);
		Drawable huodong = getResources().getDrawable(R.drawable.home_huodong_icon);
		huodong.setBounds(0, 0, huodong.getMinimumWidth(), huodong.getMinimumHeight());
		tv_yshd.setCompoundDrawables(huodong, null,
				null, null);
		Drawable yitu = getResources().getDrawable(R.drawable.home_tuxing_icon);
		yitu.setBounds(0,0,yitu.getMinimumWidth(),yitu.getMinimumHeight());
		tv_tjcf.setCompoundDrawables(yitu, null,
				null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yszp:
			selectTab(0);
			break;
		case R.id.tv_yshd:
			selectTab(1);
			break;
		case R.id.tv_tjcf:
			selectTab(2);
			break;
		default:
			break;
		}
	}

	/**
	 * Calls clear and then highlights one tab. A pos outside 0–2 leaves every tab unhighlighted
	 * and the page unchanged.
	 */
	private void selectTab(int pos) {
		clear();
		Drawable huodong;
		Drawable zuopin;
		Drawable yitu;
		switch (pos) {
		case 0:
			zuopin = getResources().getDrawable(
					R.drawable.home_zuopin_icon_press);
			zuopin.setBounds(0, 0, zuopin.getMinimumWidth(), zuopin.getMinimumHeight());
			tv_yszp.setCompoundDrawables(zuopin, null,
					null, null);
			tv_yszp.setTextColor(getResources().getColor(
					R.color.bg_blue));
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			huodong = getResources().getDrawable(
					R.drawable.home_huodong_icon_press);
			huodong.setBounds(0, 0, huodong.getMinimumWidth(), huodong.getMinimumHeight());
			tv_yshd.setCompoundDrawables(huodong, null,
					null, null);
			tv_yshd.setTextColor(getResources().getColor(
					R.color.bg_blue));
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			yitu = getResources().getDrawable(
					R.drawable.home_tuxing_icon_press);
			yitu.setBounds(0, 0, yitu.getMinimumWidth(), yitu.getMinimumHeight());
			tv_tjcf.setCompoundDrawables(yitu, null,
					null, null);
			tv_tjcf.setTextColor(getResources().getColor(
					R.color.bg_blue));
			mViewPager.setCurrentItem(2);
			break;
		}
	}

	@Override
	public void uploadPhotoBack(int requestCode, int resultCode, Intent data) {
		// Only RESULT_CANCELED is skipped, so RESULT_OK and any custom result code are processed.
		if (resultCode != Activity.RESULT_CANCELED) {

			switch (requestCode) {
			case FRAGMENTSTHREE:
				if (data != null) {
					type = data.getStringExtra("type");
					type_id = data.getStringExtra("type_id");
					// Depends on MainActivity.instance and YishuZuoPinTwoFragment.instance both
					// being set when the result arrives.
					MainActivity.instance.type = type;
					MainActivity.instance.type_id = type_id;
					YishuZuoPinTwoFragment.instance.refresh();
				}
				break;
			}
		}
	}

	/**
	 * 城市选择：已有列表时直接弹出，否则先请求城市列表
	 */
	private void cityListInterface() {

		if (countryList != null) {
			cityPop = ActivityUtils.initWheelPop(cityPop, tv_tjcf,
					getActivity(), countryList, this);
		} else {
			showWaitDialog();
			String url = "https://api.example/index.php?r=default/firstpage/city";
			// The case key HTTP_CITYLIST must match the one handled in backSuccessHttp.
			AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null,
					ShouYeFragment.this, HttpStaticApi.HTTP_CITYLIST);

		}
	}

	@Override
	public void backSuccessHttp(String data, int caseKey) {
		super.backSuccessHttp(data, caseKey);
		// The wait dialog is dismissed for every caseKey, not only the city list.
		dismissWaitDialog();
		switch (caseKey) {
		case HttpStaticApi.HTTP_CITYLIST:// 城市列表
			try {
				// If parsing throws, countryList keeps its previous value. When that is null, the
				// next tap on the left button requests the list again.
				countryList = (ArrayList<HashMap<String, Object>>) ParserUtil
						.parserCityList(data).getSerializable("list");
				cityPop = ActivityUtils.initWheelPop(cityPop, tv_tjcf,
						getActivity(), countryList, this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void wheelCancel() {
		// cityPop is always set by initWheelPop before the wheel can call back.
		cityPop.dismiss();
	}

	@Override
	public void wheelSave(int type, int countryPos, int cityPos) {
		// Only type 1 is handled; any other type leaves the popup open.
		switch (type) {
		case 1:
			cityPop.dismiss();
			// Each country map holds an "id" and a "lists" of city maps. For example, countryPos 0
			// and cityPos 2 give pid from countryList[0]["id"] and tid from
			// countryList[0]["lists"][2]["tid"].
			ArrayList<HashMap<String, Object>> list = (ArrayList<HashMap<String, Object>>) countryList
					.get(countryPos).get("lists");
			String pid = (String) countryList.get(countryPos).get("id");
			String tid = (String) list.get(cityPos).get("tid");
			Intent intent = new Intent();
			// Receivers must register this exact action string, spelling included, to get pid and
			// tid.
			intent.setAction("shouyefragmemt");
			intent.putExtra("pid", pid);
			intent.putExtra("tid", tid);
			LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
			break;
		}
	}
}
