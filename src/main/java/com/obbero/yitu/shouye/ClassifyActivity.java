/*
 * Shows a grid of categories fetched from the server and returns the one the user taps to the
 * screen that started it. Each resume sends the list request; backSuccessHttp parses the reply
 * into classList and binds it to the grid. The click listener then reads type and id from the
 * tapped row, puts them in the result intent and finishes.
 */
package com.obbero.yitu.shouye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

/**
 * 选择分类
 * 
 * @类名: ClassifyActivity
 */
public class ClassifyActivity extends BaseActivity {

	/**
	 * Result code given to setResult, so the caller recognises this screen's reply by the value 4.
	 */
	private static final int ZUOPINTYPE = 4;// 呼叫选择作品类型
	private GridView gv_select;
	private ArrayList<Map<String, String>> classList;
	private ClassifyActivityAdapter adapter;
	private String type;
	private String type_id;
	private boolean isPublish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_home_selectclassify);
		setTitle(TITLE_TYPE_TEXT, R.string.select_classify, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT,
				R.string.kong);
		initView();
		initData();
		registerBack();
	}

	private void initData() {
		// Only the presence of the "publish" extra matters; its value is never read.
		if (getIntent().hasExtra("publish")) {
			isPublish = true;
		} else {
			isPublish = false;
		}
	}

	/**
	 * Requesting here rather than in onCreate refetches the list and rebuilds the adapter every
	 * time the screen comes back to the foreground.
	 */
	@Override
	protected void onResume() {
		// 获取分类列表 的接口
		typeListInterface();
		super.onResume();
	}

	private void initView() {
		gv_select = (GridView) findViewById(R.id.gv_select);
		gv_select.setOnItemClickListener(new MyOnItemClickListener());
	}

	/**
	 * 获取分类列表
	 */
	private void typeListInterface() {
		showWaitDialog();
		String url = "https://x7.server.example/index.php?r=default/firstpage/listn";
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_TYPELIST);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_SHOUYE_TYPELIST:
			try {
				// The parser's Bundle holds the rows under "list"; each row is a string map shared
				// by the adapter and the click listener.
				classList = (ArrayList<Map<String, String>>) ParserUtil
						.parserClassIf(data).getSerializable("list");
				adapter = new ClassifyActivityAdapter(this, classList);
				gv_select.setAdapter(adapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Map<String, String> itemMap = classList.get(position);
			// Keys are copied only when present, so a row without "type" or "id" keeps the value
			// from an earlier tap (both start as null).
			if (itemMap.containsKey("type")) {
				type = itemMap.get("type");
			}
			if (itemMap.containsKey("id")) {
				type_id = itemMap.get("id");
			}

			// In publish mode the row whose id is "23" is refused with a toast and the screen
			// stays open; every other row, and any row outside publish mode, is returned.
			if (isPublish && "23".equals(type_id)) {
				ToastUtil.makeShortText(
						ClassifyActivity.this, "请选择其他分类");
			} else {
				// 由当前界面回传到发表作品的界面
				Intent intent = new Intent();
				intent.putExtra("type", type);
				intent.putExtra("type_id", type_id);
				setResult(ZUOPINTYPE, intent);
				finish();
			}
		}

	}
}
