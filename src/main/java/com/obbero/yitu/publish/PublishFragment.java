/*
 * Hosts the three publishing pages (artwork, event, graphic) in a ViewPager under three tab
 * buttons. selectTab restyles the buttons, swaps the top line image and moves the pager, and the
 * swipe listener also calls selectTab, so taps and swipes keep the buttons and pages in sync. The
 * inflated view is kept in rootView and reused on later onCreateView calls.
 */
package com.obbero.yitu.publish;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 功能或用法：发布模块
 */
public class PublishFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The pager pages are child fragments built in intData. Their list order is 0 artwork, 1
     * event, 2 graphic, which matches the indices used by selectTab.
     */
    private ViewPager mViewPager;
    private MyFragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
	
	private BaseFragment zuopinFragment;// 作品
	private BaseFragment huodongFragment;
	private BaseFragment tuxingFragment;

    private Button zuopin_btn;//作品
    private Button tuxing_btn;//图形
    private Button huodong_btn;//活动
    private ImageView topline;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once. On later calls the cached view is detached from its old
        // parent, because Android throws if a view that still has a parent is added again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_publish, container, false);
            setTitle(rootView, TITLE_TYPE_TEXT, "发布", TITLE_TYPE_TEXT, R.string.kong, TITLE_TYPE_TEXT, R.string.kong);
            // initView must run before intData, since intData uses mViewPager and selectTab uses
            // the buttons.
            initView();
            initListener();
            intData();

        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void intData() {
        fragments = new ArrayList<Fragment>();
        huodongFragment = new PublicHuodongFragment();
        zuopinFragment = new PublicZuopinFragment();
        tuxingFragment = new PublicTuxingFragment();
        fragments.add(zuopinFragment);
        fragments.add(huodongFragment);
        fragments.add(tuxingFragment);
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(),
                fragments);
        mViewPager.setOnPageChangeListener(pageListener);
        mViewPager.setAdapter(adapter);
        // Page 0 and its tab style are applied explicitly at start-up.
        selectTab(0);
    }

    private void initListener() {
        zuopin_btn.setOnClickListener(this);
        tuxing_btn.setOnClickListener(this);
        huodong_btn.setOnClickListener(this);
    }

    private void initView() {
        topline = (ImageView) rootView.findViewById(R.id.topline);
        zuopin_btn = (Button) rootView.findViewById(R.id.zuopin_btn);
        tuxing_btn = (Button) rootView.findViewById(R.id.tuxing_btn);
        huodong_btn = (Button) rootView.findViewById(R.id.huodong_btn);
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zuopin_btn://作品
                selectTab(0);
                break;
            case R.id.huodong_btn://活动
                selectTab(1);
                break;
            case R.id.tuxing_btn://图形
                selectTab(2);
                break;

            default:
                break;
        }
    }

    /**
     * Each case gives its own button the white, pressed look and resets the other two to gray, so
     * exactly one tab looks selected. For example, pos 2 highlights tuxing_btn and shows
     * public_caifeng. Other values change nothing.
     */
    private void selectTab(int pos) {
        switch (pos) {
            case 0://作品
                zuopin_btn.setTextColor(getResources().getColor(R.color.white));
                zuopin_btn.setBackgroundResource(R.drawable.public_title_press);
                huodong_btn.setTextColor(getResources().getColor(R.color.text_gray));
                huodong_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                tuxing_btn.setTextColor(getResources().getColor(R.color.text_gray));
                tuxing_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                topline.setImageResource(R.drawable.public_zuopin);
                mViewPager.setCurrentItem(0);
                break;
            case 1://活动
                huodong_btn.setTextColor(getResources().getColor(R.color.white));
                huodong_btn.setBackgroundResource(R.drawable.public_title_press);
                zuopin_btn.setTextColor(getResources().getColor(R.color.text_gray));
                zuopin_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                tuxing_btn.setTextColor(getResources().getColor(R.color.text_gray));
                tuxing_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                topline.setImageResource(R.drawable.public_huodong);
                mViewPager.setCurrentItem(1);
                break;
            case 2://图形
                tuxing_btn.setTextColor(getResources().getColor(R.color.white));
                tuxing_btn.setBackgroundResource(R.drawable.public_title_press);
                zuopin_btn.setTextColor(getResources().getColor(R.color.text_gray));
                zuopin_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                huodong_btn.setTextColor(getResources().getColor(R.color.text_gray));
                huodong_btn.setBackgroundResource(R.drawable.home_search_tv_normal);
                topline.setImageResource(R.drawable.public_caifeng);
                mViewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }


    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        // The pager is already on this position when this runs, so the call mainly refreshes the
        // tab styling through selectTab.
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);
            selectTab(position);
        }
    };

}
