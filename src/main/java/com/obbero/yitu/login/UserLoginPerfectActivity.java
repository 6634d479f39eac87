/*
 * Completes a new user's profile, then signs the user into EaseMob chat. Tapping the round avatar
 * offers camera or gallery; onActivityResult sends either image to Utils.startPhotoZoom. The
 * PHOTORESOULT result bitmap is shown and uploaded with UploadFile, and onResultListener keeps the
 * returned logo and pic_id. The complete button requires a name and posts name, introduction,
 * personality and pic_id through perfectInterface. backSuccessHttp writes the returned profile
 * into UserInfoBean, saves it, and calls loginChat. Chat login success loads groups, conversations
 * and contacts before opening MainActivity.
 */
package com.obbero.yitu.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;
import com.easemob.util.HanziToPinyin;
import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ActionSheetDialog;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.chat.util.CommonUtils;
import com.obbero.yitu.chat.util.User;
import com.obbero.yitu.chat.util.UserDao;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * 完善个人资料
 */
@SuppressLint("DefaultLocale")
public class UserLoginPerfectActivity extends BaseActivity implements
		View.OnClickListener, UploadFile.OnUploadFileForResultListener {
	private Button perfect_complete_btn;
	private EditText et_perfect_name, et_perfect_introduction,
			et_perfect_personality;
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them together with
	 * PHOTORESOULT (3), so the three values must stay distinct.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;// 相机
	private static final int REQUEST_CODE_GALLERY = 1;
	private RoundImageView rv_touxiang;
	public static final int PHOTORESOULT = 3;
	private UploadFile uploadFile;
	/**
	 * Sent as logo_id in the profile post; it stays the empty string unless an avatar upload has
	 * succeeded before the complete button is pressed.
	 */
	private String pic_id = "";
	private String address = "";
	/**
	 * logo stays null until an upload succeeds, and backSuccessHttp copies it into
	 * UserInfoBean.logo only when non-null, so the stored avatar is kept when no new image was
	 * uploaded.
	 */
	private String name = "", jieshao = "", gexing = "", logo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_user_perfect);
		setTitle(TITLE_TYPE_TEXT, R.string.perfectinfo, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT,
				R.string.kong);
		initView();
		initListener();
		registerBack();
	}

	private void initListener() {
		perfect_complete_btn.setOnClickListener(this);
		rv_touxiang.setOnClickListener(this);
	}

	private void initView() {
		uploadFile = new UploadFile();
		uploadFile.setListener(this);
		perfect_complete_btn = (Button) findViewById(R.id.perfect_complete_btn);
		rv_touxiang = (RoundImageView) findViewById(R.id.rv_touxiang);
		et_perfect_name = (EditText) findViewById(R.id.et_perfect_name);
		et_perfect_introduction = (EditText) findViewById(R.id.et_perfect_introduction);
		et_perfect_personality = (EditText) findViewById(R.id.et_perfect_personality);
	}

	@Override
	protected void leftDoWhat() {
		super.leftDoWhat();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rv_touxiang:
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("用相机更换头像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// 调用手机摄像头
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(intent,
									REQUEST_CODE_CAMERA);
						}
					})
					.addSheetItem("去相册选择头像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							startActivityForResult(intent, REQUEST_CODE_GALLERY);
						}
					}).show();
			break;
		case R.id.perfect_complete_btn:
			// Only the name is required; introduction and personality may be sent empty.
			name = et_perfect_name.getText().toString();
			jieshao = et_perfect_introduction.getText().toString();
			gexing = et_perfect_personality.getText().toString();
			if (StringUtil.isEmpty(name)) {
				ToastUtil.makeLongText(this, "请输入姓名");
				return;
			}
			perfectInterface(gexing, jieshao, name, pic_id);
			break;
		}
	}

	/**
	 * UserInfoBean.getUserInfo is called first so that the static id, token and city read below
	 * are loaded before they go into the POST body.
	 */
	private void perfectInterface(String gexing, String jieshao, String name,
			String pic_id) {
		UserInfoBean.getUserInfo(this);
		String url = String.format("https://api.example/index.php?r=default/users/enphoto");
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("gexing", gexing);
		map.put("jieshao", jieshao);
		map.put("name", name);
		map.put("city", UserInfoBean.city);
		map.put("logo_id", pic_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
				this, HttpStaticApi.HTTP_LOGIN_PERFECT);
	}

	/**
	 * The server's reply, not the typed text, becomes the stored profile; name is overwritten
	 * here, and loginChat later uses it as the chat nickname.
	 */
	@Override
	public void backSuccessHttp(String response, int method) {
		super.backSuccessHttp(response, method);
		switch (method) {
		case HttpStaticApi.HTTP_LOGIN_PERFECT:
			try {
				Bundle bundle = ParserUtil.parserPerfect(response);
				String gexing = bundle.getString("gexing");
				String jieshao = bundle.getString("jieshao");
				name = bundle.getString("name");
				String logo_id = bundle.getString("logo_id");
				UserInfoBean.gexing = gexing;
				UserInfoBean.jieshao = jieshao;
				UserInfoBean.name = name;
				UserInfoBean.logo_id = logo_id;
				if (logo != null) {
					UserInfoBean.logo = logo;
				}
				// Only gexing, jieshao, name, logo_id and possibly logo change; every other
				// argument is passed back from UserInfoBean unchanged.
				UserInfoBean.saveUserinfo(this, UserInfoBean.id, UserInfoBean.phone, logo_id, UserInfoBean.logo,
						UserInfoBean.token, name, UserInfoBean.company, UserInfoBean.duty, UserInfoBean.is_vip,
						gexing, jieshao, UserInfoBean.lng, UserInfoBean.lat, UserInfoBean.hx_id, UserInfoBean.city);
				loginChat();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/**
	 * Reloads UserInfoBean and uses the stored phone number as the chat user name; the network and
	 * empty-name checks each return with a toast before any login attempt.
	 */
	private void loginChat() {
		UserInfoBean.getUserInfo(this);
		final String currentUsername = UserInfoBean.phone;
		if (!CommonUtils.isNetWorkConnected(this)) {
			Toast.makeText(this, R.string.network_isnot_available,
					Toast.LENGTH_SHORT).show();
			return;
		}
		if (TextUtils.isEmpty(currentUsername)) {
			Toast.makeText(this, R.string.User_name_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		final String currentPassword = "123456";
		if (TextUtils.isEmpty(currentPassword)) {
			Toast.makeText(this, R.string.Password_cannot_be_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before login so onSuccess can trim it and send it as the chat nickname.
		MyApplication.currentUserNick = name;
		EMChatManager.getInstance().login(currentUsername,
				currentPassword, new EMCallBack() { // 回调
					@Override
					public void onSuccess() {

						// ** 第一次登录或者之前logout后再登录，加载所有本地群和回话
						MyApplication.getInstance().setUserName(currentUsername);
						MyApplication.getInstance().setPassword(currentPassword);
						// If loading groups, conversations or contacts throws, the callback
						// returns here: the nickname is not updated and MainActivity is not
						// opened.
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
							processContactsAndGroups();
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						EMChatManager.getInstance().updateCurrentUserNick(
								MyApplication.currentUserNick.trim());
						dismissDialog();
						Intent intent = new Intent(UserLoginPerfectActivity.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, final String message) {
						// Posts the failure toast and UserInfoBean.userLogout to the UI thread
						// with runOnUiThread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										getString(R.string.Login_failed)
												+ message, Toast.LENGTH_SHORT)
										.show();
								UserInfoBean.userLogout(UserLoginPerfectActivity.this);
							}
						});
					}
				});
	}

	/**
	 * 获取所有好友、黑名单和群组
	 * 
	 * @throws EaseMobException
	 */
	private void processContactsAndGroups() throws EaseMobException {
		// Builds one User per contact name, each with a section header from setUserHearder,
		// publishes the map through MyApplication and saves it with UserDao. It then fetches and
		// saves the blacklist and fetches groups from the server; any EaseMobException goes to the
		// catch in onSuccess.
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
	 * A freshly created User has no nick, so the header comes from the username.
	 * "item_new_friends" gets an empty header. A leading digit gives "#", as in "7up". Otherwise
	 * the first pinyin letter of the first character is uppercased, and any result outside a–z
	 * becomes "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick();
		} else {
			headerName = user.getUsername();
		}

		if (username.equals("item_new_friends")) {
			user.setHeader("");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			user.setHeader(HanziToPinyin.getInstance()
					.get(headerName.substring(0, 1)).get(0).target.substring(0,
					1).toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks and crops return here without changing the avatar or pic_id.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:// 调用相机拍照
			// Only the thumbnail case is handled: when the camera returns no URI, the "data"
			// bitmap is saved to a file and that file's URI is passed to the crop step; when a URI
			// is present, nothing further happens.
			if (data != null) {
				Uri uri = data.getData();
				if (uri == null) {
					// 用来获取在相机中所保存的小图片，利用了Bitmap
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						Bitmap bm = (Bitmap) bundle.get("data");
						// 把刚拍摄好的图片放入到目标文件夹中
						String path = ImageOperate.saveBitmap(
								UserLoginPerfectActivity.this, bm);
						File f = new File(path);
						Uri fromfile = Uri.fromFile(f);
						Utils.startPhotoZoom(this, fromfile);
					} else {
						Toast.makeText(getApplicationContext(), "err****",
								Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
			break;
		case REQUEST_CODE_GALLERY:// 直接从相册获取
			if (null != data) {
				Uri uri = data.getData();
				getContentResolver();
				Utils.startPhotoZoom(this, uri);
			} else {
				ToastUtil.makeShortText(this, "请重新选择图片");
			}
			break;
		// The cropped bitmap is shown right away; the wait dialog opened here stays up until
		// onResultListener reports the upload result.
		case PHOTORESOULT:
			Bundle extras = data.getExtras();
			if (extras != null) {
				Bitmap bm = extras.getParcelable("data");
				showWaitDialog();
				rv_touxiang.setImageBitmap(bm);
				uploadFile.uploadImg(this, bm);
			}
		}
	}

	/**
	 * On success, logo and pic_id are taken from the server reply for the next profile post; on
	 * failure, or if parsing throws, their previous values remain.
	 */
	@Override
	public void onResultListener(final String result, final boolean isUploadSuccess) {
		dismissWaitDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isUploadSuccess) {
					ToastUtil.makeShortText(UserLoginPerfectActivity.this, "上传成功");
					try {
						Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
						 logo = bundle.getString("logo");
						pic_id = bundle.getString("pic_id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.makeShortText(UserLoginPerfectActivity.this, "上传失败");
				}
			}
		});
	}

}
