/*
 * An Android screen for posting one picture with text and an optional map location. Tapping the
 * camera area opens an action sheet for camera or gallery, and onActivityResult resizes the chosen
 * image, decodes it and hands it to UploadFile. UploadFile reports back through onResultListener,
 * which stores the returned image URL and id and shows the preview. Picking an address registers
 * this activity as MapActivity's static callback, and MapActivity answers through success().
 * Posting needs a visible uploaded picture and non-empty text, then sends a POST whose result
 * arrives in backSuccessHttp, which clears the form.
 */
package com.obbero.yitu.shouye;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.obbero.utils.ActionSheetDialog.OnSheetItemClickListener;
import com.obbero.utils.ActionSheetDialog.SheetItemColor;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.UploadFile.OnUploadFileForResultListener;
import com.obbero.utils.Utils;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.db.SelectAddressResultCallBack;
import com.obbero.yitu.publish.MapActivity;
import com.obbero.yitu.publish.PubulicSucessActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ShouyeArticleAddPopActivityHan extends BaseActivity implements OnClickListener,OnUploadFileForResultListener, SelectAddressResultCallBack
{
	/**
	 * Shared by every outgoing launch in this class, so it only ever holds the most recently built
	 * intent.
	 */
	private Intent intent = null;

	/**
	 * Codes 0, 1 and 4 tell onActivityResult whether a result came from the camera, the older
	 * gallery path or the API 19+ gallery path.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	private static final int REQUEST_CODE_GALLERY2 = 4;// 相册（API 19 及以上）
	private static final int REQUEST_CODE_GALLERY = 1;// 相册
	private static final int REQUEST_CODE_CAMERA = 0;// 相机

	private EditText	et_huodong_content;	
	private TextView	tv_huodong_address;	
	private ImageButton ib_huodong_delete;
	private RoundImageView iv_pic;// 图片
	private Button		btn_huodong_add;
	private RelativeLayout	ll_camera;
	/**
	 * URL of the uploaded image, set only in the upload callback; the post button treats an empty
	 * value as no picture.
	 */
	private String			logo;
	private UploadFile		uploadFile;
	private TextView		tv_huodong_text;
	/**
	 * Server id of the uploaded image, sent as the pic_id field when posting.
	 */
	private String			logo_id;
	/**
	 * Taken unchanged from the launching intent's "pid" extra and sent with the post; null when
	 * the extra is absent.
	 */
	private String			pid;
	/**
	 * Static handle to the live screen, set in onCreate and cleared in onDestroy.
	 */
	public static ShouyeArticleAddPopActivityHan instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		MyApplication.getInstance().addActivity(this);
		instance = this;
		pid = getIntent().getStringExtra("pid");
		setContentView(R.layout.layout_home_detil_new_article);

		// Views must be looked up before listeners are attached, or initListenerHuodong would
		// dereference null fields.
		initViewHuodong();
		initListenerHuodong();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * 控件
	 */
	private void initViewHuodong()
	{
		uploadFile = new UploadFile();

		// Registering this activity means every upload outcome is delivered to onResultListener.
		uploadFile.setListener(this);

		iv_pic = (RoundImageView) findViewById(R.id.iv_pic);
		et_huodong_content = (EditText) findViewById(R.id.et_huodong_content);
		tv_huodong_address = (TextView) findViewById(R.id.tv_huodong_address);
		ib_huodong_delete = (ImageButton) findViewById(R.id.ib_huodong_delete);
		btn_huodong_add = (Button) findViewById(R.id.btn_huodong_add);
		ll_camera = (RelativeLayout) findViewById(R.id.ll_camera);
	}

	/**
	 * 响应
	 */
	private void initListenerHuodong()
	{
		tv_huodong_address.setOnClickListener(this);
		ib_huodong_delete.setOnClickListener(this);
		btn_huodong_add.setOnClickListener(this);
		ll_camera.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {

		switch (v.getId())
		{
		case R.id.ll_camera:
			new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true).addSheetItem("用相机拍照", SheetItemColor.Blue, new OnSheetItemClickListener()
			{

				@Override
				public void onClick(int which)
				{
					// Utils.photo builds the camera intent; the camera branch of onActivityResult
					// later reads the photo from Utils.path.
					Intent intent = Utils.photo(ShouyeArticleAddPopActivityHan.this);
					startActivityForResult(intent, REQUEST_CODE_CAMERA); // 采用ForResult打开
				}
				
			}).addSheetItem("去相册选择", SheetItemColor.Blue, new OnSheetItemClickListener()
			{

				@Override
				public void onClick(int which)
				{
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					//从相册选择图片,点击了相册选项
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						// On API 19+ the returned content URI is resolved through
						// ImageOperate.getPath, while older versions query the MediaStore DATA
						// column directly, hence the separate request codes.
						startActivityForResult(intent, REQUEST_CODE_GALLERY2);
					}
					else
					{
						startActivityForResult(intent, REQUEST_CODE_GALLERY);
					}
				}
				
			}).show();

			break;
		
		case R.id.ib_huodong_delete://图片删除
			// Hiding the preview is what counts as removing the picture: logo and logo_id keep
			// their values, but the post check fails once iv_pic is GONE.
			iv_pic.setVisibility(View.GONE);	
			ib_huodong_delete.setVisibility(View.GONE);
			ll_camera.setClickable(true);
			ll_camera.setFocusable(true);
			break;
		
		case R.id.tv_huodong_address://地址选择处理
			// MapActivity reports the chosen point through success(); address_type 1 marks that
			// the result belongs to the address label.
			MapActivity.callback = this;
			intent = new Intent(this, MapActivity.class);
			intent.putExtra("action_key", "action_key_choise_point");
			address_type = 1;
			startActivity(intent);
			break;
		
		case R.id.btn_huodong_add:
			// The toastType extra tells PubulicSucessActivity which case occurred: "100" for no
			// picture, "200" for empty text and "400" after a successful post.
			if(StringUtil.isEmpty(logo) || iv_pic.getVisibility()==View.GONE)
			{
				intent = new Intent(this, PubulicSucessActivity.class);
				intent.putExtra("toastType", "100");
				startActivity(intent);
			}
			else
			{
				// 把内容传给服务器
				String content = et_huodong_content.getText().toString();
				if(StringUtil.isEmpty(content))
				{
					intent = new Intent(this, PubulicSucessActivity.class);
					intent.putExtra("toastType", "200");
					startActivity(intent);
				}
				else
					addHuoDongInterface(logo_id,city,content,lng,lat,pid);
			}
			break;
		
		default:
			break;
		}

	}

	/**
	 * Stays 0 until the address label is tapped, so success() ignores results before that.
	 */
	private int		address_type;	//1地址
	String	lng = "";		//经度
	String	lat = "";		//纬度
	private String city="";
	@Override
	public void success(String longitude, String latitude, String address) {
		// Only type 1 updates the label and coordinates; any other value drops the result.
		switch (address_type) {
		case 1:
			tv_huodong_address.setText(address);
			city=address;
			lat = latitude;
			lng = longitude;
			break;

		default:
			break;
		}
	}

	/**
	 * 发布基本信息
	 * zhuisetyihuo
	 */
	private void addHuoDongInterface(String pic_id,String city,String content,String lng,String lat,String pid)
	{
		// The wait dialog shown here is dismissed in backSuccessHttp.
		showWaitDialog();
		String url = "https://api.example/index.php?r=default/publish/zhuisetyihuo";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id); // 用户id
		map.put("token", UserInfoBean.token); // 用户token
		map.put("pic_id", pic_id); // 图片id
		// The "city" key takes UserInfoBean.city, while the address text chosen on the map goes
		// under "citys".
		map.put("city", UserInfoBean.city); // 城市id
		map.put("content", content);   //内容
		map.put("lng", lng);   //经度
		map.put("lat", lat); //纬度
		map.put("citys", city);  //地址
		map.put("pid", pid);  //文章id

		// The request code HTTP_ADD_HUODONG must match the case in backSuccessHttp, or the success result is
		// never handled.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map,
				this, HttpStaticApi.HTTP_ADD_HUODONG);
	}
	/**
	 * 处理自己的请求
	 */
	@Override
	public void backSuccessHttp(String data, int method) {
		// The base class handles the response first, then the dialog from addHuoDongInterface is
		// closed.
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_ADD_HUODONG:
			// After success the preview, text and address label are reset, while logo, logo_id,
			// lat, lng and city keep their values.
			intent = new Intent(this, PubulicSucessActivity.class);
			intent.putExtra("toastType", "400");
			startActivity(intent);
			iv_pic.setVisibility(View.GONE);	
			ib_huodong_delete.setVisibility(View.GONE);
			et_huodong_content.setText("");
			tv_huodong_address.setText("");
			break;
		}

	}
	/**
	 * 图片处理
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each gallery branch resolves the image to a file path, shrinks it with
		// revitionImageSize, decodes the returned path and starts the upload.
		if (requestCode == REQUEST_CODE_GALLERY2)
		{
			// 点击了图库
			if (data != null)
			{
				Uri selectedImage = data.getData();
				String picturePath = ImageOperate.getPath(this, selectedImage);
				// 压缩并上传选中的图片
				try
				{
					picturePath = ImageOperate.revitionImageSize(picturePath, this);
					Bitmap photo = BitmapFactory.decodeFile(picturePath);
					// The dialog is closed in onResultListener on both upload success and failure.
					showWaitDialog();
					uploadFile.uploadImg(this, photo);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == REQUEST_CODE_GALLERY)
		{
			// 点击了图库
			if (data != null)
			{
				Uri selectedImage = data.getData();
				String[] filePathColumns =
				{ MediaStore.Images.Media.DATA };
				// Older API path: the file path is read from the first row's MediaStore DATA
				// column.
				Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				// 压缩并上传选中的图片
				try
				{
					picturePath = ImageOperate.revitionImageSize(picturePath, this);
					Bitmap photo = BitmapFactory.decodeFile(picturePath);
					showWaitDialog();
					uploadFile.uploadImg(this, photo);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (requestCode == REQUEST_CODE_CAMERA)
		{
			try
			{
				// Unlike the gallery branches, the camera branch shows the bitmap and makes the
				// preview visible immediately, before the upload finishes.
				String picturePath = Utils.path;
				picturePath = ImageOperate.revitionImageSize(picturePath, this);
				// 压缩并上传拍摄的图片
				Bitmap photo = BitmapFactory.decodeFile(picturePath);
				// Logs the decoded bitmap's size in bytes before and after upload starts.
				Log.e("size1------------", photo.getByteCount()+"");
				showWaitDialog();
				uploadFile.uploadImg(this, photo);
				iv_pic.setImageBitmap(photo);
				Log.e("size2------------", photo.getByteCount()+"");
				iv_pic.setVisibility(View.VISIBLE);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		else
			super.onActivityResult(requestCode, resultCode, data);
	}
	// 文件上传的监听器
		@Override
		public void onResultListener(final String result, final boolean isUploadSuccess)
		{

			// The work is posted to the UI thread because it touches views, dialogs and toasts.
			runOnUiThread(new Runnable() {

				@Override
				public void run()
				{
					if (isUploadSuccess)
					{
						dismissWaitDialog();
						ToastUtil.makeShortText(ShouyeArticleAddPopActivityHan.this, "上传成功");
						try
						{
							// The parsed bundle supplies "logo" and "pic_id"; if parsing throws,
							// the fields and views keep their earlier state even though the
							// success toast has already shown.
							Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
							logo = bundle.getString("logo");
							logo_id = bundle.getString("pic_id");
							iv_pic.setVisibility(View.VISIBLE);
							ib_huodong_delete.setVisibility(View.VISIBLE);	
							// Disabling the camera area blocks choosing a second picture until the
							// delete button re-enables it.
							ll_camera.setClickable(false);
							ll_camera.setFocusable(false);	
							ImageLoader.getInstance().displayImage(logo,
									iv_pic, MyApplication.optionsHead);
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
					else
					{ 
						// On failure only the dialog and a toast change; any earlier logo and
						// logo_id stay in place.
						dismissWaitDialog();
						ToastUtil.makeShortText(ShouyeArticleAddPopActivityHan.this, "上传失败");
						
					}
				}
			});

		}
}
