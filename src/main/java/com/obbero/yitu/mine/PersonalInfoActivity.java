/*
 * Shows one user's profile: a header with name, signature, personality, influence count, avatar
 * and VIP badge, and three swipeable fragments chosen by tab labels. initView reads the friends_id
 * and phone extras and asks the server for either the signed-in user's own info or another user's
 * info. backSuccessHttp fills the header and sets the title's right button to add or delete a
 * friend. rightDoWhat sends that request, and its success reloads the profile. Tab clicks and page
 * swipes both go through setTabSelection, which resets all tab styles before highlighting one.
 * initView must run before initListener and intData, because both use the views it looks up.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.BaseFragmentActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFragmentPagerAdapter;
import com.obbero.yitu.chat.ChatActivity;
import com.obbero.yitu.chat.ContactlistFragmentTwo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 个人主页
 * 
 */
public class PersonalInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	/**
	 * Static handle to the newest instance; initView assigns it.
	 */
	public static PersonalInfoActivity instance;

	private ViewPager mViewPager;
	private ImageButton ib_tochat;

	/**
	 * The first three labels are the tabs for pages 0, 1 and 2; the rest make up the profile
	 * header.
	 */
	private TextView tv_yszp, tv_yshd, tv_tjcf, tv_name, tv_signature, tv_info_personality, tv_info_influence;
	private RoundImageView touxiang;
	private ImageView iv_info_vip;
	private FragmentManager fragmentManager;
	/**
	 * The three page fragments are created in intData. The same objects go into the adapter list
	 * and into the transactions in setTabSelection.
	 */
	private BaseFragment yszpFragment;
	private BaseFragment yshdFragment;
	private BaseFragment tjfcFragment;
	private MyFragmentPagerAdapter adapter;
	private ArrayList<Fragment> fragments;
	/**
	 * Sent as the page parameter of both profile requests and never changed here.
	 */
	private String page = "1";
	/**
	 * Owner of the shown profile. It starts from the intent extra and is replaced by users_id from
	 * the profile response.
	 */
	public String friends_id = "";
	/**
	 * "0" means not a friend and "1" means a friend, taken from the profile response. It stays
	 * empty until that response arrives, so rightDoWhat sends nothing before then.
	 */
	private String id_friend = "";
	/**
	 * 环信ID
	 */
	private String hx_id;
	/**
	 * 头像
	 */
	private String logo;
	/**
	 * * 用户姓名
	 */
	private String username = "";
	/**
	 * Optional intent extra. When set, it is passed to the other-user profile request.
	 */
	public String phone = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Assigned before intData, which gives it to the adapter, and before setTabSelection
		// starts transactions on it.
		fragmentManager = getSupportFragmentManager();
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mine_personalinfo);
		initView();
		initListener();
		intData();
		registerBack();
	}

	@Override
	protected void rightDoWhat() {
		// Any id_friend other than "0" or "1", such as the empty start value, sends no request.
		if (id_friend.equals("0")) {
			addFriendInterfect(friends_id);
		} else if (id_friend.equals("1")) {
			delFriendInterfect(friends_id);
		}
		super.rightDoWhat();

	}

	/**
	 * Returns the support FragmentManager, fetching it first if onCreate has not set it yet.
	 */
	public FragmentManager getFM() {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		return fragmentManager;
	}

	private void intData() {
		fragments = new ArrayList<Fragment>();
		yszpFragment = new MineYishuZuoPinFragment();
		yshdFragment = new MineYishuHuoDongFragment();
		tjfcFragment = new MineTuJingFengcaiFragment();
		fragments.add(yszpFragment);
		fragments.add(yshdFragment);
		fragments.add(tjfcFragment);

		// List order fixes the page index: 0 works, 1 activities, 2 the third tab. This matches
		// the indices used by onClick and setTabSelection.
		adapter = new MyFragmentPagerAdapter(fragmentManager, fragments);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setAdapter(adapter);
		// Opens on the first tab; this also styles its label and moves the pager to page 0.
		setTabSelection(0);

	}

	private void initListener() {
		tv_yszp.setOnClickListener(this);
		tv_yshd.setOnClickListener(this);
		tv_tjcf.setOnClickListener(this);
		ib_tochat.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(pageListener);

	}

	private void initView() {
		instance = this;
		// Missing extras become "", so the equals checks below and in backSuccessHttp have a
		// non-null value to work on.
		friends_id = getIntent().getStringExtra("friends_id");
		if (friends_id == null) {
			friends_id = "";
		}
		phone = getIntent().getStringExtra("phone");
		if (phone == null) {
			phone = "";
		}
		// Unlike friends_id and phone, username may stay null until the profile response sets it.
		username = getIntent().getStringExtra("username");
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		ib_tochat = (ImageButton) findViewById(R.id.ib_tochat);
		tv_yszp = (TextView) findViewById(R.id.tv_yszp);
		tv_yshd = (TextView) findViewById(R.id.tv_yshd);
		tv_tjcf = (TextView) findViewById(R.id.tv_tjcf);
		iv_info_vip = (ImageView) findViewById(R.id.iv_info_vip);
		touxiang = (RoundImageView) findViewById(R.id.touxiang);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_signature = (TextView) findViewById(R.id.tv_signature);
		tv_info_personality = (TextView) findViewById(R.id.tv_info_personality);
		tv_info_influence = (TextView) findViewById(R.id.tv_info_influence);

		// Own id: the chat button is hidden and the own-info request is sent. Any other id: the
		// chat button is shown and that user's info is requested.
		if (!StringUtil.isEmpty(friends_id)) {
			if (friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.GONE);
				personalInfoInterfect();
			} else if (!friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.VISIBLE);
				otherPersonalInfoInterfect(friends_id, phone);
			}
		}
		// A non-empty phone always requests other-user info, passing friends_id as it stands, even
		// if empty.
		if (!StringUtil.isEmpty(phone)) {
			ib_tochat.setVisibility(View.VISIBLE);
			otherPersonalInfoInterfect(friends_id, phone);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_yszp:
			setTabSelection(0);
			break;
		case R.id.tv_yshd:
			setTabSelection(1);
			break;
		case R.id.tv_tjcf:
			setTabSelection(2);
			break;
		case R.id.ib_tochat:
			// hx_id and logo come from the profile response, so both are null if the button is
			// tapped before it arrives.
			Intent intent = new Intent(this, ChatActivity.class);
			intent.putExtra("chatType", 1);
			intent.putExtra("friends_id", friends_id);
			intent.putExtra("hx_id", hx_id);
			intent.putExtra("logo", logo);
			intent.putExtra("username", username);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// setTabSelection calls setCurrentItem with the same position. ViewPager treats that
			// as no change, so this listener is not entered again.
			mViewPager.setCurrentItem(position);
			setTabSelection(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标
	 */
	private void setTabSelection(int index) {
		// Resets all three labels first, then hides all three fragments in one transaction. Next
		// it shows the chosen fragment and its neighbours, restyles the chosen label and moves the
		// pager. Example: index 2 hides all three, shows the third fragment and yshdFragment,
		// gives tv_tjcf the pressed icon and blue text, and selects page 2.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			// 选中艺术作品tab时，改变控件的图片和文字颜色
			if (yszpFragment == null) {
				transaction.add(R.id.content, yszpFragment);
			} else {
				transaction.show(yszpFragment);
			}
			// The page beside it stays shown too, or a swipe brings it in blank.
			transaction.show(yshdFragment);
			Drawable zuoping = getResources().getDrawable(R.drawable.home_zuopin_icon_press);
			/// 这一步必须要做,否则不会显示.
			zuoping.setBounds(0, 0, zuoping.getMinimumWidth(), zuoping.getMinimumHeight());
			tv_yszp.setCompoundDrawables(zuoping, null, null, null);
			tv_yszp.setTextColor(getResources().getColor(R.color.bg_blue));
			mViewPager.setCurrentItem(0);
			break;
		case 1:
			if (yshdFragment == null) {
				transaction.add(R.id.content, yshdFragment);
			} else {
				transaction.show(yshdFragment);
			}
			// The middle page has a neighbour on each side, so both stay shown.
			transaction.show(yszpFragment).show(tjfcFragment);
			Drawable huodong = getResources().getDrawable(R.drawable.home_huodong_icon_press);
			/// 这一步必须要做,否则不会显示.
			huodong.setBounds(0, 0, huodong.getMinimumWidth(), huodong.getMinimumHeight());
			tv_yshd.setCompoundDrawables(huodong, null, null, null);
			tv_yshd.setTextColor(getResources().getColor(R.color.bg_blue));
			mViewPager.setCurrentItem(1);
			break;
		case 2:
			if (tjfcFragment == null) {
				transaction.add(R.id.content, tjfcFragment);
			} else {
				transaction.show(tjfcFragment);
			}
			transaction.show(yshdFragment);
			Drawable tuxing = getResources().getDrawable(R.drawable.home_tuxing_icon_press);
			/// 这一步必须要做,否则不会显示.
			tuxing.setBounds(0, 0, tuxing.getMinimumWidth(), tuxing.getMinimumHeight());
			tv_tjcf.setCompoundDrawables(tuxing, null, null, null);
			tv_tjcf.setTextColor(getResources().getColor(R.color.bg_blue));
			mViewPager.setCurrentItem(2);
			break;
		}
		// A single commit applies the hides and shows together.
		transaction.commit();
	}

	/**
	 * 隐藏所有的Fragment。
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks let this run even if a fragment has not been created.
		if (yshdFragment != null) {
			transaction.hide(yshdFragment);
		}
		if (yszpFragment != null) {
			transaction.hide(yszpFragment);
		}
		if (tjfcFragment != null) {
			transaction.hide(tjfcFragment);
		}

	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// Returns every tab to gray text and its unpressed icon, so only the tab picked afterwards
		// stands out.
		tv_yszp.setTextColor(getResources().getColor(R.color.text_black_gray));
		tv_yshd.setTextColor(getResources().getColor(R.color.text_black_gray));
		tv_tjcf.setTextColor(getResources().getColor(R.color.text_black_gray));

		Drawable zuoping = getResources().getDrawable(R.drawable.home_zuopin_icon);
		/// 这一步必须要做,否则不会显示.
		zuoping.setBounds(0, 0, zuoping.getMinimumWidth(), zuoping.getMinimumHeight());
		tv_yszp.setCompoundDrawables(zuoping, null, null, null);
		Drawable huodong = getResources().getDrawable(R.drawable.home_huodong_icon);
		/// 这一步必须要做,否则不会显示.
		huodong.setBounds(0, 0, huodong.getMinimumWidth(), huodong.getMinimumHeight());
		tv_yshd.setCompoundDrawables(huodong, null, null, null);
		Drawable tuxing = getResources().getDrawable(R.drawable.home_tuxing_icon);
		/// 这一步必须要做,否则不会显示.
		tuxing.setBounds(0, 0, tuxing.getMinimumWidth(), tuxing.getMinimumHeight());
		tv_tjcf.setCompoundDrawables(tuxing, null, null, null);
	}

	private void otherPersonalInfoInterfect(String fid, String phone) {
		showWaitDialog();
		String url = "https://app.example/index.php?r=default/firstpage/otherInfo&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s&lat=%7$s&lng=%8$s";
		String title = "艺术作品";
		// Arguments fill the numbered placeholders in order: id, token, fid, page, title, phone,
		// lat, lng.
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, fid, page, title, phone, UserInfoBean.lat, UserInfoBean.lng);
		// Uses the same code as the own-info request, so one branch of backSuccessHttp handles
		// both replies.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_MINE_PERSONALINFO);
	}

	/**
	 * 个人信息
	 */
	private void personalInfoInterfect() {
		showWaitDialog();
		String url = "https://app.example/index.php?r=default/firstpage/infos&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lat=%5$s&lng=%6$s";
		String title = "艺术作品";
		// No fid or phone here; the user is identified by id and token alone.
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, page, title, UserInfoBean.lat, UserInfoBean.lng);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_MINE_PERSONALINFO);
	}

	/***
	 * 删除好友接口
	 * 
	 */
	private void delFriendInterfect(String fid) {
		showWaitDialog();
		String url = "https://app.example/index.php?r=default/firstpage/unsetfriene&id=%1$s&token=%2$s&fid=%3$s";
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, fid);
		// The reply arrives in backSuccessHttp under HTTP_MINE_DELFRIEND.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_MINE_DELFRIEND);

	}

	/***
	 * 加为好友接口
	 * 
	 */
	private void addFriendInterfect(String fid) {
		showWaitDialog();
		String url = "https://app.example/index.php?r=default/firstpage/setfriend&id=%1$s&token=%2$s&fid=%3$s";
		url = String.format(url, UserInfoBean.id, UserInfoBean.token, fid);
		// The reply arrives in backSuccessHttp under HTTP_MINE_ADDFRIEND.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_MINE_ADDFRIEND);

	}

	@Override
	public void backSuccessHttp(String msg, int method) {
		super.backSuccessHttp(msg, method);
		// The wait dialog is closed for every request code before branching.
		dismissDialog();
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PERSONALINFO:// 他人信息
			Bundle bundle;
			try {
				bundle = ParserUtil.parserPersonalInfo(msg);
				bundle.getString("logo_id");
				username = bundle.getString("name");
				// Replacing friends_id with the server's users_id gives a profile opened by phone
				// alone a real id. Later add, delete and reload calls use that id.
				friends_id = bundle.getString("users_id");
				hx_id = bundle.getString("hx_id");
				tv_name.setText(username);
				id_friend = bundle.getString("id_friend");
				// Own profile: the right title slot is left blank. Otherwise rightDo() enables the
				// right button, which is labelled "加好友" when id_friend is "0" and "删除" when it is
				// "1".
				if (friends_id.equals(UserInfoBean.id)) {
					setTitle(TITLE_TYPE_TEXT, R.string.personalinfo, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);

				} else if (!friends_id.equals(UserInfoBean.id)) {
					rightDo();
					if (id_friend.equals("0")) {
						setTitle(TITLE_TYPE_TEXT, R.string.personalinfo, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, "加好友");
					}
					if (id_friend.equals("1")) {
						setTitle(TITLE_TYPE_TEXT, R.string.personalinfo, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, "删除");
					}
				}

				String gexing = bundle.getString("gexing");
				tv_info_personality.setText(gexing);
				String jieshao = bundle.getString("jieshao");
				tv_signature.setText(jieshao);
				String count = bundle.getString("count");
				tv_info_influence.setText("艺旅影响力：" + count);
				logo = bundle.getString("logo");
				// Loads the avatar URL with the app's shared head-image options.
				ImageLoader.getInstance().displayImage(logo, touxiang, MyApplication.optionsHead);

				// "0" hides the badge, "1" shows the yellow one and "2" the blue one. Any other
				// value leaves the badge as the layout has it.
				String is_vip = bundle.getString("is_vip");
				if (is_vip.equals("0")) {
					iv_info_vip.setVisibility(View.GONE);
				}
				if (is_vip.equals("1")) {
					iv_info_vip.setBackgroundResource(R.drawable.img_detail_yellow_v);
				}
				if (is_vip.equals("2")) {
					iv_info_vip.setBackgroundResource(R.drawable.img_detail_blue_v);
				}

			} catch (JSONException e) {
				// On a parse error the header keeps whatever it showed before.
				e.printStackTrace();
			}

			break;
		case HttpStaticApi.HTTP_MINE_ADDFRIEND:// 加好友
			// After opening AddFriendActivity, the profile is requested again so id_friend and the
			// title button reflect the new state.
			Intent intent = new Intent(this, AddFriendActivity.class);
			startActivity(intent);
			if (friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.GONE);
				personalInfoInterfect();
			} else if (!friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.VISIBLE);
				otherPersonalInfoInterfect(friends_id, phone);
			}
			break;
		case HttpStaticApi.HTTP_MINE_DELFRIEND:// 删除好友
			ToastUtil.makeShortText(this, "好友已删除");
			if (friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.GONE);
				personalInfoInterfect();
			} else if (!friends_id.equals(UserInfoBean.id)) {
				ib_tochat.setVisibility(View.VISIBLE);
				otherPersonalInfoInterfect(friends_id, phone);
			}
			// The contact list is refreshed only when that fragment's instance exists.
			if (ContactlistFragmentTwo.instance != null) {
				ContactlistFragmentTwo.instance.refresh();
			}
			break;
		}

	}
}
