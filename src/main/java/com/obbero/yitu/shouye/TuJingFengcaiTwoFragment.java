/*
 * Shows a pull-to-refresh list of YiShuBean rows fetched page by page through
 * HttpMethodUtil.newstu, with the pid and tid strings passed along as request parameters. A local
 * broadcast sets new pid and tid values and reloads from page 1. Pulling down reloads and pulling
 * up fetches the next page, and backSuccessHttp either replaces the rows (page 1) or appends them.
 * With no network at startup the list is filled from the serialized "tujingfengcai.txt" file, and
 * onDestroy writes the shown rows back to it. The page field is shared by the request methods and
 * the response callbacks, which roll it back when a page fails.
 */
package com.obbero.yitu.shouye;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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
import com.obbero.yitu.adapter.HomeTuXingFengTwoCaiAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页图景风采
 * 
 */
public class TuJingFengcaiTwoFragment extends BaseFragment implements ItemClicker {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it refers to this fragment only while
     * its view exists and callers must check it for null.
     */
    public static TuJingFengcaiTwoFragment instance;
    private PullToRefreshListView plv;
    private HomeTuXingFengTwoCaiAdapter adapter;
    /**
     * One-based number of the page last requested: refresh resets it to 1, loadMore raises it, and
     * a rejected or failed response lowers it by one.
     */
    private int page = 1;
    private Receiver receiveBroadCast;
    private List<YiShuBean> tuxingList;
    /**
     * Sent with every newstu request; these start empty and only the broadcast receiver changes
     * them.
     */
    private String pid = "";
    private String tid = "";
    /**
     * Besides holding the offline rows, its being non-null decides whether onDestroy saves the
     * list.
     */
    private List<YiShuBean> locallist;

    /**
     * Reads pid and tid from the intent extras, empties the list at once and restarts paging from
     * page 1.
     */
    public class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pid = intent.getExtras().getString("pid");
            tid = intent.getExtras().getString("tid");
            // Cleared right away so rows for the old pid and tid are not shown while page 1 for
            // the new values is loading.
            tuxingList.clear();
            Log.i("pid",pid);
            Log.i("tid",tid);
            // These two specific values are sent as empty strings instead; e.g. pid "35" with tid
            // "12" produces a request with pid "" and tid "12".
            if (pid.equals("35")) {
                pid = "";
            }
            if (tid.equals("391")) {
                tid = "";
            }
            refresh();
        }
    }

    /**
     * Registers with the app's own broadcasts (no other app can send them) so they arrive while the
     * fragment is attached; onDetach unregisters the same receiver.
     */
    @Override
    public void onAttach(Activity activity) {
        receiveBroadCast = new Receiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("shouyefragmemt");
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiveBroadCast, filter);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_home_tujingfengcai, container, false);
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
        // Order matters: initView finds plv, intData attaches the adapter to plv and creates
        // tuxingList, and both the listeners and the offline branch rely on them.
        initView();
        initListener();
        intData();
        if (StringUtil.isNetworkConnected(getActivity())) {
            refresh();

        } else {
            // A null read leaves the list empty and also sets locallist to null, which makes
            // onDestroy skip the save.
            locallist = (List<YiShuBean>) ObjectUtils.readObject("tujingfengcai.txt");
            if (locallist != null) {
                tuxingList.addAll(locallist);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void intData() {

        // Starts as an empty list so onDestroy saves unless the offline read replaces it with
        // null.
        locallist = new ArrayList<YiShuBean>();
        tuxingList = new ArrayList<YiShuBean>();
        // tuxingList is given to the adapter here and afterwards changed only in place, each
        // change followed by notifyDataSetChanged.
        adapter = new HomeTuXingFengTwoCaiAdapter(tuxingList, getActivity(), this);
        plv.setAdapter(adapter);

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

        plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), ShouyeArtWorksDetilActivity.class);
                // Item positions include the refresh header at position 0, so position 1 maps to
                // index 0 of tuxingList.
                String news_id = tuxingList.get(position - 1).news_id;
                intent.putExtra("news_id", news_id);
                startActivity(intent);
            }

        });

    }

    /**
     * The response handler sees page == 1 and replaces the list instead of appending to it.
     */
    public void refresh() {
        page = 1;
        showWaitDialog();
        HttpMethodUtil.newstu(this, pid, tid, page);
    }

    /**
     * E.g. with pages 1 and 2 shown, page becomes 3 and its rows are appended to the list.
     */
    public void loadMore() {
        page++;
        showWaitDialog();
        HttpMethodUtil.newstu(this, pid, tid, page);
    }

    private void initView() {
        plv = (PullToRefreshListView) rootView.findViewById(R.id.plv);
        PullToRefreshViewUtils.setText(plv, getActivity(), 0);
    }

    @Override
    public void backSuccessHttp(String data, int method) {
        super.backSuccessHttp(data, method);
        dismissWaitDialog();
        // Ends the pull animation only if one is running, since the first load and broadcast
        // reloads start without a pull.
        if (plv.isRefreshing()) {
            plv.onRefreshComplete();
        }
        // The data is parsed before the method code is checked, so every successful response goes
        // through this conversion.
        YiShuListBean listBean = GsonUtil.GsonToBean(data, YiShuListBean.class);
        switch (method) {
            // HTTP_NEWSTU is the method code HttpMethodUtil.newstu uses for this list; other codes are
            // ignored here.
            case HttpStaticApi.HTTP_NEWSTU:
                // State 1 means the rows are accepted; any other state shows the server message
                // and undoes this request's page step.
                if (listBean.state == 1) {

                    if (page == 1) {
                        tuxingList.clear();
                    }
                    tuxingList.addAll(listBean.list);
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
        // E.g. if page 3 fails, page drops back to 2 and the next pull-up asks for page 3 again.
        page--;
        plv.onRefreshComplete();
    }

    @Override
    public void myClick(final View view, final int type) {
    }

    @Override
    public void myViewPosition(int position, int type) {
        // This position is the adapter's own index into tuxingList, with no header offset; type 1
        // opens that user's profile and other types do nothing.
        String user_id = tuxingList.get(position).users_id;
        switch (type) {
            case 1:
                Intent intent = new Intent(getActivity(), PersonalInfoActivity.class);
                intent.putExtra("friends_id", user_id);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        // Unregisters the same receiver object that onAttach registered.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiveBroadCast);
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        if (locallist != null) {
            // Saves tuxingList, meaning every loaded page currently shown, and onActivityCreated
            // reads it back when there is no connection.
            ObjectUtils.fileSave(getActivity(), tuxingList, "tujingfengcai.txt");
        }
        super.onDestroy();
    }
}
