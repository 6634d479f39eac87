/*
 * Splash screen that fetches a list of ad image URLs, shows the one that matches the screen size,
 * and then moves on to either the home screen or the login screen. onCreate registers the activity
 * with the application and starts the GET request. The HTTP helper reports back through
 * backSuccessHttp or backFailureHttp with the request code. On success the image is chosen and a
 * three-second TimeCount starts, whose onFinish calls doFinish. On failure doFinish runs at once
 * and skips the ad. doFinish then picks the next screen on a background thread.
 */
package com.obbero.yitu.ad;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.chat.util.DemoHXSDKHelper;
import com.obbero.yitu.login.UserLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

/**
 * 启动页
 */
public class AdActivity extends BaseActivity {
	private ImageView iv_ad;// 广告图片
	/**
	 * Only created after a successful ad response; if it is never started, doFinish is not reached
	 * through the timer.
	 */
	private TimeCount countdown;// 定时跳转Class

	/**
	 * Image URLs read from the parsed response, one per supported screen size.
	 */
	private String logo_one, logo_two, logo_three, logo_four, logo_ficve, logo;// 广告网址

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(AdActivity.this);
		setContentView(R.layout.layout_ad);
		initView();
		adInterface();
	}

	private void initView() {
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
	}

	/**
	 * 广告接口请求
	 */
	private void adInterface() {
		String url = "https://x7.server.example/index.php?r=default/firstpage/logolist";
		// Passing this activity as the callback routes the reply to backSuccessHttp or
		// backFailureHttp, tagged with HTTP_AD so the switch below can tell it apart.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, AdActivity.this, url, null, this, HttpStaticApi.HTTP_AD);
	}

	@Override
	public void backSuccessHttp(String returnJson, int requestCode) {
		super.backSuccessHttp(returnJson, requestCode);
		switch (requestCode) {
		case HttpStaticApi.HTTP_AD:
			try {
				// The parsed Bundle is read by the keys "logo_one" to "logo_ficve". A
				// JSONException here is only printed, so no timer is started on that path.
				Bundle bundle = ParserUtil.parserAd(returnJson);
				logo_one = bundle.getString("logo_one");
				logo_two = bundle.getString("logo_two");
				logo_three = bundle.getString("logo_three");
				logo_four = bundle.getString("logo_four");
				logo_ficve = bundle.getString("logo_ficve");
				WindowManager wm = this.getWindowManager();
				Display display = wm.getDefaultDisplay();
				// The width and height are turned into strings and compared with equals against
				// fixed sizes. For example, a 720x1280 display matches the fourth branch and shows
				// logo_four.
				String screenWidth = display.getWidth() + "";// 屏幕的宽
				String screenHeight = display.getHeight() + "";// 屏幕的高
				if (screenWidth.equals("640") && screenHeight.equals("960")) {
					ImageLoader.getInstance().displayImage(logo_one, iv_ad, MyApplication.optionsHead);
				} else if (screenWidth.equals("640") && screenHeight.equals("1136")) {
					ImageLoader.getInstance().displayImage(logo_two, iv_ad, MyApplication.optionsHead);
				} else if (screenWidth.equals("480") && screenHeight.equals("800")) {
					ImageLoader.getInstance().displayImage(logo_three, iv_ad, MyApplication.optionsHead);
				} else if (screenWidth.equals("720") && screenHeight.equals("1280")) {
					ImageLoader.getInstance().displayImage(logo_four, iv_ad, MyApplication.optionsHead);
				} else if (screenWidth.equals("1080") && screenHeight.equals("1920")) {
					ImageLoader.getInstance().displayImage(logo_ficve, iv_ad, MyApplication.optionsHead);
				} else {
					ImageLoader.getInstance().displayImage(logo_ficve, iv_ad, MyApplication.optionsHead);
				}
				// The timer runs for 3000 ms with a tick every 1000 ms. onTick is empty, so only
				// onFinish has an effect.
				countdown = new TimeCount(3000, 1000);
				countdown.start();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void backFailureHttp(String returnJson, int requestCode) {
		// On a failed request the ad is skipped and routing starts right away.
		doFinish();
		super.backFailureHttp(returnJson, requestCode);
	}

	/** 判断跳转到哪一个Activity **/
	private void doFinish() {
		// The group and conversation loading, including the fetch from the server, runs off the UI
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The home screen is chosen only when both the app's stored login flag and the
				// chat helper report logged in; otherwise the login screen opens.
				if (UserInfoBean.getIsLogin(AdActivity.this) && DemoHXSDKHelper.getInstance().isLogined()) {
					EMGroupManager.getInstance().loadAllGroups();
					EMChatManager.getInstance().loadAllConversations();
					try {
						// If fetching groups fails, the error is printed and goHome still runs.
						EMGroupManager.getInstance().getGroupsFromServer();
					} catch (EaseMobException e) {
						e.printStackTrace();
					}
					goHome();
				} else {
					goLoginActivity();
				}
			}
		}).start();
	}

	/**
	 * Called from doFinish's worker thread. finish() removes the splash screen, so pressing back
	 * does not return to it.
	 */
	private void goHome() {
		Intent intent = new Intent(AdActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	private void goLoginActivity() {
		Intent intent = new Intent(AdActivity.this, UserLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/* 定义一个倒计时的内部类 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			doFinish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}
	}
}
