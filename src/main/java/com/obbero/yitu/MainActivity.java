/*
 * Hosts four tab pages in one content container and switches between them by hiding the shown page
 * and showing the picked one, adding it on first use, so each page keeps its state while hidden.
 * onCreate builds the tab icons and the pages in matching order, index 0 to 3, and opens page 0.
 * onResume refreshes the unread-count badge from the chat manager. Results of activities started
 * by pages come back here and are routed, by the static uploadType, to the callback stored by the
 * page that set it.
 */
package com.obbero.yitu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.obbero.utils.UploadPhotoBack;
import com.obbero.yitu.chat.ChatFragment;
import com.obbero.yitu.mine.MineFragment;
import com.obbero.yitu.publish.PublicHuodongFragment;
import com.obbero.yitu.publish.PublicTuxingFragment;
import com.obbero.yitu.publish.PublicZuopinFragment;
import com.obbero.yitu.publish.PublishFragment;
import com.obbero.yitu.shouye.ShouYeFragment;

/**
 * 主界面：首页、发布、艺友、我的 四个标签
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {

	/** 首页作品列表读取这里的分类（HttpMethodUtil.newsList），所以须在首页加载前赋值 */
	public static MainActivity instance;
	/** 首页作品的分类名称和分类id，空表示全部 */
	public String type = "", type_id = "";
	/**
	 * 发起 startActivityForResult 的页面："1"/"4" 发表作品, "2" 发表活动, "3" 发表途行, "5" 首页分类。
	 * 各页面的请求码会重复，所以结果按它转交。
	 */
	public static String uploadType;

	/**
	 * tabs and fragments are parallel arrays: index i of one belongs to index i of the other, and
	 * onClick maps each icon id to that index.
	 */
	private ImageView[] tabs;
	private Fragment[] fragments;
	/**
	 * Stays -1 until the first selectTab, which tells selectTab there is no page to hide yet.
	 */
	private int currentTabIndex = -1;
	/** 艺友标签上的未读消息数 */
	private TextView unreadLabel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);
		tabs = new ImageView[] { (ImageView) findViewById(R.id.iv_shouye),
				(ImageView) findViewById(R.id.iv_publish),
				(ImageView) findViewById(R.id.iv_chat),
				(ImageView) findViewById(R.id.iv_mine) };
		for (ImageView tab : tabs) {
			tab.setOnClickListener(this);
		}
		unreadLabel = (TextView) findViewById(R.id.tv_unread_msg_number2);
		fragments = new Fragment[] { new ShouYeFragment(), new PublishFragment(),
				new ChatFragment(), new MineFragment() };
		selectTab(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shouye:
			selectTab(0);
			break;
		case R.id.iv_publish:
			selectTab(1);
			break;
		case R.id.iv_chat:
			selectTab(2);
			break;
		case R.id.iv_mine:
			selectTab(3);
			break;
		}
	}

	/** 隐藏当前标签的页面，显示（第一次时添加）选中的页面 */
	private void selectTab(int index) {
		FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
		// Skipped on the first call. Picking the tab already shown hides and shows the same page
		// in one transaction, so it stays visible.
		if (currentTabIndex >= 0) {
			trx.hide(fragments[currentTabIndex]);
			tabs[currentTabIndex].setSelected(false);
		}
		// Each page is added once; after that it is only shown or hidden, so one instance per tab
		// is kept.
		if (!fragments[index].isAdded()) {
			trx.add(R.id.content, fragments[index]);
		}
		trx.show(fragments[index]).commit();
		tabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onResume() {
		super.onResume();
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the badge's space in the layout when there are no
			// unread messages.
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	/** 页面用 getActivity().startActivityForResult 发起，结果交回发起的页面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// back stays null for any other uploadType, null included, and the result is then dropped.
		UploadPhotoBack back = null;
		if ("1".equals(uploadType) || "4".equals(uploadType)) {
			back = PublicZuopinFragment.uploadPhotoBack;
		} else if ("2".equals(uploadType)) {
			back = PublicHuodongFragment.uploadPhotoBack;
		} else if ("3".equals(uploadType)) {
			back = PublicTuxingFragment.uploadPhotoBack;
		} else if ("5".equals(uploadType)) {
			back = ShouYeFragment.uploadPhotoBack;
		}
		if (back != null) {
			back.uploadPhotoBack(requestCode, resultCode, data);
		}
	}
}
