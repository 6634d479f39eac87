/*
 * Lets the signed-in user edit their profile (name, personality, introduction and avatar), switch
 * chat vibrate and sound notifications, open the about page and log out. Changing the avatar is a
 * chain of steps: onClick offers camera or gallery, onActivityResult turns the picked image into a
 * file and starts a crop, and the cropped bitmap is previewed and uploaded through UploadFile.
 * onResultListener then stores the returned logo and logo_id. Saving through rightDoWhat posts the
 * text fields with logo_id, and backSuccessHttp writes name and logo into UserInfoBean and closes
 * the screen. The fields logo, logo_id and name carry state between these callbacks.
 */
package com.obbero.yitu.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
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
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.obbero.yitu.chat.util.HXSDKModel;
import com.obbero.yitu.login.UserLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 系统设置类
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        UploadFile.OnUploadFileForResultListener {

    // 拍照标记
    private static final int REQUEST_CODE_CAMERA = 0;
    // 相册标记
    private static final int REQUEST_CODE_GALLERY = 1;
    // 4.4及以上
    private static final int REQUEST_CODE_GALLERY2 = 5;
    // 裁剪标记
    public static final int PHOTORESOULT = 3;
    // 最后的需要上传的头像String(图片路径)
    private String logo = "";
    // 提交头像返回的logo_id
    private String logo_id = "";
    // 关于界面
    private TextView tv_about;
    // 两个按钮
    private ToggleButton voice_btn, shock_btn;
    // 退出按钮
    private Button exit_btn;
    // 上传图片
    private UploadFile uploadFile;
    // 头像
    private RoundImageView touxiang;
    // 个性，简介
    private EditText et_set_personality, et_set_name, et_set_introduce;
    /**
     * Fetched once in initView and changed in place by both toggle listeners, which push it back
     * to the chat manager after each change.
     */
    private EMChatOptions chatOptions;
    /**
     * Only name starts as "". All three are first filled from the intent and later replaced by the
     * edit boxes' text in rightDoWhat. backSuccessHttp reads name, so it must still hold the
     * submitted value when the reply arrives.
     */
    private String gexing, jieshao, name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTitle's right text button is the save action; rightDoWhat below is the override that
        // handles it.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.layout_mine_setting);
        // 设置标题
        setTitle(TITLE_TYPE_TEXT, R.string.personalsetting, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.save);
        // 初始化界面
        initView();
        // 绑定监听
        initListener();
        // 左键点击事件
        registerBack();
        // 右键点击事件
        rightDo();
    }

    private void initView() {
        // The upload helper reports back to this activity's onResultListener.
        uploadFile = new UploadFile();
        uploadFile.setListener(this);

        chatOptions = EMChatManager.getInstance().getChatOptions();
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        // 头像
        touxiang = (RoundImageView) findViewById(R.id.touxiang);
        // 两个按钮
        shock_btn = (ToggleButton) findViewById(R.id.shock_btn);
        voice_btn = (ToggleButton) findViewById(R.id.voice_btn);
        // 关于界面
        tv_about = (TextView) findViewById(R.id.tv_about);
        // 退出按钮
        exit_btn = (Button) findViewById(R.id.exit_btn);

        // 获取到Userinfo实例
        UserInfoBean.getUserInfo(this);
        // 展示头像
        logo = UserInfoBean.logo;
        ImageLoader.getInstance().displayImage(logo, touxiang, MyApplication.optionsHead);
        // 个性，简介编辑框
        et_set_personality = (EditText) findViewById(R.id.et_set_personality);
        et_set_name = (EditText) findViewById(R.id.et_set_name);
        et_set_introduce = (EditText) findViewById(R.id.et_set_introduce);

        name = getIntent().getStringExtra("name");
        // logo is then replaced by the caller's "logo" extra. getStringExtra gives null when the
        // extra is missing. Unless an upload succeeds, this value is what backSuccessHttp saves.
        logo = getIntent().getStringExtra("logo");
        gexing = getIntent().getStringExtra("gexing");
        jieshao = getIntent().getStringExtra("jieshao");
        // 设置文本
        et_set_name.setText(name);
        et_set_introduce.setText(jieshao);
        et_set_personality.setText(gexing); 
        // 震动声音处理
        if (model.getSettingMsgVibrate()) {
            shock_btn.setChecked(true);
        } else {
            shock_btn.setChecked(false);
        }

        if (model.getSettingMsgSound()) {
            voice_btn.setChecked(true);
        } else {
            voice_btn.setChecked(false);
        }
    }

    private void initListener() {
        // The listeners are added only after the toggles hold their stored state.
        voice_btn.setOnCheckedChangeListener(new MyVoiceCheckedchange());

        shock_btn.setOnCheckedChangeListener(new MyShockCheckedchange());

        tv_about.setOnClickListener(this);

        touxiang.setOnClickListener(this);

        exit_btn.setOnClickListener(this);

    }

    /**
     * 震动按钮设置
     *
     *
     */
    public class MyShockCheckedchange implements CompoundButton.OnCheckedChangeListener {

        /**
         * Each change sets the vibrate flag on the shared chatOptions, applies it to the chat
         * manager and stores it in the model, so initView shows the same state next time. The two
         * branches differ only in the boolean.
         */
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if (isChecked) {
                chatOptions.setNoticedByVibrate(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(true);
            } else {
                chatOptions.setNoticedByVibrate(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                HXSDKHelper.getInstance().getModel().setSettingMsgVibrate(false);
            }
        }

    }

    /**
     * 声音按钮状态
     *
     *
     */
    public class MyVoiceCheckedchange implements CompoundButton.OnCheckedChangeListener {

        /**
         * Mirrors the vibrate listener for sound: update the shared options, apply them, then
         * store the flag in the model.
         */
        @Override
        public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
            if (isChecked) {
                chatOptions.setNoticeBySound(true);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                HXSDKHelper.getInstance().getModel().setSettingMsgSound(true);
            } else {
                chatOptions.setNoticeBySound(false);
                EMChatManager.getInstance().setChatOptions(chatOptions);
                HXSDKHelper.getInstance().getModel().setSettingMsgSound(false);
            }

        }

    }

    /**
     * Runs when the title's save button is pressed. The name is required: an empty name shows a
     * toast and sends nothing. Personality and introduction may be empty. logo_id stays "" unless
     * an upload succeeded on this screen, so an unchanged avatar is submitted with an empty
     * logo_id.
     */
    @Override
    protected void rightDoWhat() {
        super.rightDoWhat();
        gexing = et_set_personality.getText().toString();
        name = et_set_name.getText().toString();
        if(StringUtil.isEmpty(name)){
        	ToastUtil.makeShortText(this, "请输入姓名");
        } else {
        	// 获取到简介
            jieshao = et_set_introduce.getText().toString();
            // 发送提交资料请求
            personalInfoInterfect(gexing, jieshao, name, logo_id);
        }
    }

    @Override
    public void onClick(View v) {
        // Handles the three views registered in initListener; any other id is ignored.
        switch (v.getId()) {
            // 头像点击事件
            case R.id.touxiang:
                new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true)
                        .addSheetItem("用相机更换头像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // With no EXTRA_OUTPUT, the camera returns only a small thumbnail
                                // in the "data" extra, which the REQUEST_CODE_CAMERA branch reads.
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 调用系统相机
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                            }
                        }).addSheetItem("去相册选择头像", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {

                                Intent intent = new Intent();
                                // 开启Pictures画面Type设定为image
                                intent.setType("image/*");
                                // 使用Intent.ACTION_GET_CONTENT这个Action
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                //在这里加一个判断是否调用新版的选择图片
                                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    startActivityForResult(intent, REQUEST_CODE_GALLERY2);
                                }else {
                                    // 取得相片后返回本画面
                                    startActivityForResult(intent, REQUEST_CODE_GALLERY);
                                }
                            }
                        }).show();
                break;
            // 关于界面
            case R.id.tv_about:
                Intent intent = new Intent(this, AboutYituActivity.class);
                startActivity(intent);
                break;
            // 退出按钮
            case R.id.exit_btn:
                // 提醒是否退出登录
                exit();
                break;

            default:
                break;

        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for example a cancelled camera, gallery or crop, is
        // ignored with no message.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:

                    if (data != null) {
                        Uri uri = data.getData();
                        // Only a camera reply without a Uri is handled. If a Uri comes back, the
                        // case ends without starting a crop.
                        if (uri == null) {

                            Bundle bundle = data.getExtras();
                            if (bundle != null) {

                                Bitmap photo = (Bitmap) bundle.get("data"); // 获取相机返回的数据，并转换为Bitmap图片格式，这是缩略图
                                // The thumbnail is written to a file because the crop step is
                                // started with a file Uri.
                                File picture = new File(ImageOperate.saveBitmap(this, photo)); // 保存到本地

                                // 开启裁剪
                                Utils.startPhotoZoom(this, Uri.fromFile(picture));
                            } else {
                                Toast.makeText(getApplicationContext(), "err****", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                    break;
                // 相册传回数据
                case REQUEST_CODE_GALLERY: {
                    if (data != null) {
                        try {

                            Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                            String[] filePathColumn = {MediaStore.Images.Media.DATA};
                            // On older versions the gallery returns a media content Uri, so the
                            // real file path is read from its DATA column.
                            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null,
                                    null);// 从系统表中查询指定Uri对应的照片
                            cursor.moveToFirst();
                            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                            String picturePath = cursor.getString(columnIndex); // 获取照片路径

                            // ----压缩图片
                            picturePath = ImageOperate.revitionImageSize(picturePath, SettingActivity.this);
                            File picture = new File(picturePath);
                            // 开启裁剪
                            Utils.startPhotoZoom(this, Uri.fromFile(picture));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

                // 裁剪之后
                case PHOTORESOULT:
                    // The cropped image comes back as a bitmap in the "data" extra.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");

                        // 检查网络
                        if (StringUtil.isNetworkConnected(this)) {
                            showWaitDialog();
                            // 上传到服务器
                            touxiang.setImageBitmap(photo);
                            uploadFile.uploadImg(SettingActivity.this, photo);
                        }

                    }
                    break;

                case REQUEST_CODE_GALLERY2:
                    if (data != null) {
                        try {

                            Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                            // getPath turns the newer document Uri into a file path, and the steps
                            // after it match the older gallery branch.
                            String picturePath = ImageOperate.getPath(SettingActivity.this,selectedImage); // 获取照片路径
                            // ----压缩图片
                            picturePath = ImageOperate.revitionImageSize(picturePath, SettingActivity.this);
                            File picture = new File(picturePath);
                            // 开启裁剪
                            Utils.startPhotoZoom(this, Uri.fromFile(picture));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;

            }
        }
    }

    /**
     * 上传图片回调
     * @param result          返回的数据
     * @param isUploadSuccess 上传结果（成功/失败）
     */
    @Override
    public void onResultListener(final String result, final boolean isUploadSuccess) {
        // The UI work is wrapped in runOnUiThread so the toasts and field updates run on the main
        // thread, whatever thread the upload reports on.
        dismissWaitDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isUploadSuccess) {
                    ToastUtil.makeShortText(SettingActivity.this, "上传成功");
                    // 解析头像返回数据
                    try {
                        // The reply gives the new image address under "logo" and its id under
                        // "pic_id", which becomes the logo_id sent on save. If parsing fails, both
                        // fields keep their previous values even though a success toast was
                        // already shown.
                        Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
                        logo = bundle.getString("logo");
                        logo_id = bundle.getString("pic_id");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtil.makeShortText(SettingActivity.this, "上传失败");
                }
            }
        });

    }

    /**
     * 提交用户信息
     *
     * @param name      用户名
     * @param introduce 简介
     * @param character 个性
     * @param pic_id    头像id
     */
    private void personalInfoInterfect(String character, String introduce, String name, String pic_id) {
    	// The wait dialog is closed in backSuccessHttp when the reply arrives.
    	showWaitDialog();
        String url = "https://x7.api.example/index.php?r=default/firstpage/xiudetail";
        Map<String, String> params = new HashMap<String, String>();
        // id and token from UserInfoBean identify the signed-in user to the server.
        params.put("id", UserInfoBean.id);
        params.put("token",UserInfoBean.token);
        params.put("gexing", character);
        params.put("jieshao", introduce);
        params.put("name", name);
        params.put("logo_id", pic_id);

        // The reply comes back to backSuccessHttp tagged with HTTP_MINE_SET, which picks the
        // branch that handles it.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, SettingActivity.this, url, params, this, HttpStaticApi.HTTP_MINE_SET);

    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        dismissWaitDialog();
        // 返回信息
        switch (method) {
            // Only the profile-save reply is handled here. Name and logo are updated in memory and
            // saved on the device, but personality and introduction are not kept locally. The
            // screen closes after the toast.
            case HttpStaticApi.HTTP_MINE_SET:
            	// 保存用户信息
            	UserInfoBean.name = name;
            	UserInfoBean.logo = logo;
            	UserInfoBean.saveUserinfoHeadImage(this, logo);
            	UserInfoBean.saveUserinfoName(this, name);
            	ToastUtil.makeShortText(this, "信息已保存");
            	finish();
                break;
            default:
                break;

        }
    }

    /**
     * 退出登录
     */
    private void exit() {
        // Logging out asks for confirmation first. The cancel button's empty handler just lets the
        // dialog close.
        new AlertDialog.Builder(this).setTitle("退出登录").setMessage("确认退出登录？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        // Steps run in order: clear the stored user data, log out of the chat
                        // account with no callback, close the app's activities, then open the
                        // login screen.
                        UserInfoBean.userLogout(SettingActivity.this);
                        // 退出当前程序
                        // 退出环信账号
                        MyApplication.getInstance().logout(null);
                        // 清空所有activity
                        MyApplication.getInstance().exit();
                        Intent intent = new Intent(SettingActivity.this, UserLoginActivity.class);
                        startActivity(intent);
                    }
                }).show();

    }

}
