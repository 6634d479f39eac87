/*
 * Base FragmentActivity with the same title-bar, click-wiring, wait-dialog and HTTP-routing
 * helpers as the plain Activity base, minus the image loader. back(data, encodingIndex, method)
 * closes the dialog and posts backSuccessHttp or backFailureHttp to MyApplication.handler. The
 * default success hook also calls dismissDialog, which does nothing if the dialog is already gone.
 * onCreate removes the window title before any content is set. MobclickAgent is told of resume in
 * onResume and of pause in onStop.
 */
package com.obbero.yitu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.http.HttpStaticApi;
import com.obbero.http.ObserverCallBack;
import com.obbero.utils.LogUtil;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BaseFragmentActivity extends FragmentActivity implements ObserverCallBack {
	/**
	 * Created, dismissed and nulled only inside runOnUiThread, and null when no dialog is pending.
	 */
	protected ProgressDialog waitDialog;
	/**
	 * Values for the three type arguments of setTitle; other values leave that slot unchanged.
	 */
	protected final int TITLE_TYPE_TEXT = 0, TITLE_TYPE_IMG = 1;
	public MyApplication application;
	public Map<String, String> map;
	public String AccessType = null;
	private boolean accessType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before any content is added, so subclasses must call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		application = (MyApplication) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any dialog still showing once the Activity is destroyed.
		dismissWaitDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the HXSDKHelper notifier each time this screen comes back to the foreground.
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The MobclickAgent pause report is made here in onStop, paired with onResume.
		MobclickAgent.onPause(this);
	}

	/**
	 * Each slot shows text for TITLE_TYPE_TEXT (a String, or an Integer string id) or an image for
	 * TITLE_TYPE_IMG (an Integer drawable id only). The other view in the pair is hidden, even
	 * when the value has neither accepted type.
	 */
	protected void setTitle(int titleType, Object title, int leftType, Object left, int rightType, Object right) {
		// A layout without one of these ids gives a null lookup, and the NullPointerException is
		// caught and printed, so any later slots stay unset.
		try {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			ImageView iv_title = (ImageView) findViewById(R.id.iv_title);
			TextView tv_title_left = (TextView) findViewById(R.id.tv_title_left);
			ImageView iv_title_left = (ImageView) findViewById(R.id.iv_title_left);
			TextView tv_title_right = (TextView) findViewById(R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) findViewById(R.id.iv_title_right);
			if (titleType == TITLE_TYPE_TEXT) {
				iv_title.setVisibility(View.GONE);
				tv_title.setVisibility(View.VISIBLE);
				if (title instanceof String) {
					tv_title.setText((String) title);
				} else if (title instanceof Integer) {
					tv_title.setText((Integer) title);
				}
			} else if (titleType == TITLE_TYPE_IMG) {
				iv_title.setVisibility(View.VISIBLE);
				tv_title.setVisibility(View.GONE);
				if (title instanceof Integer) {
					iv_title.setImageResource((Integer) title);
				}
			}
			if (leftType == TITLE_TYPE_TEXT) {
				iv_title_left.setVisibility(View.GONE);
				tv_title_left.setVisibility(View.VISIBLE);
				if (left instanceof String) {
					tv_title_left.setText((String) left);
				} else if (left instanceof Integer) {
					tv_title_left.setText((Integer) left);
				}
			} else if (leftType == TITLE_TYPE_IMG) {
				iv_title_left.setVisibility(View.VISIBLE);
				tv_title_left.setVisibility(View.GONE);
				if (left instanceof Integer) {
					iv_title_left.setImageResource((Integer) left);
				}
			}
			if (rightType == TITLE_TYPE_TEXT) {
				iv_title_right.setVisibility(View.GONE);
				tv_title_right.setVisibility(View.VISIBLE);
				if (right instanceof String) {
					tv_title_right.setText((String) right);
				} else if (right instanceof Integer) {
					tv_title_right.setText((Integer) right);
				}
			} else if (rightType == TITLE_TYPE_IMG) {
				iv_title_right.setVisibility(View.VISIBLE);
				tv_title_right.setVisibility(View.GONE);
				if (right instanceof Integer) {
					iv_title_right.setImageResource((Integer) right);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void registerBack() {
		// Requires the content view to be set first; otherwise the lookup is null and this throws.
		LinearLayout ll_title_left = (LinearLayout) findViewById(R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftDoWhat();
			}
		});
	}

	/** 注册右边按钮点击，点击时调用 rightDoWhat */
	protected View rightDo() {
		// The right area is returned so the caller can keep a reference to it.
		LinearLayout ll_title_right = (LinearLayout) findViewById(R.id.ll_title_right);
		ll_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				rightDoWhat();
			}
		});
		return ll_title_right;
	}

	/** 右边按钮功能 */
	protected void rightDoWhat() {
	};

	/** 左边按钮功能 */
	protected void leftDoWhat() {
		// Closes this Activity by default; subclasses override to change the left action.
		this.finish();
	}

	public void dismissDialog() {
		// Same steps as dismissWaitDialog: dismisses only a showing dialog, then clears the field.
		this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}

			}
		});
	}

	public void openActivity(Class<?> cls) {
		// The overloads pass null down to the three-argument form, which skips null extras and
		// data.
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle, Uri uri) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (uri != null) {
			intent.setData(uri);
		}
		startActivity(intent);
	}

	/** 显示进度框 */
	public void showWaitDialog() {
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A dialog is built only when none exists or the old one is hidden. Calls while it
				// is showing do nothing.
				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(BaseFragmentActivity.this);
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
					waitDialog.setCanceledOnTouchOutside(false);
					ImageView iv = new ImageView(BaseFragmentActivity.this);
					iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					Animation mRotatingImage = AnimationUtils.loadAnimation(BaseFragmentActivity.this, R.anim.rotate);// 旋转的动画效果
					iv.startAnimation(mRotatingImage);
					mRotatingImage.start();
					iv.setImageResource(R.drawable.loading);
					// show() runs before setContentView because ProgressDialog sets its own layout
					// on first show; this order lets the spinning image replace it.
					waitDialog.show();
					waitDialog.setContentView(iv);
					LogUtil.i("waitDialong.......");
				}
			}
		});
	}

	/** 取消进度框 */
	public void dismissWaitDialog() {
		// A dialog that is not showing is neither dismissed nor cleared.
		BaseFragmentActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}

			}
		});
	}

	@Override
	public void back(final String data, int encodingIndex, final int method) {
		// The dialog is closed for every result. An unknown encodingIndex stops here without
		// posting a hook.
		dismissWaitDialog();
		switch (encodingIndex) {
		case HttpStaticApi.SUCCESS_HTTP:

			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					backSuccessHttp(data, method);
				}
			});
			break;
		case HttpStaticApi.FAILURE_HTTP:
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					backFailureHttp(data, method);
				}
			});
			break;
		}
	}

	/** 解析成功返回数据 data,method方法路径标识 */
	public void backSuccessHttp(String data, int method) {
		// The second dismissal is harmless: by then waitDialog is null or hidden, so the check
		// inside does nothing.
		dismissDialog();
	}

	/** 解析失败返回数据 data，method方法路径标识 */
	public void backFailureHttp(String data, int method) {
	}

	/**
	 * Has the public void (View) shape that android:onClick needs, and finishes the Activity.
	 */
	public void back(View v) {
		this.finish();
	}
	
}
