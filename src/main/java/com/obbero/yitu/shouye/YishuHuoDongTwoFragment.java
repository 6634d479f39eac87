/*
 * Shows a pull-to-refresh list of YiShuBean rows fetched page by page through
 * HttpMethodUtil.newshuo. onActivityCreated builds the views, adapter and listeners, then requests
 * page 1 when connected or shows the serialized "yishuhuodong.txt" rows when not. Pulling down
 * calls refresh and pulling up calls loadMore, while backSuccessHttp replaces the rows for page 1
 * or appends them otherwise, rolling page back on a rejected or failed response. onDestroy writes
 * the shown rows back to the cache file.
 */
package com.obbero.yitu.shouye;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.YiShuListBean;
import com.obbero.bean.YiShuListBean.YiShuBean;
import com.obbero.http.HttpMethodUtil;
import com.obbero.http.HttpStaticApi;
import com.obbero.utils.GsonUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.PullToRefreshViewUtils;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeYishuHuoDongTwoAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页艺术活动
 * 
 */
public class YishuHuoDongTwoFragment extends BaseFragment implements ItemClicker {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while this
     * fragment's view exists.
     */
    public static YishuHuoDongTwoFragment instance;
    private PullToRefreshListView plv;
    private ListView listView;
    private List<YiShuListBean.YiShuBean> yishuList;
    private HomeYishuHuoDongTwoAdapter adapter;
    /**
     * One-based page of the last request; it drops by one after a rejected or failed response.
     */
    private int page = 1;
    /**
     * Being non-null decides whether onDestroy saves, and it becomes null only if the offline read
     * returns null.
     */
    private List<YiShuBean> locallist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_yishuhuodong, container, false);
        instance = this;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        instance = null;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView runs first because it finds plv and listView, which intData and initListener
        // use.
        initView();
        intData();
        initListener();
        if (StringUtil.isNetworkConnected(getActivity())) {

            refresh();
        } else {
            // A null read leaves the list empty and sets locallist to null, so onDestroy will not
            // save.
            locallist = (List<YiShuBean>) ObjectUtils.readObject("yishuhuodong.txt");
            if (locallist != null) {
                yishuList.addAll(locallist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void intData() {

        yishuList = new ArrayList<YiShuBean>();
        locallist = new ArrayList<YiShuBean>();

        adapter = new HomeYishuHuoDongTwoAdapter(yishuList, getActivity(), this);
        listView.setAdapter(adapter);

    }

    private void initListener() {

        plv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ShouyeArtWorksDetilActivity.class);
                // Positions include the refresh header at 0, so the list index is one less.
                String news_id = yishuList.get(position - 1).news_id;
                intent.putExtra("news_id", news_id);
                startActivity(intent);
            }

        });

    }

    /**
     * With page 1, the response replaces the list instead of appending to it.
     */
    public void refresh() {
        page = 1;
        showWaitDialog();
        HttpMethodUtil.newshuo(this, page);

    }

    /**
     * E.g. with two pages shown, this asks for page 3 and its rows are appended.
     */
    public void loadMore() {
        page++;
        showWaitDialog();
        HttpMethodUtil.newshuo(this, page);
    }

    private void initView() {
        plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
        listView = plv.getRefreshableView();
        PullToRefreshViewUtils.setText(plv, getActivity(), 0);
    }

    @Override
    public void backSuccessHttp(String data, int method) {

        super.backSuccessHttp(data, method);
        dismissWaitDialog();
        if (plv.isRefreshing()) {
            plv.onRefreshComplete();
        }
        // Parsed before the method code is checked, so every successful response goes through this
        // conversion.
        YiShuListBean listBean = GsonUtil.GsonToBean(data, YiShuListBean.class);
        switch (method) {
            // HTTP_NEWSHUO is the method code HttpMethodUtil.newshuo uses; any other code leaves the list
            // unchanged.
            case HttpStaticApi.HTTP_NEWSHUO:
                // Any state other than 1 shows the server message and undoes this request's page
                // step.
                if (listBean.state == 1) {

                    if (page == 1) {
                        yishuList.clear();
                    }
                    yishuList.addAll(listBean.list);
                    adapter.notifyDataSetChanged();

                } else {
                    ToastUtil.makeShortText(getActivity(), listBean.message);
                    page--;
                }
                break;
        }
    }

    @Override
    public void backFailureHttp(String data, int method) {
        super.backFailureHttp(data, method);
        // E.g. if page 3 fails, page returns to 2 and the next pull-up asks for page 3 again.
        page--;
        plv.onRefreshComplete();
    }

    @Override
    public void myClick(View view, int type) {

    }

    @Override
    public void myViewPosition(int position, int type) {
        // This position is the adapter's own index, with no header offset; type 1 opens the user's
        // profile.
        String user_id = yishuList.get(position).users_id;
        switch (type) {
            case 1:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("friends_id", user_id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (locallist != null) {
            // Saves every loaded page currently shown in yishuList, not locallist.
            ObjectUtils.fileSave(getActivity(), yishuList, "yishuhuodong.txt");
        }
        super.onDestroy();
    }
}
