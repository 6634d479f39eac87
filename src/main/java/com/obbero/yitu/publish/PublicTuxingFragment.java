/*
 * Lets the user attach one picture, describe it, choose a place and a date, and publish it.
 * Tapping the camera tile starts a camera or gallery activity; the result comes to
 * uploadPhotoBack, which compresses the picture and uploads it through UploadFile.
 * onResultListener keeps the returned logo and pic_id and shows the preview. A location fix
 * requested at startup fills city, lng and lat, the map picker fills the address, and the date
 * wheel fills addtime. The publish button checks these in turn, posts them, and backSuccessHttp
 * then clears the form.
 */
package com.obbero.yitu.publish;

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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.obbero.yitu.shouye.TuJingFengcaiTwoFragment;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 夜图 type:3 上传图片
 */
@SuppressLint("NewApi")
public class PublicTuxingFragment extends BaseFragment implements View.OnClickListener,
		UploadFile.OnUploadFileForResultListener, UploadPhotoBack, SelectAddressResultCallBack,
		LocationUtil.LoactionResultListener {

	private Intent intent;
	/**
	 * uploadPhotoBack picks its decode path by comparing against these codes, so they must stay
	 * distinct: camera is 0, the older gallery path is 1 and the newer gallery path is 4.
	 */
	private static final int REQUEST_CODE_CAMERA = 0;
	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_GALLERY2 = 0X0004;
	public static final int PHOTORESOULT = 3;// 结果
	/**
	 * 拍照或者相册回调接口
	 */
	public static UploadPhotoBack uploadPhotoBack;
	private RelativeLayout rv_camera;// 选择照相或者相册
	private RoundImageView rv_complete;// 图片
	private EditText descripe;
	private ImageButton delete;
	private UploadFile uploadFile;
	/**
	 * logo and pic_id are set only by a successful upload reply and city only by the location fix.
	 * addtime holds the date that will be sent and is nulled after a post.
	 */
	private String logo, pic_id, city = "", addtime;
	/**
	 * These start empty and stay empty if location fails, so a post made then sends empty
	 * coordinates.
	 */
	private String lng = "", lat = "";
	private Button public_btn;
	private LocationUtil location;
	private TextView tv_huodong_address;// 活动地址
	private TextView tv_huodong_addtime;// 活动时间
	private LinearLayout rl_date;
	private WheelMain wheelMain;
	private PopupWindow datePop;
	/**
	 * Filled by the map callback, but publishing reads the address label again, so the label is
	 * what actually gets sent.
	 */
	private String citys;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.layout_public_huodong, container, false);
		initView();
		initListener();
		return rootView;
	}

	private void initListener() {
		rv_camera.setOnClickListener(this);
		delete.setOnClickListener(this);
		public_btn.setOnClickListener(this);
		tv_huodong_address.setOnClickListener(this);
		rl_date.setOnClickListener(this);
	}

	private void initView() {
		// Each new view makes this instance the static photo-result callback, replacing any
		// earlier fragment.
		uploadPhotoBack = this;
		uploadFile = new UploadFile();
		uploadFile.setListener(this);
		location = new LocationUtil(getActivity(), this);
		// The fix arrives later through success() or fail(), so city, lng and lat may still be
		// empty if the user publishes quickly.
		location.location();

		rv_camera = (RelativeLayout) rootView.findViewById(R.id.ll_camera);
		rv_complete = (RoundImageView) rootView.findViewById(R.id.rv_complete);
		delete = (ImageButton) rootView.findViewById(R.id.delete);
		public_btn = (Button) rootView.findViewById(R.id.public_btn);
		descripe = (EditText) rootView.findViewById(R.id.descripe);
		rl_date = (LinearLayout) rootView.findViewById(R.id.rl_date);
		tv_huodong_addtime = (TextView) rootView.findViewById(R.id.tv_huodong_addtime);
		tv_huodong_address = (TextView) rootView.findViewById(R.id.tv_huodong_address);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the preview is hidden and logo and pic_id are kept. The publish check also tests
		// the preview's visibility, so a removed image still blocks the post.
		case R.id.delete:
			rv_complete.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			rv_camera.setClickable(true);
			rv_camera.setFocusable(true);
			break;
		case R.id.ll_camera:
			new ActionSheetDialog(getActivity()).builder().setCancelable(true).setCanceledOnTouchOutside(true)
					.addSheetItem("相机拍照", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = Utils.photo(getActivity());
							getActivity().startActivityForResult(intent, REQUEST_CODE_CAMERA);
						}
					}).addSheetItem("相册选择", ActionSheetDialog.SheetItemColor.Blue,
							new ActionSheetDialog.OnSheetItemClickListener() {
						@Override
						public void onClick(int which) {
							Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
							intent.addCategory(Intent.CATEGORY_OPENABLE);
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// From KitKat on, the picked URI is resolved by ImageOperate.getPath
							// under code 4. Older versions use code 1, which reads the file path
							// from the MediaStore DATA column.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
								getActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY2);
							} else {
								getActivity().startActivityForResult(intent, REQUEST_CODE_GALLERY);
							}
						}
					}).show();
			// Set as soon as the sheet opens, whether or not the user then picks anything.
			MainActivity.uploadType = "3";
			break;
		case R.id.tv_huodong_address:// 活动地址
			// MapActivity reports the chosen point back through success(lng, lat, address) on this
			// fragment.
			MapActivity.callback = this;
			intent = new Intent(getActivity(), MapActivity.class);
			intent.putExtra("action_key", "action_key_choise_point");
			getActivity().startActivity(intent);
			break;
		case R.id.rl_date:// 活动日期
			// The popup and wheel are built once, on first tap, and then reused, so a date already
			// picked stays on the wheel.
			if (datePop == null) {
				initPopup();
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			} else {
				datePop.showAtLocation(rl_date, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
			break;
		case R.id.public_btn:
			// The checks run in order: image, description, address, then date. The first failure
			// opens PubulicSucessActivity with its code (100, 200, 500 or 600) and stops; a
			// successful post later uses 400.
			if (StringUtil.isEmpty(logo) || rv_complete.getVisibility() == View.GONE) {
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "100");
				startActivity(intent);
				return;
			}
			String content = descripe.getText().toString();
			if (StringUtil.isEmpty(content)) {
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "200");
				startActivity(intent);
				return;
			}
			citys = tv_huodong_address.getText().toString();
			if (StringUtil.isEmpty(citys)) {
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "500");
				startActivity(intent);
				return;
			}
			// The date is the one last confirmed on the picker; until then (and after a post)
			// addtime is empty and the check below stops the post.
			if (StringUtil.isEmpty(addtime)) {
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "600");
				startActivity(intent);
				return;
			}
			// HTTP_PUBLISH_CAIFENG below is the request tag that backSuccessHttp matches to know this post
			// finished.
			publicCaiFengInterface(pic_id, city, content, lng, lat, addtime, citys);
			break;
		case R.id.wheel_date_cancel:
			datePop.dismiss();
			break;
		case R.id.wheel_date_submit:
			// getYearMonthDay is used for the label, while the date sent is joined from the
			// separate wheel parts without padding.
			addtime = wheelMain.getYearMonthDay();
			tv_huodong_addtime.setText(addtime);
			addtime = wheelMain.getYear() + "-" + wheelMain.getMonth() + "-" + wheelMain.getDay();
			datePop.dismiss();
			break;
		}

	}

	/**
	 * 发表彩凤互动接口
	 */
	private void publicCaiFengInterface(String pic_id, String city, String content, String lng, String lat,
			String addtime, String citys) {
		// The wait dialog is closed in backSuccessHttp when the reply for this request's tag
		// arrives.
		showWaitDialog();
		String url = "https://x7.publisher.example/index.php?r=default/publish/setyicai";
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("pic_id", pic_id);
		map.put("city", city);
		map.put("content", content);
		map.put("lng", lng);
		map.put("lat", lat);
		map.put("addtime", addtime);
		map.put("citys", citys);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, getActivity(), url, map, this, HttpStaticApi.HTTP_PUBLISH_CAIFENG);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		// The base class sees the reply first, then the wait dialog is closed for every tag.
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_PUBLISH_CAIFENG:
			try {
				JSONObject jsonObject = new JSONObject(data);
				intent = new Intent(getActivity(), PubulicSucessActivity.class);
				intent.putExtra("toastType", "400");
				// optString gives an empty string when the reply has no news_id, so the success
				// screen still opens.
				intent.putExtra("news_id", jsonObject.optString("news_id"));
				startActivity(intent);
				rv_complete.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				descripe.setText("");
				tv_huodong_addtime.setText("");
				tv_huodong_address.setText("");
				// Nulling addtime makes the date check fail until a new date is confirmed. This
				// stops the same form being posted twice.
				addtime = null;
				rv_camera.setClickable(true);
				rv_camera.setFocusable(true);
				// The list fragment is refreshed only when a live instance is registered.
				if (TuJingFengcaiTwoFragment.instance != null) {
					TuJingFengcaiTwoFragment.instance.refresh();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onResultListener(final String result, final boolean isUploadSuccess) {
		// All view work is wrapped in runOnUiThread, so this callback can arrive on any thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			@SuppressLint("NewApi")
			public void run() {
				if (isUploadSuccess) {
					dismissWaitDialog();
					ToastUtil.makeShortText(getActivity(), "上传成功");
					// 获取返回参数
					try {
						// The parser gives back the image address and its id. On a JSONException
						// the preview stays as it was and the earlier logo and pic_id are kept.
						Bundle bundle = ParserUtil.parserUploadHeaderImage(result);
						logo = bundle.getString("logo");
						pic_id = bundle.getString("pic_id");
						ImageloaderUtils.loadImage(logo, rv_complete);
						delete.setVisibility(View.VISIBLE);
						// The tile is disabled while an image is attached, which keeps it to one
						// image; the delete button enables it again.
						rv_camera.setClickable(false);
						rv_camera.setFocusable(false);
						rv_complete.setVisibility(View.VISIBLE);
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

	@Override
	public void uploadPhotoBack(int requestCode, int resultCode, Intent data) {
		// Every branch shrinks the file with revitionImageSize, decodes it into a bitmap, shows
		// the wait dialog and uploads; the reply goes to onResultListener. Unknown codes fall
		// through to onActivityResult.
		if (requestCode == REQUEST_CODE_GALLERY2) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String picturePath = ImageOperate.getPath(getActivity(), selectedImage);
				try {
					// 对图片进行压缩
					Bitmap bitmap = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(picturePath,
							getActivity()));
					showWaitDialog();
					uploadFile.uploadImg(getActivity(), bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CODE_GALLERY) {
			if (data != null) {
				Uri selectedImage = data.getData();
				String[] filePathColumns = { MediaStore.Images.Media.DATA };
				// The cursor is assumed to hold at least one row with the DATA column filled.
				Cursor c = getActivity().getContentResolver().query(selectedImage, filePathColumns, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePathColumns[0]);
				String picturePath = c.getString(columnIndex);
				try {
					// 对图片进行压缩
					Bitmap bitmap = BitmapFactory.decodeFile(ImageOperate.revitionImageSize(picturePath,
							getActivity()));
					showWaitDialog();
					uploadFile.uploadImg(getActivity(), bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			try {
				// The camera wrote its picture to Utils.path. The compressed bitmap is shown at
				// once, before the upload finishes.
				String photoPath = ImageOperate.revitionImageSize(Utils.path, getActivity());
				Bitmap bitmap = BitmapFactory.decodeFile(photoPath);
				rv_complete.setImageBitmap(bitmap);
				showWaitDialog();
				uploadFile.uploadImg(getActivity(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			super.onActivityResult(requestCode, resultCode, data);
	}

	private void initPopup() {
		View wheelView = getActivity().getLayoutInflater().inflate(R.layout.time_wheel_five, null);
		Button wheel_date_cancel = (Button) wheelView.findViewById(R.id.wheel_date_cancel);
		wheel_date_cancel.setOnClickListener(this);
		Button wheel_date_submit = (Button) wheelView.findViewById(R.id.wheel_date_submit);
		wheel_date_submit.setOnClickListener(this);
		// A focusable popup with a background drawable lets an outside touch dismiss it.
		datePop = new PopupWindow(wheelView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		datePop.setAnimationStyle(R.style.PopupAnimation);
		datePop.setBackgroundDrawable(new BitmapDrawable());
		datePop.setOutsideTouchable(true);
		datePop.setFocusable(true);
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		wheelMain = new WheelMain(wheelView, false);
		wheelMain.screenheight = screenInfo.getHeight();
		// The wheel opens on today. Calendar.MONTH is zero-based and is passed to
		// initDateTimePicker unchanged.
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		wheelMain.initDateTimePicker(year, month, day);
	}

	@Override
	public void success(String startLongitude, String startLatitude, String address) {
		tv_huodong_address.setText(address);
		citys = address;
	}

	@Override
	public void success() {
		city = location.getAddress();
		lng = location.getLng();
		lat = location.getLat();
	}

	@Override
	public void fail() {
		// After a failure, city, lng and lat keep their empty defaults.
		ToastUtil.makeShortText(getActivity(), "定位失败");
	}
}
