/*
 * Drives phone-number registration: the user asks for an SMS code, and a successful reply starts a
 * 60-second countdown on the send button; the user then submits phone, code and password.
 * Submitting happens in two stages. The click only checks the input and starts a location lookup,
 * and LocationUtil's success callback is what sends the register request with the new coordinates.
 * Both server replies arrive in backSuccessHttp and are told apart by the HttpStaticApi request
 * code given when each request was made. A successful registration copies the parsed profile into
 * the static UserInfoBean fields, saves it, and opens the profile-completion screen.
 */
package com.obbero.yitu.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class UserLoginRegistActivity extends BaseActivity implements
		View.OnClickListener ,LocationUtil.LoactionResultListener {

	/**
	 * Shared by every countdown. After a countdown ends, the replacement click handler compares
	 * this value and then decrements it. Starting from 5, the checks see 5, 4 and 3, which are
	 * allowed, and then 2, which is refused, so three more code requests go through.
	 */
	private int sendCount = 5;

	private EditText et_regist_phone, et_regist_code, et_regist_pwd;

	private Button send_code, regist_btn;

	private TimeCount time;
	/**
	 * Hold the last values read from the form. success() reads them later, so onClick must set
	 * them before the location lookup starts.
	 */
	private String phone = "";
	private String code;
	private String pwd;
	private LocationUtil location;
	/**
	 * Stay empty until a location fix arrives; success() overwrites them before registering.
	 */
	private String lng = "";
	private String lat = "";
	/**
	 * Set by the location callback and saved with the user info after registration succeeds.
	 */
	private String address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_user_regist);
		setTitle(TITLE_TYPE_TEXT, R.string.regist, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);

		initView();

		initListener();

		registerBack();


	}

	// 监听
	private void initListener() {

		send_code.setOnClickListener(this);
		regist_btn.setOnClickListener(this);

	}

    @Override
    public void success() {

        // Runs after location.location() reports a fix. The coordinates are cached in UserInfoBean
        // and saved before the register request is sent, so the request carries the fix just
        // received.
        lat = location.getLat();
        lng = location.getLng();
        address = location.getAddress();

        UserInfoBean.lat = lat;
        UserInfoBean.lng = lng;
        UserInfoBean.city = address;

        // 保存城市名
        UserInfoBean.saveUserinfoCity(this, address);
        // 保存定位信息
        UserInfoBean.saveUserLoaition(this, lat, lng);

        registInterface(phone,code,pwd,lng,lat);
    }

    @Override
    public void fail() {
        // On failure no register request is sent, so the wait dialog shown in onClick has to be
        // closed here.
        dismissWaitDialog();
        ToastUtil.makeShortText(this, "定位失败");
    }

    private void initView() {
		send_code = (Button) findViewById(R.id.send_code);
		regist_btn = (Button) findViewById(R.id.regist_btn);

		et_regist_phone = (EditText) findViewById(R.id.et_regist_phone);
		et_regist_code = (EditText) findViewById(R.id.et_regist_code);
		et_regist_pwd = (EditText) findViewById(R.id.et_regist_pwd);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_code:// 发送验证码

            // The number is read again and stored in the field, so a send always uses what is
            // currently typed.
            phone = et_regist_phone.getText().toString();

            if (StringUtil.isEmpty(phone)) {

                ToastUtil.makeShortText(UserLoginRegistActivity.this,
                        "请输入手机号");

            } else if (!StringUtil.isPhoneNumber(phone)) {

                ToastUtil.makeShortText(UserLoginRegistActivity.this,
                        "请输入正确的手机号");
            } else {

                // 发送验证码接口
                sendCodeInterface(phone);
            }

			break;

		case R.id.regist_btn:

			// The checks stop at the first failure and show one toast; registration goes ahead
			// only when every check passes.
			phone = et_regist_phone.getText().toString();
			code = et_regist_code.getText().toString();
			pwd = et_regist_pwd.getText().toString();

			if (StringUtil.isEmpty(phone)) {
				ToastUtil.makeShortText(UserLoginRegistActivity.this,
						"请输入手机号");

			} else if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(UserLoginRegistActivity.this,
						"请输入正确的手机号");

			} else if (!StringUtil.isPhoneNumber(phone)) {
				ToastUtil.makeShortText(UserLoginRegistActivity.this,
						"请输入正确的手机号");

			} else if (StringUtil.isEmpty(code)) {

				ToastUtil.makeShortText(UserLoginRegistActivity.this,
						"请输入验证码");
			} else if (StringUtil.isEmpty(pwd)) {

				ToastUtil.makeShortText(UserLoginRegistActivity.this,
						"请输入密码");
			} else if (pwd.length() < 6) {

				// A 5-character password is refused here, while 6 or more passes.
				ToastUtil
						.makeShortText(UserLoginRegistActivity.this, "请输入大于6位的密码");

			} else {

                // The dialog stays up through the location lookup and the request, and is closed
                // by fail() or backSuccessHttp.
                showWaitDialog();
                // Each attempt creates a new LocationUtil, with this activity as both context and
                // result listener, so success() or fail() is called back.
                location = new LocationUtil(UserLoginRegistActivity.this, UserLoginRegistActivity.this);
                location.location();

            }

			break;

		default:
			break;
		}

	}

	/**
	 * 注册接口
	 */
	private void registInterface(String phone, String code, String pwd,
			String lng, String lat) {

		String url = "https://app-api.example/index.php?r=default/users/register";

		// Sent as POST form fields; lng and lat come from the location fix.
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("code", code);
		map.put("pwd", pwd);
		map.put("lng", lng);
		map.put("lat", lat);

		// The HTTP_LOGIN_REGIST code routes the reply to the registration branch of
		// backSuccessHttp.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_LOGIN_REGIST);

	}

	/**
	 * 发送验证码
	 */
	private void sendCodeInterface(String phone) {
		showWaitDialog();

		// The phone number goes into the query string as typed, and the HTTP_GETCODE code routes
		// the reply.
		String url = String.format("https://app-api.example/index.php?r=default/users/getCode&phone=%1$s", phone);

		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_GETCODE);

	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		// Closed before the switch, so both kinds of request clear the dialog even when parsing
		// fails afterwards.
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_GETCODE:// 发送验证码
			try {
				Bundle bundle = ParserUtil.parserRegist(data);
				bundle.getString("code");

				// The countdown starts only once the server has replied, not when the button is
				// pressed: 60000 ms in 1000 ms steps.
				time = new TimeCount(60000, 1000);
				time.start();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case HttpStaticApi.HTTP_LOGIN_REGIST:// 注册

			try {
				// Uses the login parser, so registration yields the same profile fields as a
				// login.
				Bundle bundle = ParserUtil.parserLogin(data);

				String id = bundle.getString("id");
				String phone = bundle.getString("phone");
				String logo_id = bundle.getString("logo_id");
				String logo = bundle.getString("logo");
				String token = bundle.getString("token");
				String name = bundle.getString("name");
				String company = bundle.getString("company");
				String duty = bundle.getString("duty");

				String is_vip = bundle.getString("is_vip");
				String gexing = bundle.getString("gexing");
				String jieshao = bundle.getString("jieshao");
				String lng = bundle.getString("lng");
				String lat = bundle.getString("lat");
				String hx_id = bundle.getString("hx_id");

				// The static fields make the profile visible across the app at once. saveUserinfo
				// below saves it, including the address from the location callback.
				UserInfoBean.id = id;
				UserInfoBean.phone = phone;
				UserInfoBean.logo_id = logo_id;
				UserInfoBean.logo = logo;
				UserInfoBean.token = token;
				UserInfoBean.name = name;
				UserInfoBean.company = company;
				UserInfoBean.duty = duty;

				UserInfoBean.is_vip = is_vip;
				UserInfoBean.gexing = gexing;
				UserInfoBean.jieshao = jieshao;
				UserInfoBean.lng = lng;
				UserInfoBean.lat = lat;
				UserInfoBean.hx_id = hx_id;

				UserInfoBean.saveUserinfo(this, id, phone, logo_id, logo,
                        token, name, company, duty, is_vip, gexing, jieshao,
						lng, lat, hx_id, address);

				// 注册成功，进入完善页面
				startActivity(new Intent(this, UserLoginPerfectActivity.class));

				// Closing this screen means pressing back on the completion screen does not return
				// here.
				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * 验证码计时
	 * 
	 */
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// After 60 s the button is restored, and a new listener replaces the old one. The new
			// listener limits further sends through sendCount before passing the click to the
			// activity's onClick.
			send_code.setText("发送验证码");
			send_code.setBackgroundResource(R.drawable.btn_ff9900_cc6600_selector);
			send_code.setClickable(true);
			send_code.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					if (sendCount-- >= 3) {

						// Passing the same view keeps the send_code branch of onClick, so the
						// phone is checked again before sending.
						UserLoginRegistActivity.this.onClick(v);
					} else {

						Toast.makeText(getApplicationContext(), "今天的验证码已发送完毕",
								Toast.LENGTH_SHORT).show();

					}

				}
			});
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示

			// Clicks are disabled on every tick. Integer division truncates the remaining time, so
			// 45500 ms shows as 45.
			send_code.setClickable(false);
			send_code.setText("（" + millisUntilFinished / 1000 + "）" + "S");

			send_code.setTextColor(getResources().getColor(R.color.text_gray));

		}

	}

}
