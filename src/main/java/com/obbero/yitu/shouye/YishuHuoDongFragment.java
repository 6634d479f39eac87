/*
 * Shows a pull-to-refresh list of activity entries, each a map of strings, requested page by page
 * through a GET URL built from the stored user id and token. onCreateView builds the views,
 * adapter and listener and then asks for page 1. Pulling down reloads page 1 and pulling up asks
 * for the next page, with isRefresh telling backSuccessHttp whether to clear before appending.
 * When the network state reads 0, cached "yishuhuodong.txt" rows are shown, and onDestroy writes
 * the latest page-1 rows back to that file.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.NetUtil;
import com.obbero.utils.ObjectUtils;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeYishuHuoDongAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

/**
 * 首页艺术活动
 * 
 */
public class YishuHuoDongFragment extends BaseFragment implements OnRefreshListener2<ListView>, ItemClicker {

    private PullToRefreshListView plv;
    private ListView listView;
    private ArrayList<HashMap<String, String>> yishuList;
    private HomeYishuHuoDongAdapter adapter;
    private int currentPage = 1;// 记录哪页当前
    /**
     * True for the first load and for pull-down, false for pull-up; backSuccessHttp clears
     * yishuList only when it is true.
     */
    private boolean isRefresh = true;
    /**
     * Holds the rows of the last parsed response.
     */
    List<HashMap<String, String>> list;

    /**
     * Copy of the latest page-1 rows, written to the cache file in onDestroy; when offline it is
     * replaced by the file's contents.
     */
    private ArrayList<HashMap<String, String>> locallist;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_yishuhuodong, container, false);
        // initView must run first, because it finds plv and listView, which intData and
        // initListener then use.
        initView();
        intData();
        initListener();

        // 艺术活动列表
        yiShuHuoDongList(new StringBuilder(String.valueOf(currentPage)).toString());

        return rootView;
    }

    private void intData() {
        yishuList = new ArrayList<HashMap<String, String>>();
        adapter = new HomeYishuHuoDongAdapter(yishuList, getActivity(), this);
        listView.setAdapter(adapter);

    }

    private void initListener() {

        plv.setOnRefreshListener(this);

    }

    private void initView() {
        plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
        listView = plv.getRefreshableView();
        // BOTH enables pull-down refresh and pull-up paging; the three labels set below apply only
        // to the end (footer) loading layout.
        plv.setMode(Mode.BOTH);
        plv.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.xlistview_footer_hint_normal));
        plv.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.xlistview_header_hint_loading));
        plv.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.xlistview_footer_hint_ready));
        locallist = new ArrayList<HashMap<String, String>>();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ShouyeArtWorksDetilActivity.class);
                // Positions include the refresh header at 0, so position 1 maps to index 0 of
                // yishuList.
                String news_id = yishuList.get(position - 1).get("news_id");
                intent.putExtra("news_id", news_id);
                startActivity(intent);
            }

        });

    }

    @SuppressWarnings("unchecked")
    private void yiShuHuoDongList(String currentPage) {

        // Called before the static id and token fields are read below.
        UserInfoBean.getUserInfo(getActivity());
        // The request is made only when the id, the token and the page string all pass
        // noArrayNull; otherwise nothing happens and no wait dialog is shown.
        if (StringUtil.noArrayNull(UserInfoBean.id, UserInfoBean.token, new StringBuilder(String.valueOf(currentPage))
                .toString()))
        {
            showWaitDialog();
            // State 0 shows the cached rows if the file read returns a list, and otherwise calls
            // setNetworkMethod; the GET request below is sent in both cases.
            if (NetUtil.getNetworkState(getActivity()) == 0) {
                locallist = (ArrayList<HashMap<String, String>>) ObjectUtils.readObject("yishuhuodong.txt");
                if (locallist != null) {
                    dismissWaitDialog();
                    yishuList.clear();
                    yishuList.addAll(locallist);
                    adapter.notifyDataSetChanged();
                } else {
                    NetUtil.setNetworkMethod(getActivity());
                }
            }

            // Only the first four arguments fill placeholders: id, token, page and the fixed
            // title, so page "2" yields page=2 in the query.
            String url = String.format("https://api.example/index.php?r=default/firstpage/newshuo&id=%1$s&token=%2$s&page=%3$s&title=%4$s", UserInfoBean.id, UserInfoBean.token,
                    currentPage,"艺术活动",UserInfoBean.lng,UserInfoBean.lat);
            // HTTP_YISHUHUODONG_GETLIST ties the response to the matching case in backSuccessHttp.
            AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null, this,
                    HttpStaticApi.HTTP_YISHUHUODONG_GETLIST);

        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        dismissWaitDialog();
        if (plv.isRefreshing()) {
            plv.onRefreshComplete();
        }
        switch (method) {
            case HttpStaticApi.HTTP_YISHUHUODONG_GETLIST:
                try {
                    // The parser returns an object holding the rows under "list"; a JSONException
                    // is only printed, which leaves the shown rows unchanged.
                    list = (List<HashMap<String, String>>) ParserUtil.parserYiShuHuoDongList(data).getSerializable(
                            "list");
                    if (isRefresh) {
                        yishuList.clear();
                    }
                    // Only page 1 refreshes the cache copy, so the file holds the first page and
                    // not appended ones; copying keeps later clears of yishuList from emptying it.
                    if (1 == currentPage) {
                        locallist = new ArrayList<HashMap<String, String>>(list);
                    }
                    yishuList.addAll(list);
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void backFailureHttp(String data, int method) {
        super.backFailureHttp(data, method);
        // Only stops the pull animation; currentPage is not rolled back here.
        plv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        // Resetting to page 1 also makes the response refresh the cached copy in locallist.
        currentPage = 1;
        yiShuHuoDongList(new StringBuilder(String.valueOf(currentPage)).toString());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = false;
        // E.g. after page 1 this requests page 2, and its rows are appended because isRefresh is
        // false.
        currentPage++;
        yiShuHuoDongList(new StringBuilder(String.valueOf(currentPage)).toString());
    }

    @Override
    public void myClick(View view, int type) {

    }

    @Override
    public void myViewPosition(int position, int type) {
        // This position is the adapter's index, with no header offset; type 1 opens the profile of
        // that row's user.
        String user_id = yishuList.get(position).get("users_id");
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
            // Saves locallist, which holds either the latest page-1 rows or the rows read while
            // offline.
            ObjectUtils.fileSave(getActivity(), locallist, "yishuhuodong.txt");
        }
        super.onDestroy();
    }
}
