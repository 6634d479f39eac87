/*
 * Lets the user compose a post from one uploaded picture, a text body, a place picked on a map and
 * a date, then sends it to the server. Camera or gallery results come back through
 * onActivityResult, which decodes a resized bitmap and hands it to UploadFile. Its
 * onResultListener callback stores the returned logo and pic_id. The place and coordinates arrive
 * through success(lng, lat, address) once this activity has been set as MapActivity's static
 * callback, and the date comes from a WheelMain popup. The publish button checks the fields in
 * order and calls addTuXingInterface, either at once if the user's city is known or after a
 * LocationUtil fix, and the HTTP success callback clears the form and finishes.
 */
package com.obbero.yitu.shouye;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ActionSheetDialog;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.utils.UploadFile;
import com.obbero.utils.Utils;
import com.obbero.view.wheel.ScreenInfo;
import com.obbero.view.wheel.WheelMain;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.db.SelectAddressResultCallBack;
import com.obbero.yitu.publish.MapActivity;
import com.obbero.yitu.publish.PubulicSucessActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 首页发表文章  发表图形 
 *
 */
public class ShouyeArticleTuxingPopActivityHan extends BaseActivity implements View.OnClickListener, UploadFile.OnUploadFileForResultListener, SelectAddressResultCallBack,LocationUtil.LoactionResultListener {

	/**
	 * Shared by every navigation in this class and overwritten each time a screen is opened.
	 */
	private Intent intent = null;
	private LinearLayout rl_date;
	private PopupWindow datePop;
	/**
	 * Created only in initPopup, so it is non-null only after the date row has been tapped once;
	 * the popup's submit button reads it.
	 */
	private WheelMain wheelMain;
	private EditText et_tuxing_content;
	private TextView tv_tuxing_address, tv_tuxing_addtime;
	private Button btn_tuxing_add;
	private RoundImageView iv_pic;
	private RelativeLayout layout_tuxing_camera;// 添加图片按钮
	private UploadFile uploadFile;
	private static final int REQUEST_CODE_CAMERA = 0;// 调用相机RequestCode
	private static final int REQUEST_CODE_GALLERY = 1;// 相册选择RequestCode
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * Used on KITKAT and later, where the returned URI is turned into a path by
	 * ImageOperate.getPath instead of a MediaStore query.
	 */
	private static final int REQUEST_CODE_GALLERY2 = 4; 
	/**
	 * Taken from the launching intent and sent unchanged as the "pid" request field; it is null
	 * when the extra is absent.
	 */
	private String pid;// 艺术活动的pid
	/**
	 * Set only by a successful upload callback, together with logo, whose being non-empty is the
	 * first publish condition.
	 */
	private String pic_id;
	private String logo;
	/**
	 * Stay empty until the map callback fills them.
	 */
	String lng = "";
	String lat = "";
	private ImageButton delete;
	
	/**
	 * Kept as fields so that the location callback success() can publish with the values captured
	 * when the button was pressed.
	 */
	private String content, citys, addtime, city,address;
	/**
	 * Created only when the user's city is unknown at publish time.
	 */
	private LocationUtil location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		pid = getIntent().getStringExtra("pid");
		setContentView(R.layout.layout_home_detil_new_article2);
		// Views must be bound before initListenerTuxing attaches listeners to them.
		initViewTuxing();
		initListenerTuxing();
	}

	/**
	 * 初始化view对象
	 */
	private void initViewTuxing() {
		uploadFile = new UploadFile();
		// Upload results come back to onResultListener.
		uploadFile.setListener(this);
		iv_pic = (RoundImageView) findViewById(R.id.iv_pic);
		delete = (ImageButton) findViewById(R.id.delete);
		et_tuxing_content = (EditText) findViewById(R.id.et_tuxing_content);
		rl_date = (LinearLayout) findViewById(R.id.rl_date);
		tv_tuxing_address = (TextView) findViewById(R.id.tv_tuxing_address);
		btn_tuxing_add = (Button) findViewById(R.id.btn_tuxing_add);
		layout_tuxing_camera = (RelativeLayout) findViewById(R.id.layout_tuxing_camera);
		tv_tuxing_addtime = (TextView) findViewById(R.id.tv_tuxing_addtime);

	}
	
	private void initListenerTuxing() {
		layout_tuxing_camera.setOnClickListener(this);
		delete.setOnClickListener(this);
		rl_date.setOnClickListener(this);
		btn_tuxing_add.setOnClickListener(this);
		tv_tuxing_address.setOnClickListener(this);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Hides the preview and makes the picker clickable again; logo and pic_id keep their
		// values, so publishing then fails the iv_pic visibility check.
		case R.id.delete://删除照片
			iv_pic.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			layout_tuxing_camera.setClickable(true);
			layout_tuxing_camera.setFocusable(true);
			break;
		case R.id.layout_tuxing_camera:
			new ActionSheetDialog(this).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("用相机拍照", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// Utils.photo builds the capture intent; the picture is later read
							// back from Utils.path.
							Intent intent = Utils.photo(ShouyeArticleTuxingPopActivityHan.this);
							startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}
					}).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
                     		Intent intent = new Intent();
				            intent.setType("image/*");
				            intent.setAction(Intent.ACTION_GET_CONTENT);
				            // The request code chosen here decides how onActivityResult resolves
				            // the picked URI into a file path.
				            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				            	startActivityForResult(intent, REQUEST_CODE_GALLERY2);
				            } else {
				                startActivityForResult(intent, REQUEST_CODE_GALLERY);
				            }
						}
					}).show();
			break;
		case R.id.tv_tuxing_address:// 发表图文地址 设为地图或者平台tuxingAddress
			// The static callback must be set before MapActivity starts, because the chosen point
			// is delivered through it to success(...).
			MapActivity.callback=this;
			intent=new Intent(ShouyeArticleTuxingPopActivityHan.this, MapActivity.class);
			intent.putExtra("action_key", "action_key_choise_point");
			startActivity(intent);
			break;
		case R.id.rl_date:// 时间地址
			// The popup is built once and reused on later taps.
			if (datePop == null) {
				initPopup();
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.btn_tuxing_add:// 发表按钮
			// Checks run in order: picture, text, address, date. The first one that fails opens
			// PubulicSucessActivity with toastType 100, 200, 500 or 600, and no request is sent.
			if (!StringUtil.isEmpty(logo)&&iv_pic.getVisibility() != View.GONE) {
				content = et_tuxing_content.getText().toString();
				if (StringUtil.isEmpty(content)) {
					intent = new Intent(ShouyeArticleTuxingPopActivityHan.this, PubulicSucessActivity.class);
		    		intent.putExtra("toastType", "200");
		    		startActivity(intent);
				}else {
					citys = tv_tuxing_address.getText().toString();
					if (StringUtil.isEmpty(citys)) {
						intent = new Intent(ShouyeArticleTuxingPopActivityHan.this, PubulicSucessActivity.class);
			    		intent.putExtra("toastType", "500");
			    		startActivity(intent);
					}else {
						if (StringUtil.isEmpty(tv_tuxing_addtime.getText().toString())) {
							intent = new Intent(ShouyeArticleTuxingPopActivityHan.this, PubulicSucessActivity.class);
				    		intent.putExtra("toastType", "600");
				    		startActivity(intent);
						}else {
							// With a cached city the request goes out now; otherwise a location
							// fix is started and success() sends it, using the located address as
							// the city.
							city = UserInfoBean.city;
				    		if (!StringUtil.isEmpty(city)) {
								addTuXingInterface(pic_id, content, city, lng, lat, citys, addtime, pid);
							}else {
								location = new LocationUtil(this,this);
				        		location.location();
							}
				    		
						}
					}
				}
			} else {
				intent = new Intent(ShouyeArticleTuxingPopActivityHan.this, PubulicSucessActivity.class);
	    		intent.putExtra("toastType", "100");
	    		startActivity(intent);
			}
			break;
		// The popup's cancel and submit buttons get this activity as their listener in initPopup,
		// so their clicks arrive here.
		case R.id.wheel_date_cancel:// 取消按钮
			datePop.dismiss();
			break;
		case R.id.wheel_date_submit:// 提交时间按钮
			// The shown text comes from getYearMonthDay. The value sent is rebuilt by plain
			// concatenation: if the getters yield 2020, 5 and 7, addtime becomes "2020-5-7".
			addtime = wheelMain.getYearMonthDay();// 将时间转化为字符串
			tv_tuxing_addtime.setText(addtime);
			addtime = wheelMain.getYear()+"-"+wheelMain.getMonth()+"-"+wheelMain.getDay();
			datePop.dismiss();
			break;
		}

	}

	/* 选择地址 回调方法
	 * (non-Javadoc)
	 * @see com.obbero.yitu.db.SelectAddressResultCallBack#success(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public void success(String startLongitude, String startLatitude,
			String address) {
		// citys is taken again from this text view when publishing, so the displayed address is
		// what gets sent.
		tv_tuxing_address.setText(address);
		citys=address;
		lat=startLatitude;
		lng=startLongitude;
	}
	

	/**
	 * 上传发表图形
	 * 
	 * @param pic_id
	 * @param contents介绍
	 * @param city地区
	 * @param addtime时间
	 */
	private void addTuXingInterface(String pic_id, String contents,
			String city,String lng,String lat, String citys,String addtime, String pid) {
		// The wait dialog is dismissed in backSuccessHttp.
		showWaitDialog();
		String url = "https://app-server.example/index.php?r=default/publish/zhuisetyicai";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("pic_id", pic_id);
		map.put("city", city);
		map.put("content", contents);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("citys", citys);
		map.put("addtime", addtime);
		map.put("pid", pid);
		// POST request whose reply reaches backSuccessHttp tagged HTTP_ADD_TUXING.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url,
				map, this, HttpStaticApi.HTTP_ADD_TUXING);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// Only HTTP_ADD_TUXING is handled here; the superclass runs first for every reply.
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_ADD_TUXING:
			// Opens the success screen with toastType 400, clears the form and closes this
			// activity.
			intent = new Intent(ShouyeArticleTuxingPopActivityHan.this, PubulicSucessActivity.class);
    		intent.putExtra("toastType", "400");
    		startActivity(intent);
			iv_pic.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			et_tuxing_content.setText("");
			tv_tuxing_address.setText("");
			tv_tuxing_addtime.setText("");
			finish();
			break;
		}
	}


	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_GALLERY2 ) {// 相册选择图片
			if (data != null) {
				// The KITKAT path resolves the URI to a file path, and revitionImageSize returns
				// the path of a resized image, which is decoded.
				Uri selectedImage = data.getData(); 
			    String picturePath = ImageOperate.getPath(this, selectedImage);
				Bitmap photo;
				try {
					photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(picturePath,this));
					showWaitDialog();
					uploadFile.uploadImg(this, photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == REQUEST_CODE_GALLERY ) {// 相册选择图片
			if (data != null) {
				Uri selectedImage = data.getData();
				// Older gallery path: the file path is read from the MediaStore DATA column of the
				// first row.
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,
						filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				try {
					Bitmap photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(picturePath,this));
					showWaitDialog();
					uploadFile.uploadImg(this, photo);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}else if (requestCode == REQUEST_CODE_CAMERA ) {
			try {
				// Decodes the resized copy of the file at Utils.path and shows it at once. In the
				// gallery paths the preview only appears after the upload callback loads logo.
				Bitmap photo = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(Utils.path,this));
				Log.e("size1------------", photo.getByteCount()+"");
				showWaitDialog();
				uploadFile.uploadImg(this, photo);
				iv_pic.setImageBitmap(photo);
				Log.e("size2------------", photo.getByteCount()+"");
				iv_pic.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// 上传图片回调方法实现
	@Override
	public void onResultListener(final String result, final boolean isUploadSuccess) {
		// The UI work is posted through runOnUiThread, so it runs on the main thread whatever
		// thread reports the upload.
		dismissWaitDialog();
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (isUploadSuccess) {
					ToastUtil.makeShortText(ShouyeArticleTuxingPopActivityHan.this, "上传成功");
					try {
						// Parses the reply into logo and pic_id; on JSONException neither field
						// changes and the preview stays hidden or as it was.
						Bundle bundle =ParserUtil.parserUploadHeaderImage(result);
						logo = bundle.getString("logo");
						pic_id = bundle.getString("pic_id");
						iv_pic.setVisibility(View.VISIBLE);
						delete.setVisibility(View.VISIBLE);
						// The picker stays disabled while a picture is attached; the delete button
						// re-enables it.
						layout_tuxing_camera.setClickable(false);
						layout_tuxing_camera.setFocusable(false);
						ImageLoader.getInstance().displayImage(logo,
								iv_pic, MyApplication.optionsHead);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.makeShortText(ShouyeArticleTuxingPopActivityHan.this, "上传失败");
				}
			}
		});

	}

	/**
	 * 初始化时间控件
	 */
	private void initPopup() {
		View view = getLayoutInflater().inflate(R.layout.time_wheel_five, null);
		/* 取消 */
		Button wheel_date_cancel = (Button) view
				.findViewById(R.id.wheel_date_cancel);
		wheel_date_cancel.setOnClickListener(this);
		/* 确定 */
		Button wheel_date_submit = (Button) view
				.findViewById(R.id.wheel_date_submit);
		wheel_date_submit.setOnClickListener(this);
		// A focusable popup whose background drawable, together with outside touch, lets a tap
		// outside close it.
		datePop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		datePop.setAnimationStyle(R.style.PopupAnimation);
		datePop.setBackgroundDrawable(new BitmapDrawable());
		datePop.setOutsideTouchable(true);
		datePop.setFocusable(true);

		ScreenInfo screenInfo = new ScreenInfo(this);

		// The wheel starts at today. Calendar.MONTH is zero-based, with January as 0, and is
		// passed on as is.
		wheelMain = new WheelMain(view,false);
		wheelMain.screenheight = screenInfo.getHeight();
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
	}

	/* 定位回调,定位成功后调用发表图形接口 */
	@Override
	public void success() {
		// Stores the located address as the user's city, both in memory and through
		// saveUserinfoCity, then publishes with it as the city field.
		address = location.getAddress();
		UserInfoBean.city=address;
		UserInfoBean.saveUserinfoCity(this,address);
		addTuXingInterface(pic_id, content, address, lng, lat, citys, addtime, pid);
	}

	@Override
	public void fail() {
		// A failed fix only closes the dialog and shows a toast; nothing is published.
		dismissDialog();
		ToastUtil.makeShortText(this, "定位失败");
	}
	
}
