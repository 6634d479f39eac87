/*
 * Lists pending friend requests and lets the user accept one. Each onResume fetches the request
 * list. The reply is parsed into string maps and bound to an adapter that reports row actions back
 * through ItemClicker. An action of type 1 sends an agree request with the row's tid and closes
 * the screen. When the agree reply arrives, the shared contact list is refreshed if it exists.
 */
package com.obbero.yitu.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.ChatNewFriendAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

public class ChatNewFriend extends BaseActivity implements ItemClicker {

    /**
     * 新朋友列表列表view
     **/
    private ListView lv_newfriend;
    /**
     * 新朋友列表适配器
     **/
    private ChatNewFriendAdapter adapter;
    /**
     * 同意加为好友的列表数据
     **/
    private ArrayList<HashMap<String, String>> friendAgreeList;
    private String hx_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.layout_chat_newfriend);
        setTitle(TITLE_TYPE_TEXT, R.string.newfriend, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
        initView();
        registerBack();
    }

    @Override
    protected void onResume() {
        // Reloading in onResume keeps the list current each time the screen comes back to the
        // front, at the cost of one request per resume.
        friendAgreeListInterfect();
        super.onResume();
    }

    /**
     * 初始化控件信息
     **/
    private void initView() {
        lv_newfriend = (ListView) findViewById(R.id.lv_newfriend);
    }

    /**
     * 返回新，朋友申请列表接口
     */
    private void friendAgreeListInterfect() {
        showWaitDialog();
        String url = String.format("https://app-server.example/index.php?r=default/firstpage/newsfriend&id=%1$s&token=%2$s",
                UserInfoBean.id, UserInfoBean.token);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, ChatNewFriend.this, url, null,
                this, HttpStaticApi.HTTP_CHAT_FRIENDAGREELIST);
    }

    /**
     * 新朋友列表，同意添加好友
     */
    private void friendAgreeInterfect(String tid) {
        showWaitDialog();
        String url = String.format("https://app-server.example/index.php?r=default/firstpage/beVerify&id=%1$s&token=%2$s&tid=%3$s",
                UserInfoBean.id, UserInfoBean.token, tid);
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, ChatNewFriend.this, url, null,
                this, HttpStaticApi.HTTP_CHAT_FRIENDAGREE);
    }

    @Override
    public void backSuccessHttp(String response, int method) {
        super.backSuccessHttp(response, method);
        // The wait dialog is closed for both request kinds before the reply is dispatched on its
        // tag.
        dismissWaitDialog();
        switch (method) {
            case HttpStaticApi.HTTP_CHAT_FRIENDAGREELIST:
                try {
                    // If parsing fails, the previous list and adapter stay in place.
                    friendAgreeList = (ArrayList<HashMap<String, String>>) ParserUtil.parserFriendAgree(response).getSerializable("list");
                    adapter = new ChatNewFriendAdapter(this, friendAgreeList, this);
                    lv_newfriend.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HttpStaticApi.HTTP_CHAT_FRIENDAGREE:
                // instance is a static reference that can be null when no contact list fragment
                // exists. In that case the refresh is skipped.
                if (ContactlistFragmentTwo.instance != null) {
                    ContactlistFragmentTwo.instance.refresh();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Whole-view clicks are ignored, and only position callbacks act.
     */
    @Override
    public void myClick(View v, int postion) {
    }

    @Override
    public void myViewPosition(int postion, int type) {
        // postion indexes friendAgreeList, which is filled before the adapter is created. Only
        // type 1 acts, and other types read the row and do nothing.
        String tid = friendAgreeList.get(postion).get("tid");
        hx_id = friendAgreeList.get(postion).get("hx_id");
        switch (type) {
            case 1:
                friendAgreeInterfect(tid);
                // The screen closes right after the agree request is sent, without waiting for its
                // reply.
                this.finish();
                break;
        }
    }
}
