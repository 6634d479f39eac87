/*
 * Hosts three fragments in a ViewPager under a strip of three text tabs, keeping the highlighted
 * tab, the current page and which fragments are visible in step. Tab taps and page swipes both end
 * in setTabSelection. That method resets every tab, hides every fragment in one transaction, and
 * then shows the chosen fragment and its neighbours. It also highlights the chosen tab and moves
 * the pager. The order in which intData adds the fragments fixes the indices 0, 1 and 2 that
 * onClick and setTabSelection use. initView must run before intData, because intData uses
 * mViewPager and calls setTabSelection(0).
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.BaseFragmentActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 我发表的
 */
public class PersonalPublicActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager mViewPager;
	/**
	 * The three pages; intData creates them before any tab is selected.
	 */
	private BaseFragment tjfcFragment, yshdFragment, yszpFragment;
	private ArrayList<Fragment> fragments;
	private MyFragmentPagerAdapter adapter;
	private TextView tv_yszp, tv_yshd, tv_tjcf, tvRight;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		// Taken before setContentView; setTabSelection and the pager adapter use this field
		// directly.
		fragmentManager = super.getSupportFragmentManager();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_mine_mypublic);
		setTitle(TITLE_TYPE_TEXT, R.string.mypublic, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
		initView();
		initListener();
		intData();
		registerBack();
	}

	/**
	 * Returns the fragment manager, fetching it again from the activity if the field is still
	 * null.
	 */
	public FragmentManager getFM() {
		if (fragmentManager == null) {
			fragmentManager = getSupportFragmentManager();
		}
		return fragmentManager;
	}

	private void intData() {
		fragments = new ArrayList<Fragment>();
		yshdFragment = new MyYishuHuoDongFragment();
		yszpFragment = new MyYishuZuoPinFragment();
		tjfcFragment = new MyTuJingFengcaiFragment();

		// The order of adds sets the page index: works at 0, activities at 1, tjfc at 2, matching
		// the tab ids in onClick and the cases in setTabSelection.
		fragments.add(yszpFragment);// 排名第一的fragment
		fragments.add(yshdFragment);
		fragments.add(tjfcFragment);

		adapter = new MyFragmentPagerAdapter(fragmentManager, fragments);
		mViewPager.setOnPageChangeListener(pageListener);
		mViewPager.setAdapter(adapter);
		// Runs after setAdapter, so the pager already has pages when setTabSelection(0) moves it
		// to page 0 and tab 0 starts highlighted.
		setTabSelection(0);
	}

	private void initListener() {
		tv_yszp.setOnClickListener(this);
		tv_yshd.setOnClickListener(this);
		tv_tjcf.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(pageListener);
		tvRight.setOnClickListener(this);
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		tv_yszp = (TextView) findViewById(R.id.tv_yszp);
		tv_yshd = (TextView) findViewById(R.id.tv_yshd);
		tv_tjcf = (TextView) findViewById(R.id.tv_tjcf);
		tvRight = (TextView) findViewById(R.id.tv_title_right);
	}

	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// setTabSelection then calls setCurrentItem with this same index, so the pager stays
			// on the page the swipe reached.
			mViewPager.setCurrentItem(position);
			setTabSelection(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	@Override
	public void onClick(View v) {
		// Each tab id maps to the index of its fragment in the list, and the right title view
		// opens the add-friend screen.
		switch (v.getId()) {
		case R.id.tv_yszp:
			setTabSelection(0);
			break;
		case R.id.tv_yshd:
			setTabSelection(1);
			break;
		case R.id.tv_tjcf:
			setTabSelection(2);
			break;
		case R.id.tv_title_right:
			Intent intent = new Intent(this, AddFriendActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * 根据传入的index参数来设置选中的tab页
	 * 
	 * @param index
	 *            每个tab页的下标
	 */
	private void setTabSelection(int index) {
		// The order matters: all tabs return to grey with plain icons and all fragments are hidden
		// first, and then the case below shows only what it needs, so no earlier highlight or
		// visible page is left over. For example, index 1 shows all three fragments and turns only
		// the activities tab blue.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (index) {
		case 0:
			if (yszpFragment == null) {
				transaction.add(R.id.content, yszpFragment);
			} else {
				transaction.show(yszpFragment);
			}
			// The page beside it stays shown too, or a swipe brings it in blank.
			transaction.show(yshdFragment);
			Drawable zuopin = this.getResources().getDrawable(
					R.drawable.home_zuopin_icon_press);
			// 这一步必须要做,否则不会显示.
			zuopin.setBounds(0, 0, zuopin.getMinimumWidth(),
					zuopin.getMinimumHeight());
			tv_yszp.setCompoundDrawables(zuopin, null, null, null);
			tv_yszp.setTextColor(this.getResources()
					.getColor(R.color.bg_blue));
			// Moves the pager to page 0 even when the call came from a swipe that already landed
			// there.
			mViewPager.setCurrentItem(0);
			break;

		case 1:
			if (yshdFragment == null) {
				transaction.add(R.id.content, yshdFragment);
			} else {
				transaction.show(yshdFragment);
			}
			// The middle page has a neighbour on each side, so both are shown along with it.
			transaction.show(yszpFragment).show(tjfcFragment);
			Drawable huodong = this.getResources().getDrawable(
					R.drawable.home_huodong_icon_press);
			// 这一步必须要做,否则不会显示.
			huodong.setBounds(0, 0, huodong.getMinimumWidth(),
					huodong.getMinimumHeight());
			tv_yshd.setCompoundDrawables(huodong, null, null, null);
			tv_yshd.setTextColor(this.getResources()
					.getColor(R.color.bg_blue));
			mViewPager.setCurrentItem(1);
			break;

		case 2:
			if (tjfcFragment == null) {
				transaction.add(R.id.content, tjfcFragment);
			} else {
				transaction.show(tjfcFragment);
			}
			// The last page has only one neighbour, the activities page.
			transaction.show(yshdFragment);

			Drawable tuxing = this.getResources().getDrawable(
					R.drawable.home_tuxing_icon_press);
			// 这一步必须要做,否则不会显示.
			tuxing.setBounds(0, 0, tuxing.getMinimumWidth(),
					tuxing.getMinimumHeight());
			tv_tjcf.setCompoundDrawables(tuxing, null, null, null);
			tv_tjcf.setTextColor(this.getResources()
					.getColor(R.color.bg_blue));
			mViewPager.setCurrentItem(2);
			break;

		}

		// The hides and shows queued above all take effect together when the transaction commits.
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each hide is guarded by a null check, so calling this before intData creates the
		// fragments queues nothing for that fragment.
		if (yshdFragment != null) {
			transaction.hide(yshdFragment);
		}
		if (yszpFragment != null) {
			transaction.hide(yszpFragment);
		}
		if (tjfcFragment != null) {
			transaction.hide(tjfcFragment);
		}

	}

	/**
	 * Puts all three tabs back to grey text and unpressed icons; setTabSelection then highlights
	 * exactly one of them.
	 */
	private void clearSelection() {
		tv_yszp.setTextColor(this.getResources().getColor(
				R.color.text_black_gray));
		tv_yshd.setTextColor(this.getResources().getColor(
				R.color.text_black_gray));
		tv_tjcf.setTextColor(this.getResources().getColor(
				R.color.text_black_gray));

		// 设置底部Button为相应的图标
		Drawable zuopin = this.getResources().getDrawable(
				R.drawable.home_zuopin_icon);
		// 这一步必须要做,否则不会显示.
		zuopin.setBounds(0, 0, zuopin.getMinimumWidth(),
				zuopin.getMinimumHeight());
		tv_yszp.setCompoundDrawables(zuopin, null, null, null);
		Drawable huodong = this.getResources().getDrawable(
				R.drawable.home_huodong_icon);
		huodong.setBounds(0, 0, huodong.getMinimumWidth(),
				huodong.getMinimumHeight());
		tv_yshd.setCompoundDrawables(huodong, null, null, null);
		Drawable tuxing = this.getResources().getDrawable(
				R.drawable.home_tuxing_icon);
		// 这一步必须要做,否则不会显示.
		tuxing.setBounds(0, 0, tuxing.getMinimumWidth(), tuxing.getMinimumHeight());
		tv_tjcf.setCompoundDrawables(tuxing, null, null, null);

	}
}
