/*
 * Hosts a two-page chat screen, with the conversation history and the contact list paged by a
 * ViewPager, and two header bars that act as tab buttons. onCreateView inflates the layout once
 * and builds the views, listeners and pager. Later calls reuse the cached rootView after detaching
 * it from its old parent. Bar clicks and pager swipes both go through selectTab, which recolours
 * the two bars and moves the pager, so the highlighted bar follows the page shown.
 */
package com.obbero.yitu.chat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.utils.LogUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.MyFragmentPagerAdapter;

import java.util.ArrayList;

public class ChatFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 记录当前Tab所在的位置
     */
    public int currentTabIndex;

    /**
     * 会话历史FRAGMENT
     */
    public ChatAllHistoryFragment chatHistoryFragment;

    /**
     * 联系人LISTFRAGMENT
     */
    public ContactlistFragmentTwo contactListFragment;
    /**
     * 是否有新消息
     */
    private boolean ifhasNewMsg = true;

    /**
     * 菜单栏1
     */
    private LinearLayout ll_chat;
    /**
     * 菜单栏2
     */
    private LinearLayout ll_friend;

    /**
     * tab1
     */
    private TextView tv_chat;
    /**
     * tab2
     */
    private TextView tv_friend;

    /**
     * 未读消息
     */
    private TextView unreadLabel;
    protected static final String TAG = "ChatFragment";

    private ViewPager mViewPager;

    private ArrayList<Fragment> fragments;

    private MyFragmentPagerAdapter adapter;
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.e(ChatFragment.class, "onCreateView");
        // rootView is kept across view recreation, so the setup chain runs only the first time and
        // the pager pages and listeners are built once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_chat, null);
            setTitle(rootView, TITLE_TYPE_TEXT, "艺友", TITLE_TYPE_TEXT, R.string.kong, TITLE_TYPE_TEXT, R.string.kong);
            initView();
            initListener();
            intData();
        } else {
            // A reused view may still be attached to the previous container, and adding a view
            // that already has a parent throws, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * Page order in the list fixes the index used by selectTab, with 0 for history and 1 for
     * contacts. The child fragment manager is used because the pages are fragments nested inside
     * this fragment.
     */
    private void intData() {
        fragments = new ArrayList<Fragment>();
        chatHistoryFragment = new ChatAllHistoryFragment();
        contactListFragment = new ContactlistFragmentTwo();
        fragments.add(chatHistoryFragment);
        fragments.add(contactListFragment);
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setOnPageChangeListener(pageListener);
        mViewPager.setAdapter(adapter);
        // Starts on the history page, with its bar blue and white text and the contacts bar white.
        selectTab(0);
    }

    /**
     * 初始化事件
     **/
    private void initListener() {
        ll_chat.setOnClickListener(this);
        ll_friend.setOnClickListener(this);
    }

    /**
     * 初始化控件
     **/
    private void initView() {
        mViewPager = (ViewPager) rootView.findViewById(R.id.mViewPager);
        tv_chat = (TextView) rootView.findViewById(R.id.tv_chat);
        tv_friend = (TextView) rootView.findViewById(R.id.tv_friend);
        ll_chat = (LinearLayout) rootView.findViewById(R.id.ll_chat);
        ll_friend = (LinearLayout) rootView.findViewById(R.id.ll_friend);
        unreadLabel = (TextView) rootView.findViewById(R.id.unread_msg_number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_chat:
                selectTab(0);
                // currentTabIndex changes only on bar clicks. Swiping pages does not update it.
                currentTabIndex = 0;
                break;
            case R.id.ll_friend:
                selectTab(1);
                currentTabIndex = 1;
                break;
            default:
                break;
        }
    }

    /**
     * Highlights the chosen bar and greys the other, then shows the matching page. Positions other
     * than 0 and 1 fall to default and change nothing.
     */
    private void selectTab(int pos) {
        switch (pos) {
            case 0:
                tv_chat.setTextColor(getResources().getColor(R.color.white));
                ll_chat.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                tv_friend.setTextColor(getResources().getColor(R.color.text_black_gray));
                ll_friend.setBackgroundColor(getResources().getColor(R.color.white));
                /*
                 * 选择显示TAB页面
                 */
                mViewPager.setCurrentItem(0);
                break;
            case 1:
                tv_friend.setTextColor(getResources().getColor(R.color.white));
                ll_friend.setBackgroundColor(getResources().getColor(R.color.bg_blue));
                tv_chat.setTextColor(getResources().getColor(R.color.text_black_gray));
                ll_chat.setBackgroundColor(getResources().getColor(R.color.white));
                mViewPager.setCurrentItem(1);
                break;
            default:
                break;
        }

    }

    /**
     * Swipes arrive in onPageSelected, which calls selectTab so the bar colours match the page.
     * Scroll progress and scroll state are ignored.
     */
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            mViewPager.setCurrentItem(position);// 选择某个页面
            selectTab(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

    };

}
