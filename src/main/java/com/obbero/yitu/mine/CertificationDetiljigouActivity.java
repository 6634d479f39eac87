/*
 * Lets an organisation apply for certification. The user picks a photo from the camera or the
 * gallery, and the photo is resized and uploaded through UploadFile; the returned picture id is
 * kept in logo_id. The title-bar right action then checks that a contact phone and that id are
 * both present before posting them with the user's id and token. Upload results arrive through
 * onResultListener and the submission response through backSuccessHttp, which opens
 * ExamineCertificationActivity and closes this screen. An upload must succeed before submission
 * can pass its checks, since logo_id is only set there.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obbero.utils.UploadFile.OnUploadFileForResultListener;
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
 * @类功能 具体认证页面（机构）
 */
public class CertificationDetiljigouActivity extends BaseActivity implements
		OnClickListener,OnUploadFileForResultListener{

	public static final int PHOTORESOULT = 3;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * a camera result from a gallery result.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_GALLERY = 1;
	private ImageView iv_person_pic;
	private TextView tv_person_camera;
	private UploadFile uploadFile;
	private EditText et_person_phone;
	private RelativeLayout layout_person_pic;
	/**
	 * URL and server id of the last uploaded picture, both read from the upload response; logo_id
	 * stays null until an upload is parsed successfully, and while it is empty, submission is
	 * refused.
	 */
	private String logo;
	private String logo_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_mine_certification_detil_jigou);
		setTitle(TITLE_TYPE_TEXT, R.string.certification, TITLE_TYPE_IMG, R.drawable.back_icon,
				TITLE_TYPE_TEXT, "提交");
		initView();
		addListener();
		registerBack();
		rightDo();
	}
	
	@Override
	protected void rightDoWhat() {
		// Checks run in order, phone first and then picture, so at most one toast shows per tap;
		// the request is sent only when both are non-empty.
		String phone = et_person_phone.getText().toString();
		if (StringUtil.isEmpty(phone)) {
			ToastUtil.makeShortText(this, "您还没有留下联系方式哦");
		}
		else if(StringUtil.isEmpty(logo_id)){
			ToastUtil.makeShortText(this, "您还没有上传图片哦");
		}
		else {
			personCertificatonInterface(phone,logo_id);
			super.rightDoWhat();
		}
		
	}

	private void initView()
	{
		// The activity registers itself as the upload listener, so every upload outcome comes back
		// through onResultListener.
		uploadFile = new UploadFile();
		uploadFile.setListener(this);
		
		et_person_phone = (EditText) findViewById(R.id.et_person_phone);
		tv_person_camera = (TextView) findViewById(R.id.tv_person_camera);
		iv_person_pic = (ImageView) findViewById(R.id.iv_person_pic);
		layout_person_pic = (RelativeLayout) findViewById(R.id.layout_person_pic);

	}

	@Override
	public void onClick(View v) {
		// The camera prompt and the picture open the same camera/gallery sheet; after a successful
		// upload the prompt is hidden and the picture view takes its place, so tapping the picture
		// replaces the upload.
		switch (v.getId()) {
		case R.id.iv_person_pic:
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("相机", SheetItemColor.Blue, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							// The camera branch of onActivityResult reads the captured image from
							// Utils.path, not from the returned intent.
							Intent intent = Utils.photo(CertificationDetiljigouActivity.this);
							startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}
					}).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							Intent intent = new Intent();
							/* 开启Pictures画面Type设定为image */
							intent.setType("image/*");
							/* 使用Intent.ACTION_GET_CONTENT这个Action */
							intent.setAction(Intent.ACTION_GET_CONTENT);
							/* 取得相片后返回本画面 */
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
					Intent intent = Utils.photo(CertificationDetiljigouActivity.this);
					startActivityForResult(intent, REQUEST_CODE_CAMERA);
				}
			}).addSheetItem("相册", SheetItemColor.Blue, new OnSheetItemClickListener() {

				@Override
				public void onClick(int which) {
					Intent intent = new Intent();
					/* 开启Pictures画面Type设定为image */
					intent.setType("image/*");
					/* 使用Intent.ACTION_GET_CONTENT这个Action */
					intent.setAction(Intent.ACTION_GET_CONTENT);
					/* 取得相片后返回本画面 */
					startActivityForResult(intent, REQUEST_CODE_GALLERY);
				}
			}).show();
			break;
		default:
			break;
		}
	}

	private void addListener()
	{
		tv_person_camera.setOnClickListener(this);
		iv_person_pic.setOnClickListener(this);
	}
	
	/**
	 * @方法描述 提交机构认证
	 * @param real_name 联系方式
	 * @param pic_id 上传图片的id
	 */
	private void personCertificatonInterface(String real_name,String pic_id) {
		// The phone passed in as real_name is sent as business_name and the picture id as
		// business_pic; the reply returns to backSuccessHttp under
		// HTTP_MINE_PERSONCERTIFICATONJIGOU.
		showWaitDialog();
		String url = "https://api.server.example/index.php?r=default/firstpage/tuanvip";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("business_name", real_name);
		map.put("business_pic", pic_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this,
				HttpStaticApi.HTTP_MINE_PERSONCERTIFICATONJIGOU);
	}
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_MINE_PERSONCERTIFICATONJIGOU:
			Intent intent = new Intent(CertificationDetiljigouActivity.this,
					ExamineCertificationActivity.class);
			startActivity(intent);
			// The picture area and phone field are made unfocusable and unclickable before
			// finish(), so the form cannot be edited while the screen closes.
			layout_person_pic.setFocusable(false);
			layout_person_pic.setClickable(false);
			et_person_phone.setFocusable(false);
			et_person_phone.setClickable(false);
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery results resolve the picked Uri to a file path, which ImageOperateHead resizes
		// before decoding. Camera results need RESULT_OK and are resized from the shared capture
		// path Utils.path. Any other request code goes to the base class.
		if (requestCode == REQUEST_CODE_GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String picturePath = ImageOperate.getPath(this, selectedImage);
				try {
					Bitmap bitmap = BitmapFactory.decodeFile(ImageOperateHead.revitionImageSize(picturePath, this));
					uploadFile.uploadImg(this, bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else if (requestCode == REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {
			try {
				String picturePath = ImageOperate.revitionImageSize(Utils.path,this);
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				uploadFile.uploadImg(this, bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onResultListener(final String result, final boolean isUploadSuccess) {
		dismissWaitDialog();
		// View changes are posted with runOnUiThread, so they run on the main thread whichever
		// thread delivers the upload callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isUploadSuccess) {
					ToastUtil.makeShortText(CertificationDetiljigouActivity.this, "上传成功");
					try
					{
						Bundle bundle =
								ParserUtil.parserUploadHeaderImage(result);
						// A parsed response updates logo and logo_id and shows the new picture. A
						// JSONException leaves both unchanged, so submission still fails the
						// picture check unless an earlier upload succeeded.
						logo = bundle.getString("logo");
						logo_id = bundle.getString("pic_id");
						tv_person_camera.setVisibility(View.GONE);
						layout_person_pic.setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(logo,iv_person_pic,MyApplication.optionsHead);
						
					} catch (JSONException e)
					{
						e.printStackTrace();
					}


				} else {
					ToastUtil.makeShortText(CertificationDetiljigouActivity.this, "上传失败");
				}
			}
		});

	}

}
