/*
 * Shows the result screen after an organisation certification request. It closes itself either
 * after a 2-second delay or when the success area is tapped, setting result code 1 in both cases.
 */
package com.obbero.yitu.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

/**
 * @类功能 审核认证通过
 */
public class ExamineCertificationActivity extends BaseActivity implements OnClickListener{

	private LinearLayout ll_sucess;
	public static final int CLOSE = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(layout());
		initView();
		initListener();
		intData();
	}
	
	/** 页面的布局 */
	protected int layout() {
		return R.layout.layout_mine_examine;
	}

	private void intData()
	{
		// The worker thread only queues a CLOSE message with a 2000 ms delay. The close itself
		// runs on the main thread, where the handler was created as a field of the activity.
		new Thread(new Mythread()).start();
		
	}
	
	private class Mythread implements Runnable
	{

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = CLOSE;
			handler.sendMessageDelayed(msg, 2000);
		}
		
	}
	
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case CLOSE:
				setResult(1);
				finish();
				break;

			default:
				break;
			}
		};
	};
	
	private void initView()
	{
		ll_sucess = (LinearLayout) findViewById(R.id.ll_sucess);
	}
	
	private void initListener()
	{
		ll_sucess.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_sucess:
			setResult(1);
			finish();
			break;

		default:
			break;
		}
	}
	
}
