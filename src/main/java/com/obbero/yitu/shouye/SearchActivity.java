/*
 * Search entry screen: the user types text and picks the content search or the friend search,
 * which open Search_contentActivity or Search_friendActivity with the text under "content". On
 * creation it requests the recommend endpoint with the user's id and token. The reply supplies an
 * image for the banner and a list of keyword rows, which become tappable tags. tagList is shared
 * by addTag, showView and each tag's click handler, and tapping a tag only copies its text into
 * the search box.
 */
package com.obbero.yitu.shouye;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.view.AutoWrapLinearLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * 功能：搜索页面
 * 
 * @类名: SearchActivity
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	/** 搜索界面上面的按钮 **/
	private Button Search_content, Search_friend;
	private ImageView iv_search_ad;
	private EditText et_search_content;
	private String content;
	private ArrayList<HashMap<String, String>> adList;
	private AutoWrapLinearLayout tagContainer;
	/**
	 * Tag texts in display order; a tag view's position in this list is what its click handler
	 * uses to find its text.
	 */
	private ArrayList<String> tagList;
	private TextView tagView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_home_search);
		setTitle(TITLE_TYPE_TEXT, R.string.search, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		initListener();
		registerBack();
	}

	/**
	 * 初始化搜索页面按钮的点击事件
	 * 
	 */
	private void initListener() {
		Search_content.setOnClickListener(this);
		Search_friend.setOnClickListener(this);
	}

	/**
	 * 
	 * 初始化控件 </br> 初始化广告条</br>
	 * 
	 * <p>
	 * 
	 */
	private void initView() {
		// 获取推荐列表的广告位
		adListInterfect();
		tagList = new ArrayList<String>();
		Search_content = (Button) findViewById(R.id.Search_content);
		Search_friend = (Button) findViewById(R.id.Search_friend);
		et_search_content = (EditText) findViewById(R.id.et_search_content);
		iv_search_ad = (ImageView) findViewById(R.id.iv_search_ad);
		tagContainer = (AutoWrapLinearLayout) findViewById(R.id.tag_container);
	}

	@Override
	public void onClick(View v) {
		// Both buttons read the same box and refuse empty text with the same toast; they differ
		// only in the activity they open.
		switch (v.getId()) {
		case R.id.Search_content:
			content = et_search_content.getText().toString();
			if (StringUtil.isEmpty(content)) {
				ToastUtil.makeShortText(this, "请输入要查找的内容");
			} else {
				Intent intent = new Intent(this, Search_contentActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);

			}
			break;
		case R.id.Search_friend:
			content = et_search_content.getText().toString();
			if (StringUtil.isEmpty(content)) {
				ToastUtil.makeShortText(this, "请输入要查找的内容");
			} else {
				Intent intent = new Intent(this, Search_friendActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取搜索关键词列表
	 * 
	 */
	private void adListInterfect() {
		showWaitDialog();
		// id and token are read from the static UserInfoBean fields as they are; nothing here
		// checks them before sending.
		String url = String.format(
				"https://x7.server.example/index.php?r=default/firstpage/recommend&id=%1$s&token=%2$s",
				UserInfoBean.id, UserInfoBean.token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_ADLIST);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_SHOUYE_ADLIST:
			try {
				// The Bundle carries the banner image address under "pic" and the keyword rows
				// under "list".
				Bundle bundle = ParserUtil.parserAdList(data);
				// 热搜广告位
				String pic = bundle.getString("pic");
				ImageLoader.getInstance().displayImage(pic, iv_search_ad,
						MyApplication.optionsHead);
				// 热搜关键词顾虑列表
				adList = (ArrayList<HashMap<String, String>>) bundle
						.getSerializable("list");
				addTag();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	/** 将item的内容添加到标签列表 **/
	private void addTag() {
		// Appends each row's "content" to tagList in order and rebuilds the tag views after every
		// append; three keyword rows mean the container is cleared and refilled three times,
		// ending with three tags.
		String tagText = "";
		for (int i = 0; i < adList.size(); i++) {
			Map<String, String> map = adList.get(i);
			if (map.containsKey("content")) {
				tagText = map.get("content");
				tagList.add(tagText);
				notifyChange();
			}
		}
	}

	/**
	 * Call标签添加成功后刷新 <br />
	 * </br> <br/>
	 * <p>
	 * 
	 */
	public void notifyChange() {

		tagContainer.removeAllViews();

		showView();
	}

	/**
	 * 将数据填充到标签布局
	 * 
	 * <p>
	 * 
	 */
	public void showView() {

		// Rebuilds the whole container from tagList, so the views always match the list's current
		// order and size.
		tagContainer.removeAllViews();
		for (int i = 0; i < tagList.size(); i++) {

			final String tag = tagList.get(i);
			tagView = (TextView) getLayoutInflater().inflate(R.layout.tag,
					tagContainer, false);
			tagView.setText(tag);
			// The index is stored as a string and parsed back on click; the third tag carries "2"
			// and fills the box with tagList.get(2).
			tagView.setTag("" + i);
			tagView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int j = Integer.valueOf((String) v.getTag());
					String text = tagList.get(j);
					// Tapping a tag only fills the search box; a search still starts from one of
					// the two buttons.
					et_search_content.setText(text);
				}
			});
			tagContainer.addView(tagView);
		}
	}

}
