/*
 * A form fragment for publishing an art activity. A photo from the camera or gallery is resized
 * and uploaded through UploadFile, and the reply supplies logo and pic_id. An address comes back
 * from MapActivity, a date comes from a wheel popup, and a location lookup started at setup fills
 * city, lat and lng. The publish button checks the fields in a fixed order, then posts everything
 * with the user id and token. A successful reply resets the form and refreshes
 * YishuHuoDongTwoFragment.instance. The fields logo, pic_id, citys, city, lat, lng and addtime
 * hold the shared state between these callbacks.
 */
package com.obbero.yitu.publish;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.http.AnsynHttpRequest;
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
import com.obbero.view.wheel.ScreenInfo;
import com.obbero.view.wheel.WheelMain;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.db.SelectAddressResultCallBack;
import com.obbero.yitu.shouye.YishuHuoDongTwoFragment;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *    公共类/艺术活动
 */
@SuppressLint("NewApi")
public class PublicHuodongFragment extends BaseFragment implements View.OnClickListener, UploadFile.OnUploadFileForResultListener, UploadPhotoBack,SelectAddressResultCallBack,LocationUtil.LoactionResultListener {


	/** 上传图片接口 **/
	private UploadFile uploadFile;

	/** 发布的  **/
	private Button public_btn;
	/**
	 * Preview of the uploaded image; the publish check treats it being GONE as "no photo" even
	 * when logo is still set.
	 */
	private RoundImageView rv_complete;
	private ImageButton delete;

	/** 上传成功后的图片地址与id **/
	private String logo = "";
	/**
	 * Id returned by the upload and sent as pic_id; it stays empty until an upload reply parses
	 * successfully.
	 */
	private String pic_id = "";
	private EditText descripe;//活动详细描述
	
	private LinearLayout rl_date;//选择时间布局
	private TextView tv_huodong_addtime,tv_huodong_address;//时间
	
	private WheelMain wheelMain;//时间选择框
	private PopupWindow datePop;
	private ImageView iv_huodong_timepic;//显示时间折角图片
	
	/**
	 * Request codes used in uploadPhotoBack to tell camera, pre-KitKat gallery and KitKat-or-later
	 * gallery results apart.
	 */
	public static final int PHOTORESOULT = 3;// 结果
	private static final  int REQUEST_CODE_GALLERY = 1;
	private static final  int REQUEST_CODE_GALLERY2 = 4;
	private static final int REQUEST_CODE_CAMERA = 0;
	/**
	 * Static reference set to this fragment in initView, so photo results can reach it as an
	 * UploadPhotoBack receiver.
	 */
	public static UploadPhotoBack uploadPhotoBack;
	
	/**
	 * citys is the chosen address text, city comes from the location lookup, and addtime is the
	 * date in the year-month-day form that is sent to the server.
	 */
	private String citys = "", city = "", addtime = "";//上传接口
	String lng = "" ;//经度
	String lat = "" ;//纬度
	
	private LocationUtil location;//当前位置
	private RelativeLayout rv_camera;
	
	private Intent intent = null;
	
	/** 发布活动接口标示 **/
	private final static int SET_YIHUO = 10011;
	
	/**
	 * initView must run before initListener, because the listeners are attached to views that
	 * initView looks up.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_public_huodong, container, false);
		initView();
		initListener();
		return rootView;
	}

	/**  绑定点击事件 **/
	private void initListener() {
		rv_camera.setOnClickListener(this);
		delete.setOnClickListener(this);
		public_btn.setOnClickListener(this);
		tv_huodong_address.setOnClickListener(this);
		rl_date.setOnClickListener(this);
	}

	/**  初始化控件  **/
	private void initView() {
		uploadPhotoBack = this ;//接口回调
		uploadFile = new UploadFile();
		uploadFile.setListener(this);
		
		// Location lookup starts as soon as the view is built; success() later fills city, lat and
		// lng, and fail() leaves them as empty strings.
		location = new LocationUtil(getActivity(),this);//定位
		location.location();
		
		rv_camera = (RelativeLayout) rootView.findViewById(R.id.ll_camera);
		rv_complete = (RoundImageView) rootView.findViewById(R.id.rv_complete);
		tv_huodong_addtime = (TextView) rootView.findViewById(R.id.tv_huodong_addtime);
		delete = (ImageButton) rootView.findViewById(R.id.delete);
		public_btn = (Button) rootView.findViewById(R.id.public_btn);
		descripe = (EditText) rootView.findViewById(R.id.descripe);
		
		rl_date = (LinearLayout) rootView.findViewById(R.id.rl_date);
		tv_huodong_address = (TextView) rootView.findViewById(R.id.tv_huodong_address);
		iv_huodong_timepic = (ImageView) rootView.findViewById(R.id.iv_huodong_timepic);
	}

	@Override
	public void onClick(View v) {
		// Handles the form's own views and also the popup's cancel and submit buttons, because
		// initPopup registers this fragment as their listener.
		switch (v.getId()) {
		// Only hides the preview and re-enables the camera area; logo and pic_id keep their old
		// values, but the hidden preview makes publish ask for a photo again.
		case R.id.delete:
			rv_complete.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			
			rv_camera.setClickable(true);
			rv_camera.setFocusable(true);
			break;
		case R.id.ll_camera:
			// The action sheet only starts the picker; the image comes back later through
			// uploadPhotoBack, keyed by the request code.
			new ActionSheetDialog(getActivity()).builder().setCancelable(true)
			.setCanceledOnTouchOutside(true)
			.addSheetItem("用相机拍照", ActionSheetDialog.SheetItemColor.Blue,new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// 相机拍照
					Intent intent = Utils.photo(getActivity());
					getActivity().startActivityForResult(intent,REQUEST_CODE_CAMERA);
				}
			}).addSheetItem("去相册选择", ActionSheetDialog.SheetItemColor.Blue,
					new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							// 选择相册
							final Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// API 19 and above use REQUEST_CODE_GALLERY2, whose branch resolves
							// the URI with ImageOperate.getPath; older versions read the
							// MediaStore DATA column directly.
							if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
								getActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY2);
							}else{
								getActivity().startActivityForResult(intent,REQUEST_CODE_GALLERY);
							}
						}
						}).show();
			// Set right after the sheet is shown and before any item can be tapped, since show()
			// does not wait for a choice.
			MainActivity.uploadType = "2";//标示上传类型
			break;

		case R.id.tv_huodong_address:
			//选择地址
			MapActivity.callback = this;
			intent = new Intent(getActivity(),MapActivity.class);
			intent.putExtra("action_key", "action_key_choise_point");
			getActivity().startActivity(intent);
			break;
		case R.id.rl_date:
			//选择时间
			if(null == datePop){
				initPopup();//初始化时间框
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
			}else{
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);	
			}
			break;
			
		case R.id.public_btn:
			//发布
			if(StringUtil.isEmpty(logo) || (rv_complete.getVisibility() == View.GONE)){				
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "100");
				startActivity(intent);
			}else{			
				String content = descripe.getText().toString();
				
				if(StringUtil.isEmpty(content)){
					intent = new Intent(getActivity(), PubulicSucessActivity.class);
					intent.putExtra("toastType", "200");
					startActivity(intent);
				}else{
					// The address is read back from the TextView, so an address shown there counts
					// even if success() set it earlier.
					citys = tv_huodong_address.getText().toString();
					if(StringUtil.isEmpty(citys)){
						intent = new Intent(getActivity(), PubulicSucessActivity.class);
						intent.putExtra("toastType", "500");
						startActivity(intent);	
					}else{
						
						if(StringUtil.isEmpty(addtime)){
							intent = new Intent(getActivity(), PubulicSucessActivity.class);
							intent.putExtra("toastType", "600");
							startActivity(intent);	
						}else{

							// city, lng and lat may still be empty strings if the location lookup
							// has not succeeded; they are sent as they are.
							publicHuoDongInterface(pic_id, city, content, lng, lat, citys, addtime) ;
						}
					}							
				}				
			}			
			break;

		case R.id.wheel_date_cancel:
			datePop.dismiss();
			break;
			
		case R.id.wheel_date_submit:
			// addtime first holds the display text for the label, then is overwritten with year,
			// month and day joined by hyphens for the request.
			addtime = wheelMain.getYearMonthDay();
			iv_huodong_timepic.setVisibility(View.GONE);

			tv_huodong_addtime.setText(addtime);
			addtime = wheelMain.getYear()+"-"+ wheelMain.getMonth()+"-"+ wheelMain.getDay();
			datePop.dismiss();
			
			break;
		default:
			break;
		}
	}

	/**
	 * 描述：艺术活动发布接口
	 */
	private void publicHuoDongInterface(String pic_id, String city, String content, String lng, String lat,String citys, String addtime) {
		// The wait dialog is dismissed in backSuccessHttp when the reply arrives.
		showWaitDialog();
		String url = "https://x7.service.example/index.php?r=default/publish/setyihuo";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("pic_id", pic_id);
		map.put("city", city);
		map.put("content", content);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("citys", citys);
		map.put("addtime", addtime);
		// SET_YIHUO is passed as the method tag so backSuccessHttp can route the reply to the
		// right case.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, SET_YIHUO);
	}
	
	
	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case SET_YIHUO:
			//解析
			try {
				// Only news_id is read, with optString, so a missing key gives an empty string; a
				// body that is not JSON throws, and then nothing is reset and no screen opens.
				JSONObject jsonObject = new JSONObject(data);
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "400");
				intent.putExtra("news_id", jsonObject.optString("news_id"));
				startActivity(intent);
				// Clears the visible form and addtime; logo and pic_id are not cleared, but the
				// hidden preview blocks publishing again until a new upload.
				rv_complete.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				descripe.setText("");
				tv_huodong_addtime.setText("");
				tv_huodong_address.setText("");
				addtime = "";
				rv_camera.setClickable(true);
				rv_camera.setFocusable(true);
				// The list fragment is refreshed only if its static instance currently exists.
				if(null != YishuHuoDongTwoFragment.instance){
					YishuHuoDongTwoFragment.instance.refresh();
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
	public void onResultListener(final String result,final boolean isUploadSuccess) {
		dismissWaitDialog();

		// View changes are posted with runOnUiThread so they happen on the main thread whichever
		// thread delivers the upload result.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (isUploadSuccess) {
					ToastUtil.makeShortText(getActivity(), "上传成功");
					try {
						// If parsing fails, the earlier logo and pic_id stay unchanged and the
						// preview is not shown.
						Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
						logo = bundle.getString("logo");
						pic_id = bundle.getString("pic_id");
						
						ImageloaderUtils.loadImage(logo, rv_complete);

						delete.setVisibility(View.VISIBLE);
						rv_complete.setVisibility(View.VISIBLE);

						// The camera area is disabled while an image is shown, so there is one
						// photo at a time; the delete button enables it again.
						rv_camera.setClickable(false);
						rv_camera.setFocusable(false);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtil.makeShortText(getActivity(), "上传失败");
				}
			}
		});
	}


	@Override
	public void uploadPhotoBack(int requestCode, int resultCode, Intent data) {
	
		if (requestCode == REQUEST_CODE_GALLERY2) {
				if (data != null) {
					// The content URI is turned into a file path, resized, decoded, then uploaded;
					// the wait dialog is shown just before the upload starts.
					Uri originalUri = data.getData();
					String path = ImageOperate.getPath(getActivity(), originalUri);
					try {
						path = ImageOperate.revitionImageSize(path,getActivity());
						Bitmap photo = BitmapFactory.decodeFile(path);

						showWaitDialog();
						uploadFile.uploadImg(getActivity(), photo);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} else if (requestCode == REQUEST_CODE_GALLERY) {
				if (data != null) {
					Uri originalUri = data.getData();
					String[] proj = {MediaStore.Images.Media.DATA};
					// Reads the file path from the first row of the DATA column of the returned
					// image.
					Cursor cursor = getActivity().getContentResolver().query(originalUri, proj, null, null, null);
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndex(proj[0]);
					String path = cursor.getString(column_index);

					try {
						path = ImageOperate.revitionImageSize(path,getActivity());
						Bitmap photo = BitmapFactory.decodeFile(path);

						showWaitDialog();
						uploadFile.uploadImg(getActivity(), photo);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		} else if (requestCode == REQUEST_CODE_CAMERA) {
     			try {
					// The camera result has no data to read; the photo is taken from Utils.path,
					// and any exception, including a failed decode, is caught here.
					String path = ImageOperate.revitionImageSize(Utils.path,getActivity());
					Bitmap photo = BitmapFactory.decodeFile(path);
					Log.e("size1------------",photo.getByteCount()+"");
					
					showWaitDialog();
					uploadFile.uploadImg(getActivity(), photo);
					Log.e("size2------------",photo.getByteCount()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
		}else{
			// Request codes not handled above are passed to the base onActivityResult.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	/**
	 *  初始化时间弹出框
	 */
	private void initPopup() {

		// The popup layout's cancel and submit buttons both call back into this fragment's
		// onClick.
		View timepickerview = getActivity().getLayoutInflater().inflate(R.layout.time_wheel_five, null);
		Button wheel_date_cancel = (Button) timepickerview.findViewById(R.id.wheel_date_cancel);
		wheel_date_cancel.setOnClickListener(this);
		
		Button wheel_date_submit = (Button) timepickerview.findViewById(R.id.wheel_date_submit);
		wheel_date_submit.setOnClickListener(this);
		
		// The popup is focusable and closes on outside touch, and it has a background drawable
		// set.
		datePop = new PopupWindow(timepickerview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		datePop.setAnimationStyle(R.style.PopupAnimation);
		datePop.setBackgroundDrawable(new BitmapDrawable());
		datePop.setOutsideTouchable(true);
		datePop.setFocusable(true);
		
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(timepickerview, false);
		wheelMain.screenheight = screenInfo.getHeight();
		
		// Calendar.MONTH is zero-based, so January is 0; it is passed unchanged to
		// initDateTimePicker together with today's year and day.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
	}


	@Override
	public void success(String startLongitude, String startLatitude,String address) {
		tv_huodong_address.setText(address);
		citys = address;
	}

	@Override
	public void success() {
		city = location.getAddress();
		lat = location.getLat();
		lng = location.getLng();
	}
	@Override
	public void fail() {

	}

}
