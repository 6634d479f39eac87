/*
 * Collects a contact number and one photo for personal certification and submits them. An action
 * sheet lets the user take a photo with the camera or pick one from the gallery; the photo is then
 * resized and sent by UploadFile. The upload result is parsed on the UI thread, which stores
 * pic_id and shows the image. The title bar's right button submits only when both the phone field
 * and pic_id are filled, and a successful reply opens the review-status screen and closes this
 * one.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ActionSheetDialog;
import com.obbero.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.obbero.utils.ActionSheetDialog.SheetItemColor;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.ImageOperateHead;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 *
 * Description: 个人认证
 */

public class CertificationDetilActivity extends BaseActivity implements
        View.OnClickListener, UploadFile.OnUploadFileForResultListener {

    public static final int PHOTORESOULT = 3; // 结果
    /**
     * onActivityResult uses these request codes to tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_CAMERA = 0;

    private static final int REQUEST_CODE_GALLERY = 1;
    private UploadFile uploadFile;
    private TextView tv_person_camera;
    private ImageView iv_person_pic;
    private EditText et_person_phone;
    private RelativeLayout layout_person_pic;
    /**
     * Server id of the uploaded photo. It stays null until an upload succeeds, and while it is
     * empty submission is refused.
     */
    private String pic_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.layout_mine_certification_detil_personal);
        setTitle(TITLE_TYPE_TEXT, R.string.certification, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, "提交");

        initView();

        addListener();

        registerBack();
        rightDo();

    }

    @Override
    protected void rightDoWhat() {

        String phone = et_person_phone.getText().toString();
        if (StringUtil.isEmpty(phone)) {

            ToastUtil.makeShortText(this, "您还没有留下联系方式哦");

        } else if (StringUtil.isEmpty(pic_id)) {

            ToastUtil.makeShortText(this, "您还没有上传图片哦");

        } else {

            // 个人认证
            personCertificatonInterface(phone);

            // The base behaviour runs only after a valid submission has been sent.
            super.rightDoWhat();
        }
    }


    private void initView() {

        // One UploadFile serves every pick, and this activity receives its results.
        uploadFile = new UploadFile();
        uploadFile.setListener(this);

        et_person_phone = (EditText) findViewById(R.id.et_person_phone);
        tv_person_camera = (TextView) findViewById(R.id.tv_person_camera);
        iv_person_pic = (ImageView) findViewById(R.id.iv_person_pic);

        layout_person_pic = (RelativeLayout) findViewById(R.id.layout_person_pic);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_person_pic:// 认证图片

                // The picture and the camera label open the same sheet. The camera item uses the
                // Intent from Utils.photo, and the gallery item a GET_CONTENT picker for any image
                // type.
                new ActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {

                                Intent intent = Utils.photo(CertificationDetilActivity.this);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);

                            }
                        }).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {


                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_CODE_GALLERY);

                    }
                }).show();
                break;

            case R.id.tv_person_camera:

                new ActionSheetDialog(this).builder().setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                Intent intent = Utils.photo(CertificationDetilActivity.this);
                                startActivityForResult(intent, REQUEST_CODE_CAMERA);

                            }
                        }).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {

                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        startActivityForResult(intent, REQUEST_CODE_GALLERY);

                    }
                }).show();

                break;

        }

    }

    private void addListener() {
        tv_person_camera.setOnClickListener(this);
        iv_person_pic.setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The gallery result is handled whatever the result code, relying on data being null when
        // nothing was picked.
        if (requestCode == REQUEST_CODE_GALLERY) {   //相册

            if (data != null) {

                Uri selectedImage = data.getData();
                // The content Uri is turned into a file path so the image can be resized and
                // decoded from disk.
                String picturePath = ImageOperate.getPath(this, selectedImage);

                try {

                    // revitionImageSize returns the path of a resized copy, which is decoded and
                    // uploaded as a Bitmap.
                    Bitmap photo = BitmapFactory.decodeFile(ImageOperateHead.revitionImageSize(picturePath, CertificationDetilActivity.this));
                    uploadFile.uploadImg(CertificationDetilActivity.this, photo);

                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else {
                ToastUtil.makeLongText(this, "文件错误");

            }

        } else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {  // 相机

            try {
                // For the camera, only an OK result is handled, and the photo is read from the
                // path held in Utils.path.
                String picturePath = ImageOperate.revitionImageSize(Utils.path,
                        CertificationDetilActivity.this);
                Bitmap photo = BitmapFactory.decodeFile(picturePath);

                uploadFile.uploadImg(CertificationDetilActivity.this, photo);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {// 其他
            // Any other request code is passed to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }

    }


    @Override
    public void onResultListener(final String result, final boolean isUploadSuccess) {

        // View updates are posted with runOnUiThread, so they run on the main thread whichever
        // thread UploadFile reports from.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (isUploadSuccess) {

                    dismissWaitDialog();

                    ToastUtil.makeShortText(CertificationDetilActivity.this,
                            "上传成功");

                    try {
                        // The reply is parsed with the header-image parser. logo is the URL to
                        // display, and pic_id is the id sent later with the submission.
                        Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
                        String logo = bundle.getString("logo");
                        pic_id = bundle.getString("pic_id");

                        // Hides the camera prompt and shows the picture area, so later taps go
                        // through iv_person_pic.
                        tv_person_camera.setVisibility(View.GONE);
                        layout_person_pic.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().displayImage(logo, iv_person_pic, MyApplication.optionsHead);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {

                    ToastUtil.makeShortText(
                            CertificationDetilActivity.this, "上传失败");

                }

            }
        });
    }


    /**
     * 个人认证
     */
    private void personCertificatonInterface(String real_name) {

        showWaitDialog();
        String url = "https://app-api.example/index.php?r=default/firstpage/setvips";

        Map<String, String> map = new HashMap<String, String>();
        // The logged-in user's id and token from UserInfoBean go with the request. The text passed
        // in, taken from the phone field, is sent under real_name.
        map.put("id", UserInfoBean.id);
        map.put("token", UserInfoBean.token);
        map.put("real_name", real_name);
        map.put("pic_id", pic_id);

        // The request code routes the reply to backSuccessHttp.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_MINE_PERSONCERTIFICATON);

    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        dismissWaitDialog();

        switch (method) {

            case HttpStaticApi.HTTP_MINE_PERSONCERTIFICATON:

                // Any reply with this code is treated as accepted: the review-status screen opens,
                // and this form is made unclickable and closed.
                Intent intent = new Intent(CertificationDetilActivity.this, ExamineCertificationActivity.class);
                startActivity(intent);

                layout_person_pic.setFocusable(false);
                layout_person_pic.setClickable(false);
                et_person_phone.setFocusable(false);
                et_person_phone.setClickable(false);

                finish();

                break;

        }

    }
}
