/*
 * Signs a user in either with phone number and password or through QQ, WeChat or Sina Weibo
 * authorization via ShareSDK, then logs into the EaseMob chat service and opens MainActivity. Both
 * paths converge on loginInterface, whose server reply arrives in backSuccessHttp; that method
 * stores the parsed profile in UserInfoBean and calls loginChat. The fields ID, name, icon, pwd
 * and type carry state between the click, the ShareSDK callbacks, handleMessage and loginChat.
 * type must still hold the path's code ("1" phone, "2" QQ, "3" WeChat, "4" Weibo) when the server
 * replies.
 */
package com.obbero.yitu.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.chat.util.CommonUtils;
import com.obbero.yitu.chat.util.User;
import com.obbero.yitu.chat.util.UserDao;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserLoginActivity extends BaseActivity implements View.OnClickListener,
		Handler.Callback, PlatformActionListener, CompoundButton.OnCheckedChangeListener {

	private Button login_btn;
	private TextView forget_password;
	private CheckBox radio_savepassword;
	private EditText et_login_phone;
	private EditText et_login_pwd;
	private ImageView iv_login_qq;
	private ImageView iv_login_weixin;
	private ImageView iv_login_xinlang;
	private Handler handler;
	/**
	 * Only type starts as an empty string; ID stays null until a click or a ShareSDK callback
	 * fills it.
	 */
	private String ID, type = "";
	/**
	 * Only icon is initialised to an empty string, which lets phone login pass it to
	 * URLEncoder.encode without filling it first; the other fields are set during login.
	 */
	private String name, pwd, logo, logo_id, token, jieshao, phone, icon = "";
	private String currentUsername, currentPassword;
	/**
	 * Message codes posted from the ShareSDK callbacks to handler and switched on in
	 * handleMessage.
	 */
	private static final int MSG_AUTH_CANCEL = 2;

	private static final int MSG_AUTH_ERROR = 3;

	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Mirrors the checkbox and is saved with the phone and password after a successful server
	 * login, so the next launch can prefill the fields.
	 */
	private boolean is_rember_password;
	private String address = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_user_login);
		setTitle(TITLE_TYPE_TEXT, R.string.login, TITLE_TYPE_TEXT, R.string.kong, TITLE_TYPE_TEXT, R.string.regist);
		initView();
		initListener();

		rightDo();
	}

	private void initView() {
		type = "1";
		// The handler is bound to the looper of the thread running onCreate, so handleMessage runs
		// there whichever thread delivers a ShareSDK callback.
		handler = new Handler(this);
		// ShareSDK must be initialised before any getPlatform call in onClick.
		initSDK(UserLoginActivity.this);
		login_btn = (Button) findViewById(R.id.login_btn);
		forget_password = (TextView) findViewById(R.id.forget_password);
		radio_savepassword = (CheckBox) findViewById(R.id.radio_savepassword);
		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_pwd = (EditText) findViewById(R.id.et_login_pwd);
		iv_login_qq = (ImageView) findViewById(R.id.iv_login_qq);
		iv_login_weixin = (ImageView) findViewById(R.id.iv_login_weixin);
		iv_login_xinlang = (ImageView) findViewById(R.id.iv_login_xinlang);

		radio_savepassword.setOnCheckedChangeListener(this);
		// The listener is attached before this setChecked, so a changed state also flows through
		// onCheckedChanged into is_rember_password. When remembering is on, the stored phone and
		// password prefill the form.
		is_rember_password = UserInfoBean.getIsRemberPassword(this);
		radio_savepassword.setChecked(is_rember_password);
		if (is_rember_password) {
			phone = UserInfoBean.getPhone(this);
			pwd = UserInfoBean.getPassword(this);
			et_login_phone.setText(phone);
			et_login_pwd.setText(pwd);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Calling setChecked with the state the button already has does not fire the listener
		// again, so this does not recurse.
		is_rember_password = isChecked;
		radio_savepassword.setChecked(is_rember_password);
	}

	private void initListener() {
		login_btn.setOnClickListener(this);
		forget_password.setOnClickListener(this);
		iv_login_qq.setOnClickListener(this);
		iv_login_weixin.setOnClickListener(this);
		iv_login_xinlang.setOnClickListener(this);
	}

	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		openActivity(UserLoginRegistActivity.class);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.forget_password:
			Intent intent = new Intent(this,
					UserLoginForgetPasswordActivity.class);
			startActivity(intent);
			break;

		case R.id.login_btn:
			// Phone login always uses type "1". The checks run in order and the first failing one
			// shows its toast; for example, a valid number with password "12345" stops at the
			// six-character check. name is cleared so the request sends an empty name.
			type = "1";
			if (type.equals("1")) {

				ID = et_login_phone.getText().toString();
				pwd = et_login_pwd.getText().toString();
				name = "";

				if (StringUtil.isEmpty(ID)) {
					ToastUtil.makeShortText(this, "请输入您的手机号");
				} else if (!StringUtil.isPhoneNumber(ID)) {
					ToastUtil.makeShortText(this, "请输入正确的手机号");
				} else if (StringUtil.isEmpty(pwd)) {
					ToastUtil.makeShortText(this, "请输入您的密码");
				} else if (pwd.length() < 6) {
					ToastUtil.makeShortText(this, "请输入6位以上的密码");
				} else {
					showWaitDialog();
					loginInterface(ID, type, pwd, icon, name);
				}
			}

			break;
		// Each third-party button records its type code and shows the wait dialog before
		// authorising. The login request itself is sent later from handleMessage, once the profile
		// arrives.
		case R.id.iv_login_qq:
			showWaitDialog();
			type = "2";
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			authorize(qq);
			break;
		case R.id.iv_login_weixin:
			showWaitDialog();
			type = "3";

			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(wechat);
			break;
		case R.id.iv_login_xinlang:
			showWaitDialog();
			type = "4";
			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sinaweibo);
			break;
		}
	}

	// 登录接口
	private void loginInterface(String ID, String type, String pwd,
			String picture, String name) {
		// Builds a GET request in which pwd, picture and name are URL-encoded and so must be
		// non-null. ID and type are inserted as given, and lng and lat are sent empty. The reply
		// is routed to backSuccessHttp with HTTP_LOGIN.
		String url = String
				.format("https://api.server.example/index.php?r=default/users/doLogin&ID=%1$s&type=%2$s&pwd=%3$s&picture=%4$s&name=%5$s&lng=%6$s&lat=%7$s",
						ID, type, URLEncoder.encode(pwd), URLEncoder.encode(picture), URLEncoder.encode(name), "", "");
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this,
				HttpStaticApi.HTTP_LOGIN);
	}

	@Override
	public void backSuccessHttp(String result, int method) {
		super.backSuccessHttp(result, method);
		// The wait dialog is closed here and reopened by loginChat. On a JSONException only the
		// stack trace is printed, and the user stays on this screen.
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_LOGIN:
			try {/////登录成功
				Bundle bundle = ParserUtil.parserLogin(result);
				String id = bundle.getString("id");
				phone = bundle.getString("phone");
				logo_id = bundle.getString("logo_id");
				logo = bundle.getString("logo");
				token = bundle.getString("token");
				name = bundle.getString("name");
				String company = bundle.getString("company");
				String duty = bundle.getString("duty");
				String is_vip = bundle.getString("is_vip");
				String gexing = bundle.getString("gexing");
				jieshao = bundle.getString("jieshao");
				String hx_id = bundle.getString("hx_id");

				// The parsed values go both into UserInfoBean's static fields and into its
				// persisted store. The city comes from address, which keeps its empty initial
				// value in this class.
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
				UserInfoBean.hx_id = hx_id;
				UserInfoBean.city = address;
				UserInfoBean.saveUserinfo(this, id, phone, logo_id, logo,
						token, name,

						company, duty, is_vip, gexing, jieshao, "", "", hx_id,
						address);
				// pwd is the typed password for phone login and an empty string for third-party
				// login.
				UserInfoBean.savePassword(this, is_rember_password, phone, pwd);
				// loginChat relies on type still holding the code of the path that sent this
				// request.
				loginChat();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	// 第三方登录
	/** 授权 */
	private void authorize(Platform plat) {
		plat.setPlatformActionListener(this);

		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		if (plat.getDb() != null) {
			// If the platform already holds a stored account, its user id is taken now; onComplete
			// overwrites ID when the profile arrives.
			ID = plat.getDb().getUserId();
			Log.i("ID", ID);
		}
		// Requests the current user's profile. The outcome arrives in onComplete, onError or
		// onCancel with action ACTION_USER_INFOR.
		plat.showUser(null);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only profile results are handled. ID, name and icon are read from the platform's stored
		// account here. The platform name and the raw profile map travel in the message so
		// handleMessage can pick the platform-specific keys.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			ID = platform.getDb().getUserId();
			name = platform.getDb().getUserName();
			icon = platform.getDb().getUserIcon();
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
			// Dropping the stored account makes the next attempt authorise again instead of
			// reusing it.
			platform.removeAccount();
		}
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	/** 处理操作结果 */
	public boolean handleMessage(Message msg) {
		// Returning false lets the Handler fall through to its own handleMessage, which does
		// nothing by default.
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			dismissWaitDialog();
			MyApplication.handler.post(new Runnable() {
				public void run() {
					Toast.makeText(UserLoginActivity.this, R.string.auth_cancel,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			dismissWaitDialog();
			MyApplication.handler.post(new Runnable() {
				public void run() {
					Toast.makeText(UserLoginActivity.this, R.string.auth_error,
							Toast.LENGTH_SHORT).show();
				}
			});
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 授权成功
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();

			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];

			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// Profile keys differ per platform, so name and icon fall back to them only when the
			// stored account left them empty. QQ and Weibo icon URLs get "/100" appended.
			if (platform.equals("QQ")) {
				if (StringUtil.isEmpty(name)) {
					name = res.get("nickname").toString();
				}
				if (StringUtil.isEmpty(icon)) {
					icon = res.get("figureurl_qq_2").toString() + "/100";
				}
				type = "2";
				pwd = "";
				showWaitDialog();
				loginInterface(ID, type, pwd, icon, name);

			}
			// 微信
			else if (platform.equals("Wechat")) {
				if (StringUtil.isEmpty(name)) {
					name = res.get("nickname").toString();
				}

				if (StringUtil.isEmpty(icon)) {
					icon = res.get("headimgurl").toString();
				}
				type = "3";
				pwd = "";
				// WeChat's request is wrapped so that an exception while building or sending it is
				// shown as a toast with the exception text.
				try {
					loginInterface(ID, type, pwd, icon, name);
				} catch (Exception e) {
					e.printStackTrace();
					MyApplication.handler.post(new Runnable() {

						@Override
						public void run() {
							ToastUtil
									.makeShortText(UserLoginActivity.this,
											e.toString());

						}
					});
				}
			} else if (platform.equals("SinaWeibo")) {
				if (StringUtil.isEmpty(name)) {
					name = res.get("name").toString();
				}
				if (StringUtil.isEmpty(icon)) {
					icon = res.get("profile_image_url").toString() + "/100";
				}
				type = "4";
				pwd = "";
				showWaitDialog();
				loginInterface(ID, type, pwd, icon, name);

			}
			System.out.println(res);
		}
			break;
		}
		return false;
	}

	private void initSDK(Context context) {

		ShareSDK.initSDK(context);

	}

	// 环信登陆
	private void loginChat() {
		showWaitDialog();
		// Chooses the chat account: phone login reloads the saved profile and uses the stored
		// phone, while third-party login uses the platform user id held in ID.
		if (type.equals("1")) {
			UserInfoBean.getUserInfo(this);
			currentUsername = UserInfoBean.phone;
			currentPassword = "123456";
		} else if (type.equals("2") || type.equals("3") || type.equals("4")) {
			currentUsername = ID;
			currentPassword = "123456";

		}

		// Both early returns close the dialog opened above so the screen stays usable.
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			dismissWaitDialog();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			dismissWaitDialog();
			return;
		}
		// The nick is captured before login so onSuccess can push it to the chat server after
		// contacts are loaded.
		MyApplication.currentUserNick = UserInfoBean.name;
		EMChatManager.getInstance().login(currentUsername, currentPassword,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						// The credentials are stored in the application only after the chat server
						// accepts them.
						MyApplication.getInstance()
								.setUserName(currentUsername);
						MyApplication.getInstance()
								.setPassword(currentPassword);

						// Loading local groups and conversations, then syncing contacts, blacklist
						// and groups, must all succeed. Any exception shows Login_failed and
						// returns before MainActivity is started.
						try {
							// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							// 处理好友和群组
							processContactsAndGroups();
						} catch (Exception e) {
							e.printStackTrace();
							// 取好友或者群聊失败，不让进入主页面
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(),
											R.string.Login_failed, Toast.LENGTH_SHORT).show();
									dismissWaitDialog();
								}
							});
							return;
						}
						// 更新当前用户的nickname
						EMChatManager.getInstance()
								.updateCurrentUserNick(
										MyApplication.currentUserNick.trim());

						dismissDialog();
						// 进入主页面
						Intent intent = new Intent(UserLoginActivity.this,
								MainActivity.class);
						startActivity(intent);
						

						// Finishing removes the login screen, so Back from MainActivity does not
						// return to it.
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {

					}

					@Override
					public void onError(final int code, final String message) {

						// On chat login failure the error message is appended to the toast and the
						// locally saved user info is cleared, so the earlier server login does not
						// leave a half signed-in user.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();
								dismissWaitDialog();
								// 失败的时候。清除掉本地信息
								UserInfoBean
										.userLogout(UserLoginActivity.this);
							}
						});
					}
				});
	}

	/**
	 * Fetches contact usernames from the chat server and wraps each one in a User with its index
	 * header. It stores the map in the application and the list through UserDao, then fetches and
	 * saves the blacklist and loads groups from the server. Any server failure throws
	 * EaseMobException, which onSuccess treats as a failed login.
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// 获取好友username
		List<String> usernames = EMContactManager.getInstance()
				.getContactUserNames();
		EMLog.d("roster", "contacts size: " + usernames.size());
		Map<String, User> userlist = new HashMap<String, User>();
		for (String username : usernames) {
			User user = new User();
			user.setUsername(username);
			setUserHearder(username, user);
			userlist.put(username, user);
		}
		// 存入内存
		MyApplication.getInstance().setContactList(userlist);
		System.out.println("----------------" + userlist.values().toString());
		// 存入db
		UserDao dao = new UserDao(this);
		List<User> users = new ArrayList<User>(userlist.values());
		dao.saveContactList(users);

		// 获取黑名单列表
		List<String> blackList = EMContactManager.getInstance()
				.getBlackListUsernamesFromServer();
		// 保存黑名单
		EMContactManager.getInstance().saveBlackList(blackList);

		// 获取群聊列表
		EMGroupManager.getInstance().getGroupsFromServer();

	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header comes from the nick if one is set, otherwise from the username.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}
		// The new-friends entry gets an empty header, and a leading digit maps to "#"; for
		// example, username "13800000000" with no nick gives "#".
		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Otherwise the first character is converted with HanziToPinyin, and the first letter
			// of its first token's target is upper-cased. The lower-case check then turns anything
			// outside a to z into "#".
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target
					.substring(0, 1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

}
