/*
 * Publishes an artwork post: the user attaches one image from the camera or gallery, picks a
 * category, types a description, and the form is POSTed together with the device location. Pickers
 * and the category screen are launched on the host activity, and their results come back through
 * uploadPhotoBack, which the static field exposes to outside code. A chosen bitmap goes to
 * UploadFile, whose reply arrives in onResultListener and fills logo and pic_id. The publish
 * button validates the form and sends it; backSuccessHttp then opens the success screen and resets
 * the form. LocationUtil is started in initView and fills city, lat and lng only when it reports
 * success.
 */
package com.obbero.yitu.publish;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ActionSheetDialog;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.UploadPhotoBack;
import com.obbero.utils.Utils;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.shouye.ClassifyActivity;
import com.obbero.yitu.shouye.YishuZuoPinTwoFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能或用法：发布作品
 */
@SuppressLint("NewApi")
public class PublicZuopinFragment extends BaseFragment implements View.OnClickListener, UploadFile.OnUploadFileForResultListener, UploadPhotoBack, LocationUtil.LoactionResultListener {
    /**
     * Set to the most recently built instance in initView, so code holding only the activity can
     * hand activity results to this fragment.
     */
    public static UploadPhotoBack uploadPhotoBack;

    /**
     * Request codes that uploadPhotoBack uses to tell results apart: 0 for camera, 1 and 5 for the
     * two gallery paths, 4 for the category screen.
     */
    private static final int REQUEST_CODE_GALLERY = 1;
    private static final int REQUEST_CODE_GALLERY2 = 5;
    public static final int PHOTORESOULT = 3;// 结果
    public static final int ZUOPINTYPE = 4;// 分类
    private static final int REQUEST_CODE_CAMERA = 0;

    private RelativeLayout rl_classify;
    private Button public_btn;
    private TextView classify;
    private ImageButton delete;
    private EditText descripe;
    private RoundImageView rv_complete;
    private RelativeLayout rv_camera;

    /**
     * Category name and id come from the category screen's result, and type is cleared after a
     * successful publish.
     */
    private String type;//类型
    private String type_id;//id
    private String pic_id;
    /**
     * Image URL and id returned by the upload; pic_id is what gets posted.
     */
    private String logo;

    /**
     * These stay null until LocationUtil calls success, and that call may never happen.
     */
    private String lng;
    private String lat;
    private String city;
    private LocationUtil location;
    private UploadFile uploadFile;//上传文件
    private Intent intent;

    public int classreturn = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_public_zuopin, container, false);
        initView();
        initListener();
        return rootView;
    }

    private void initListener() {
        rl_classify.setOnClickListener(this);
        public_btn.setOnClickListener(this);
        rv_camera.setOnClickListener(this);
        delete.setOnClickListener(this);
    }

    /**
     * Registers the fragment as the upload listener and starts location before the views are
     * found, so the upload and location callbacks are wired from the first frame.
     */
    private void initView() {
        uploadPhotoBack = this;
        uploadFile = new UploadFile();
        uploadFile.setListener(this);

        location = new LocationUtil(getActivity(), this);
        location.location();

        rl_classify = (RelativeLayout) rootView.findViewById(R.id.rl_classify);
        public_btn = (Button) rootView.findViewById(R.id.public_btn);
        classify = (TextView) rootView.findViewById(R.id.classify);
        rv_complete = (RoundImageView) rootView.findViewById(R.id.rv_complete);
        delete = (ImageButton) rootView.findViewById(R.id.delete);
        rv_camera = (RelativeLayout) rootView.findViewById(R.id.ll_camera);
        descripe = (EditText) rootView.findViewById(R.id.descripe);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Removing the image hides only the preview, while logo and pic_id keep their values.
            // The publish check tests the preview's visibility, so a removed image still counts as
            // missing.
            case R.id.delete:
                rv_complete.setVisibility(View.GONE);
                delete.setVisibility(View.GONE);
                rv_camera.setClickable(true);
                rv_camera.setFocusable(true);
                break;
            case R.id.ll_camera:
                new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("用相机拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                    	Intent intent = Utils.photo(getActivity());
						getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
                    }
                }).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                    @Override
                    public void onClick(int which) {
                        Intent intent = new Intent();
                        intent.setType("image/*");
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        // From KitKat on, the result uses request code 5 and is resolved with
                        // ImageOperate.getPath. Older versions use code 1 and read the MediaStore
                        // DATA column.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        	getActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY2);
                        } else {
                        	getActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY);
                        }
                    }
                }).show();
                // uploadType is set right after the sheet is shown, before any picker returns.
                MainActivity.uploadType = "1";
                break;
            case R.id.public_btn://发布

                String classes = classify.getText().toString();
                String content = descripe.getText().toString();
                // The image is required unless the category text is exactly "文章". For example,
                // category "文章" with no image passes, while any other category with the preview
                // GONE shows code 100. The checks run in order 100, 200, 300, and only the first
                // failure is reported.
                if (((StringUtil.isEmpty(classes) || !classes.equals("文章")) && (StringUtil.isEmpty(logo) || rv_complete.getVisibility() == View.GONE))) {
                    //没有上传图片
                    intent = new Intent(getActivity(), PubulicSucessActivity.class);
                    intent.putExtra("toastType", "100");
                    startActivity(intent);
                    return;
                }
                if (StringUtil.isEmpty(content)) {
                    intent = new Intent(getActivity(), PubulicSucessActivity.class);
                    intent.putExtra("toastType", "200");
                    startActivity(intent);
                    return;
                }
                // This tests the type field rather than the label. After a successful publish both
                // are cleared, so the category must be picked again.
                if (StringUtil.isEmpty(type)) {
                    intent = new Intent(getActivity(), PubulicSucessActivity.class);
                    intent.putExtra("toastType", "300");
                    startActivity(intent);
                    return;
                }
                // Posts in the "文章" category send an empty pic_id even if an image was uploaded
                // earlier.
                if (classes.equals("文章")) {
                    pic_id = "";
                }
                // 上传图片 分类 内容 地址 经纬度（必传）
                publicZuopinInterface(pic_id, type_id, content, city, lng, lat);

                break;
            case R.id.rl_classify:
                Intent intent = new Intent(getActivity(), ClassifyActivity.class);
                // The current selection is passed to the category screen, and the publish flag is
                // set as well.
                intent.putExtra("type", type);
                intent.putExtra("type_id", type_id);
                intent.putExtra("publish", "1");
                getActivity().startActivityForResult(intent, ZUOPINTYPE);
                MainActivity.uploadType = "4";
                break;
        }
    }


    //接口：艺术发布
    private void publicZuopinInterface(String pic_id, String type_id, String content, String city, String lng,
                                      String lat) {
        // The wait dialog opened here is dismissed at the top of backSuccessHttp.
        showWaitDialog();
        String upUrl = "https://api.example/index.php?r=default/publish/setyishu";
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", UserInfoBean.id);
        map.put("token", UserInfoBean.token);
        map.put("pic_id", pic_id);
        map.put("type_id", type_id);
        map.put("content", content);
        map.put("city", city);
        map.put("lng", lng);
        map.put("lat", lat);
        // The HTTP_PUBLISH_ZUOPIN tag is what backSuccessHttp switches on to recognise this reply.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), upUrl,
                map, this, HttpStaticApi.HTTP_PUBLISH_ZUOPIN);
    }

    public boolean bl = false;

    /**
     * The base class is called first, then the dialog is closed for every method. On a publish
     * reply, news_id is taken from the JSON and handed to the success screen with code 400. A JSON
     * parse error only prints a stack trace, so the success screen and the form reset are both
     * skipped.
     */
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        dismissWaitDialog();
        switch (method) {
            case HttpStaticApi.HTTP_PUBLISH_ZUOPIN:
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    intent = new Intent(getActivity(), PubulicSucessActivity.class);
                    intent.putExtra("toastType", "400");
                    intent.putExtra("news_id", jsonObject.optString("news_id"));
                    startActivity(intent);
                    // The form reset hides the preview and clears the text, category and type. It
                    // leaves logo and pic_id as they were, but the hidden preview makes the next
                    // non-article publish ask for an image again.
                    rv_complete.setVisibility(View.GONE);
                    delete.setVisibility(View.GONE);
                    descripe.setText("");
                    classify.setText("");
                    type = "";
                    rv_camera.setClickable(true);
                    rv_camera.setFocusable(true);

                    // The artwork list is refreshed only if an instance of it currently exists.
                    if (YishuZuoPinTwoFragment.instance != null) {
                        YishuZuoPinTwoFragment.instance.refresh();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onResultListener(final String result, final boolean isUploadSuccess) {
        // The callback updates views, so the work is posted to the UI thread whatever thread the
        // upload reports from.
        getActivity().runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                if (isUploadSuccess) {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(getActivity(), "上传成功");
                    try {

                        // The parser pulls logo and pic_id from the upload reply. A JSON error
                        // leaves both fields as they were, and the preview stays unchanged.
                        Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
                        logo = bundle.getString("logo");
                        pic_id = bundle.getString("pic_id");

                        // The preview and delete button appear, and the camera area is disabled,
                        // only for a non-empty logo. loadImage runs either way.
                        if (!logo.isEmpty()) {
                            delete.setVisibility(View.VISIBLE);
                            rv_complete.setVisibility(View.VISIBLE);
                            rv_camera.setClickable(false);
                            rv_camera.setFocusable(false);
                        }

                        //上传成功后返回的logo
                        ImageloaderUtils.loadImage(logo, rv_complete);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    dismissWaitDialog();
                    ToastUtil.makeShortText(getActivity(), "上传失败");
                }
            }
        });

    }

    public void uploadPhotoBack(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns before any branch, so an earlier image, the category and the
        // super call are all left untouched.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else if (requestCode == ZUOPINTYPE) {
            if (data != null) {
                type = data.getStringExtra("type");
                type_id = data.getStringExtra("type_id");
                classify.setText(type);
            }

        } else if (requestCode == REQUEST_CODE_GALLERY2) {
            // 4.4 及以上版本的相册选择
            if (data != null) {
                // 得到图片的全路径
                Uri uri = data.getData();
                // Each gallery branch turns the Uri into a file path and passes it through
                // ImageOperate.revitionImageSize before decoding. The decoded bitmap is then
                // uploaded with the wait dialog showing.
                String path = ImageOperate.getPath(getActivity(), uri);

                try {
                    Bitmap photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(path,
                            getActivity()));
                    showWaitDialog();
                    uploadFile.uploadImg(getActivity(), photo);

                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_GALLERY) {
            if (data != null) {

                // 从表库图片中获取 以前的做法
                Uri uri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                // The cursor is read at its first row, taking the column for the DATA projection.
                Cursor cursor = getActivity().getContentResolver().query(uri, proj, null,
                        null, null);
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex(proj[0]);
                String path = cursor.getString(column_index);

                try {
                    Bitmap photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(path, getActivity()));
                    showWaitDialog();

                    uploadFile.uploadImg(getActivity(), photo);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == REQUEST_CODE_CAMERA) {
            // The camera branch ignores data and decodes the file at Utils.path. It puts the
            // bitmap into the preview at once, before the upload result arrives.
            String path = Utils.path;
            try {

                Bitmap photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(path, getActivity()));
                rv_complete.setImageBitmap(photo);
                uploadFile.uploadImg(getActivity(), photo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
        	// Request codes this fragment does not handle fall through to the standard handler.
        	super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void success() {
        // The address and coordinates are copied once, at the moment location succeeds.
        city = location.getAddress();
        lat = location.getLat();
        lng = location.getLng();
    }

    @Override
    public void fail() {
        ToastUtil.makeShortText(getActivity(), "定位失败");
    }


}
