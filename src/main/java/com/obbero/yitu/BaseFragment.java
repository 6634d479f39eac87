/*
 * Base support Fragment with the same title, wait-dialog and HTTP-routing helpers as the Activity
 * bases, but bound to its host Activity and to a rootView field. getActivity() supplies the
 * application, the UI thread and the dialog's Context. The dialog helpers do nothing while the
 * Fragment is detached. back(data, encodingIndex, method) does not close the dialog itself.
 * Instead, the default backSuccessHttp and backFailureHttp close it, so an override must call
 * super or dismiss the dialog itself. leftDo and rightDo search rootView, so rootView must be set
 * before they are called.
 */
package com.obbero.yitu;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Map;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment implements ObserverCallBack {
	/**
	 * Created and cleared only inside runOnUiThread on the host Activity; null whenever no dialog
	 * is pending.
	 */
	protected ProgressDialog waitDialog;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected final int TITLE_TYPE_TEXT = 0, TITLE_TYPE_IMG = 1;
	/**
	 * Not assigned in this class; leftDo and rightDo throw NullPointerException if it is still
	 * null.
	 */
	protected View rootView;
	public MyApplication application;
	public Map<String, String> map;
	public String AccessType = null;
	private boolean accessType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relies on onCreate running while attached, so getActivity() is non-null and its
		// application is MyApplication.
		application = (MyApplication) getActivity().getApplicationContext();
	}

	@Override
	public void onDestroy() {
		// The dialog is closed before super.onDestroy, while getActivity() can still give a thread
		// to post on.
		dismissWaitDialog();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Same slot rules as the Activity version, but the views are looked up inside the given view,
	 * such as an inflated layout. The lookups do not touch the host Activity's window.
	 */
	protected void setTitle(View view, int titleType, Object title, int leftType, Object left, int rightType, Object right) {
		// A missing id makes the lookup return null, and the resulting NullPointerException is
		// caught and printed, leaving any later slots unset.
		try {
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			ImageView iv_title = (ImageView) view.findViewById(R.id.iv_title);
			TextView tv_title_left = (TextView) view.findViewById(R.id.tv_title_left);
			ImageView iv_title_left = (ImageView) view.findViewById(R.id.iv_title_left);
			TextView tv_title_right = (TextView) view.findViewById(R.id.tv_title_right);
			ImageView iv_title_right = (ImageView) view.findViewById(R.id.iv_title_right);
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

	/** 注册左边按钮点击，点击时调用 leftDoWhat */
	protected void leftDo() {
		// The lookup is inside rootView, so this must run after rootView holds the inflated
		// layout.
		LinearLayout ll_title_left = (LinearLayout) rootView.findViewById(R.id.ll_title_left);
		ll_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftDoWhat();
			}
		});
	}

	/**
	 * The default left action does nothing, unlike the Activity bases, which finish the Activity.
	 */
	protected void leftDoWhat() {
	};

	/** 注册右边按钮点击，点击时调用 rightDoWhat */
	protected View rightDo() {
		// The container is returned so the caller can keep working with the right title area.
		LinearLayout ll_title_right = (LinearLayout) rootView.findViewById(R.id.ll_title_right);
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

	/** 显示进度框 */
	public void showWaitDialog() {
		// When detached, getActivity() is null and the call is silently skipped, so no dialog
		// appears.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// A dialog is built only if none exists or the old one is hidden, so repeated
					// calls while it is showing do nothing.
					if (waitDialog == null || !waitDialog.isShowing()) {
						waitDialog = new ProgressDialog(BaseFragment.this.getActivity());
						waitDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
						waitDialog.setCanceledOnTouchOutside(false);
						ImageView iv = new ImageView(BaseFragment.this.getActivity());
						iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
						Animation mRotatingImage = AnimationUtils.loadAnimation(BaseFragment.this.getActivity(), R.anim.rotate);// 旋转的动画效果
						iv.startAnimation(mRotatingImage);
						mRotatingImage.start();
						iv.setImageResource(R.drawable.loading);
						// setContentView follows show() because ProgressDialog sets its own layout
						// when first shown; this order lets the spinning image replace it.
						waitDialog.show();
						waitDialog.setContentView(iv);
						LogUtil.e(getClass().getSimpleName());
					}
				}
			});
		}
	}

	/** 取消进度框 */
	public void dismissWaitDialog() {
		// Skipped when detached, in which case waitDialog keeps its current value.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
						waitDialog = null;
					}

				}
			});
		}
	}

	@Override
	public void back(final String data, int encodingIndex, final int method) {
		// No dialog dismissal happens here; it is left to the default hooks. Unknown encodingIndex
		// values are ignored entirely.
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
		// The default closes the dialog. Overrides that skip super must dismiss it themselves or
		// it stays open.
		dismissWaitDialog();
	}

	/** 解析失败返回数据 data，method方法路径标识 */
	public void backFailureHttp(String data, int method) {
		// Failure path closes the dialog the same way.
		dismissWaitDialog();

	}

	public void back(View v) {
		// Finishes the host Activity, so it throws NullPointerException if the Fragment is
		// detached.
		getActivity().finish();
	}

}
