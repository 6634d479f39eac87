/*
 * Base Activity that gives subclasses shared plumbing: a title bar filled from six view ids, click
 * wiring for its left and right areas, a spinning wait dialog, and routing for HTTP results.
 * Results arrive through back(data, encodingIndex, method), which closes the wait dialog and posts
 * backSuccessHttp or backFailureHttp onto MyApplication.handler, so subclasses override those two
 * hooks. The shared state is waitDialog, which is created, shown, dismissed and nulled only inside
 * runOnUiThread. onResume and onPause report the screen to MobclickAgent, and onDestroy closes any
 * dialog still open.
 */
package com.obbero.yitu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.http.HttpStaticApi;
import com.obbero.http.ObserverCallBack;
import com.obbero.utils.LogUtil;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class BaseActivity extends Activity implements ObserverCallBack {
	/**
	 * Null until showWaitDialog builds one, and set back to null after each dismissal, so the next
	 * show creates a fresh dialog.
	 */
	protected ProgressDialog waitDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Values for the titleType, leftType and rightType arguments of setTitle; any other value
	 * leaves that slot's views unchanged.
	 */
	protected final int TITLE_TYPE_TEXT = 0, TITLE_TYPE_IMG = 1;
	public MyApplication application;
	public Map<String, String> map;
	public String AccessType = null;
	private boolean accessType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the application class to be MyApplication; any other class throws
		// ClassCastException here.
		application = (MyApplication) getApplicationContext();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissWaitDialog();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Resets the HXSDKHelper notifier every time this screen returns to the foreground.
		HXSDKHelper.getInstance().getNotifier().reset();
		MobclickAgent.onResume(this);
		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Fills three title slots: centre, left and right. For each slot, TITLE_TYPE_TEXT shows the
	 * TextView and hides the ImageView, and TITLE_TYPE_IMG does the reverse. Text accepts a String
	 * or an Integer string resource id, while images accept only an Integer drawable id. For
	 * example, (TITLE_TYPE_TEXT, "Home", TITLE_TYPE_IMG, someDrawableId, TITLE_TYPE_TEXT, null)
	 * shows "Home", a left icon, and an empty but visible right TextView.
	 */
	protected void setTitle(int titleType, Object title, int leftType, Object left, int rightType, Object right) {
		// If the layout lacks one of these ids, findViewById returns null and the resulting
		// NullPointerException is caught and printed. Any slots after the failing one are then
		// left unset.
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
					// An Integer is passed to setText(int), so it is read as a string resource id,
					// not as a number to display.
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
		// Must run after the content view is set, because a null lookup here throws and no click
		// handler is registered.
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
		// The container is returned so the caller can keep working with the right title area after
		// its click is wired.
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
		// The default left action closes this Activity; subclasses override leftDoWhat to change
		// it.
		this.finish();
	}

	public void dismissDialog() {
		// Same steps as dismissWaitDialog: on the UI thread, it dismisses only a showing dialog
		// and then clears the field.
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
		// The overloads chain down to the three-argument form, passing null for the missing bundle
		// and uri.
		openActivity(cls, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle) {
		openActivity(cls, bundle, null);
	}

	public void openActivity(Class<?> cls, Bundle bundle, Uri uri) {
		// Builds an explicit Intent for cls, adds extras and data only when they are non-null, and
		// starts it from this Activity.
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
				// A dialog is built only when none exists or the existing one is hidden. Repeated
				// calls while it is showing do nothing.
				if (waitDialog == null || !waitDialog.isShowing()) {
					waitDialog = new ProgressDialog(BaseActivity.this);
					waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
					waitDialog.setCanceledOnTouchOutside(false);
					ImageView iv = new ImageView(BaseActivity.this);
					iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					Animation mRotatingImage = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.rotate);// 旋转的动画效果
					// The rotation from R.anim.rotate is applied to the image that becomes the
					// dialog's whole content.
					iv.startAnimation(mRotatingImage);
					mRotatingImage.start();
					iv.setImageResource(R.drawable.loading);
					// show() comes before setContentView because ProgressDialog builds its own
					// layout when first shown. Setting the content afterwards replaces that layout
					// with the spinning image.
					waitDialog.show();
					waitDialog.setContentView(iv);
					LogUtil.i("waitDialong.......");
				}
			}
		});
	}

	/** 取消进度框 */
	public void dismissWaitDialog() {
		BaseActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// A dialog that exists but is not showing is neither dismissed nor cleared here;
				// the next showWaitDialog replaces it.
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
					waitDialog = null;
				}

			}
		});
	}

	@Override
	public void back(final String data, int encodingIndex, final int method) {
		// The dialog is closed first for every result. An encodingIndex other than SUCCESS_HTTP or
		// FAILURE_HTTP does nothing else.
		dismissWaitDialog();
		switch (encodingIndex) {
		case HttpStaticApi.SUCCESS_HTTP:

			// The hook runs later on MyApplication.handler, with data and method captured as final
			// for the Runnable.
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
	}

	/** 解析失败返回数据 data，method方法路径标识 */
	public void backFailureHttp(String data, int method) {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Has the public void (View) shape that an android:onClick attribute needs, and finishes the
	 * Activity.
	 */
	public void back(View v) {
		this.finish();
	}

}
