/*
 * Shows an about text supplied by the server. On creation the screen sends one GET request. When
 * the reply comes back through backSuccessHttp, the content field is parsed out and put into the
 * single TextView.
 */
package com.obbero.yitu.mine;

import android.os.Bundle;
import android.widget.TextView;

import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

import org.json.JSONException;

/**
 * Title: AboutYituActivity Description: 关于毅途界面
 */

public class AboutYituActivity extends BaseActivity {

	private TextView tv_about;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_mine_aboutyitu);
		setTitle(TITLE_TYPE_TEXT, R.string.aboutYitu, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT,R.string.kong);
		registerBack();

		tv_about = (TextView) findViewById(R.id.tv_about);

		aboutYituInterfect();

	}

	private void aboutYituInterfect() {

		// The dialog is closed in backSuccessHttp before parsing, so a parse error still leaves
		// the screen usable.
		showWaitDialog();

		String url = "https://app-api.example/index.php?r=default/firstpage/guanyu";

		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_MINE_ABOUTYITU);

	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();

		switch (method) {
		case HttpStaticApi.HTTP_MINE_ABOUTYITU:
			try {

				// If a JSONException is thrown, setText is never reached and the error is only
				// printed.
				Bundle b = ParserUtil.parserAboutYitu(data);

				String content = b.getString("content");

				tv_about.setText(content);

			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;
		}

	}
}
