/*
 * Resets a forgotten password in two server round trips: one sends the phone number to request a
 * verification code, and one sends phone, code and new password. Both requests go out as GET
 * through AnsynHttpRequest with this activity as callback, and backSuccessHttp tells the replies
 * apart by the request id passed with each call. A code reply starts a 60-second TimeCount that
 * locks the send button and shows the seconds left. A reset reply opens UserLoginActivity and
 * finishes this screen. When the countdown ends, resends go through the outer onClick, limited by
 * sendCount.
 */
package com.obbero.yitu.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import org.json.JSONException;

import java.net.URLEncoder;

/**
 * 忘记密码
 */
public class UserLoginForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	private Button forgetpd_btn, send_code;
	private String phone, code, pwd;
	private EditText et_forget_phone, et_forget_code, et_forget_pwd;
	private TimeCount time;
	/**
	 * Resend budget, read and decremented only by the listener TimeCount installs in onFinish, and
	 * never reset while this activity lives; the check compares the value before the decrement, so
	 * 5, 4 and 3 pass and 2 is refused, giving three resends after the first code.
	 */
	private int sendCount = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_user_forgetpd);
		setTitle(TITLE_TYPE_TEXT, R.string.findpd, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		initListener();
		intData();
		registerBack();
	}

	private void intData() {

	}

	private void initListener() {
		forgetpd_btn.setOnClickListener(this);
		send_code.setOnClickListener(this);
	}

	private void initView() {
		forgetpd_btn = (Button) findViewById(R.id.forgetpd_btn);
		send_code = (Button) findViewById(R.id.send_code);
		et_forget_phone = (EditText) findViewById(R.id.et_forget_phone);
		et_forget_code = (EditText) findViewById(R.id.et_forget_code);
		et_forget_pwd = (EditText) findViewById(R.id.et_forget_pwd);
	}

	/**
	 * Each branch re-reads the fields at click time and checks them in order; the first failure
	 * shows a toast and returns, so no request is sent.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpd_btn:
			phone = et_forget_phone.getText().toString();
			code = et_forget_code.getText().toString();
			pwd = et_forget_pwd.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}
			if (!StringUtil.isPhone(phone)) {
				ToastUtil.makeShortText(this, "请输入正确的手机号");
				return;
			}
			if (StringUtil.isEmpty(code)) {
				ToastUtil.makeShortText(this, "请输入验证码");
				return;
			}
			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.makeShortText(this, "请输入密码");
				return;
			}
			forgetPwdInterface(phone, code, pwd);
			break;
		case R.id.send_code:
			phone = et_forget_phone.getText().toString();
			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(this, "请输入手机号");
				return;
			}
			if (!StringUtil.isPhone(phone)) {
				ToastUtil.makeShortText(this, "请输入正确的手机号");
				return;
			}
			sendCodeInterface(phone);
			break;
		}
	}

	/**
	 * Only pwd is URL-encoded, so characters such as & or spaces in the new password stay inside
	 * its query parameter; phone has already passed isPhone.
	 */
	private void forgetPwdInterface(String phone, String code, String pwd) {
		showWaitDialog();
		String url = String.format("https://api.example/index.php?r=default/users/newpwd&phone=%1$s&code=%2$s&pwd=%3$s",
				phone, code, URLEncoder.encode(pwd));
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url,
				null, this, HttpStaticApi.HTTP_LOGIN_FORGETPASSWORD);
	}

	private void sendCodeInterface(String phone) {
		showWaitDialog();
		String url = String.format("https://api.example/index.php?r=default/users/getPwdCode&phone=%1$s", phone);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url,
				null, this, HttpStaticApi.HTTP_GETFORGETPWDCODE);
	}

	/**
	 * The wait dialog is dismissed for both request ids; navigation to the login screen happens
	 * only if parserPerfect returns without a JSONException, otherwise the user stays on this
	 * screen.
	 */
	@Override
	public void backSuccessHttp(String response, int method) {
		super.backSuccessHttp(response, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_LOGIN_FORGETPASSWORD:
			try {
				Bundle bundle = ParserUtil.parserPerfect(response);
				bundle.getString("name");
				bundle.getString("logo_id");
				bundle.getString("gexing");
				bundle.getString("jies");
				Intent intent = new Intent(this, UserLoginActivity.class);
				startActivity(intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_GETFORGETPWDCODE:
			time = new TimeCount(60000, 1000);
			time.start();
			break;
		}
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Restores the button and replaces its listener: from here on, send_code clicks go to this
		 * anonymous listener rather than to the activity directly, so every later resend is gated
		 * by sendCount.
		 */
		@Override
		public void onFinish() {
			send_code.setText("发送验证码");
			send_code.setBackgroundResource(R.drawable.btn_ff9900_cc6600_selector);
			send_code.setClickable(true);
			send_code.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 次数不少于3时重新发送验证码，否则提示今天的验证码已发送完毕
					if (sendCount-- >= 3) {
						// Passes the same send_code view to the outer onClick, which validates the
						// phone again and requests a new code.
						UserLoginForgetPasswordActivity.this.onClick(v);
						return;
					} else {
						Toast.makeText(getApplicationContext(), "今天的验证码已发送完毕",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {
			send_code.setClickable(false);
			// Integer division floors the seconds: the first tick at about 59999 ms left shows
			// "（59）S".
			send_code.setText("（" + millisUntilFinished / 1000 + "）" + "S");
			send_code.setTextColor(getResources().getColor(R.color.text_gray));
		}
	}
}
