/*
 * Lets the user pick a place, either the current device location or one picked before, and hands
 * it back through the static callback. onCreate fills the list from the saved addresses and starts
 * locating. success and fail only update the status text and the lng, lat and address fields.
 * Tapping the location row or a saved row goes through choisePoint, which saves the place, calls
 * callback only when the screen was started with ACTION_CHOISE_POINT, and always finishes.
 */
package com.obbero.yitu.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obbero.utils.LocationUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.db.Address;
import com.obbero.yitu.db.FinalDbUtils;
import com.obbero.yitu.db.SelectAddressResultCallBack;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择地址：当前位置或以前选过的地址。调用方先设置 callback，再以
 * action_key = "action_key_choise_point" 启动；选中后 callback.success(lng, lat, address) 并关闭。
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, LocationUtil.LoactionResultListener {
	public static final String ACTION_KEY = "action_key";
	public static final String ACTION_CHOISE_POINT = "action_key_choise_point";
	/** 选点结果回调 */
	public static SelectAddressResultCallBack callback;

	private String action;
	private TextView tv_address_id;// 当前位置
	private ListView list_address;// 以前选过的地址
	private ArrayList<Map<String, String>> addressList;
	private LocationUtil location;
	private String lng, lat, address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_map);
		setTitle(TITLE_TYPE_TEXT, "选择地址", TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		registerBack();
		action = getIntent().getStringExtra(ACTION_KEY);

		tv_address_id = (TextView) findViewById(R.id.tv_address_id);
		findViewById(R.id._location).setOnClickListener(this);
		list_address = (ListView) findViewById(R.id.list_address);
		// Each map must carry the lng, lat and shortAd keys, which onItemClick reads again.
		addressList = FinalDbUtils.findAllFromAddres(this);
		list_address.setAdapter(new SimpleAdapter(this, addressList, R.layout.current_address_list_item,
				new String[] { "shortAd" }, new int[] { R.id.tv_name }));
		list_address.setOnItemClickListener(this);

		// This text also serves as the status message that onClick shows while no location is
		// known.
		tv_address_id.setText("正在定位...");
		location = new LocationUtil(this, this);
		location.location();
	}

	@Override
	public void success() {
		lng = location.getLng();
		lat = location.getLat();
		address = location.getAddress();
		tv_address_id.setText(address);
	}

	@Override
	public void fail() {
		tv_address_id.setText("定位失败");
	}

	@Override
	public void onClick(View v) {
		// Until success has stored an address, a tap only toasts the current status, such as the
		// locating or failed text.
		if (StringUtil.isEmpty(address)) {
			ToastUtil.makeShortText(this, tv_address_id.getText().toString());
			return;
		}
		choisePoint(lng, lat, address);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> map = addressList.get(position);
		choisePoint(map.get("lng"), map.get("lat"), map.get("shortAd"));
	}

	/** 保存选中的地址并交回调用方 */
	private void choisePoint(String lng, String lat, String address) {
		Address addressBean = new Address();
		addressBean.setLng(lng);
		addressBean.setLat(lat);
		addressBean.setShortAd(address);
		// Saved on every pick, whether or not a callback is waiting.
		FinalDbUtils.saveToAddress(this, addressBean);
		// Without the expected action or a callback, the place is still saved and the screen still
		// closes.
		if (ACTION_CHOISE_POINT.equals(action) && callback != null) {
			callback.success(lng, lat, address);
		}
		finish();
	}
}
