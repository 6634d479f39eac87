/*
 * Shows users near the current location. On create, a location lookup starts behind a wait dialog.
 * On success, the callback reads the latitude and longitude and sends a GET request with the
 * user's id, token and coordinates. The HTTP success callback parses the reply into a list of
 * string maps that feeds the list adapter. Tapping a row opens a profile screen with that row's
 * users_id. If the location lookup fails, a toast is shown and no request is sent.
 */
package com.obbero.yitu.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.LocationUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.ChatNearFriendAdapter;
import com.obbero.yitu.mine.PersonalInfoActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * 描述:附近好友界面
 * <p/>
 */
public class ChatNearFriendActivity extends BaseActivity implements LocationUtil.LoactionResultListener {

    /**
     * 列表控件
     **/
    private ListView lv_nearfriend;

    /**
     * 列表适配器
     **/
    private ChatNearFriendAdapter adapter;
    /**
     * 附近好友
     **/
    private ArrayList<HashMap<String, String>> nearFriendList;
    /**
     * 定位工具类
     **/
    private LocationUtil location;
    private String lat, lng;

    /**
     * 生命周期方法
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyApplication.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_chat_nearfriend);
        setTitle(TITLE_TYPE_TEXT, R.string.nearfriend, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
        initView();
        rightDo();
        registerBack();
    }

    /**
     * 初始化控件信息
     **/
    private void initView() {
        showWaitDialog();
        // This activity is passed as the location result listener, so success or fail is called
        // back here.
        location = new LocationUtil(this, this);
        location.location();
        lv_nearfriend = (ListView) findViewById(R.id.lv_nearfriend);
        lv_nearfriend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ChatNearFriendActivity.this, PersonalInfoActivity.class);
                // The row position indexes nearFriendList directly. Rows exist only after that
                // list is parsed and bound, so the index matches a loaded entry.
                String friends_id = nearFriendList.get(position).get("users_id");
                intent.putExtra("friends_id", friends_id);
                startActivity(intent);
            }
        });

    }

    /**
     * 聊天界面，附近好友接口
     */
    private void chatNearFriendListInterfect(String lat, String lng) {
        showWaitDialog();
        // The placeholders %1$s to %4$s are filled in order from the id, token, lat and lng.
        String url = String.format("https://app-server.example/index.php?r=default/firstpage/friendList&id=%1$s&token=%2$s&lat=%3$s&lng=%4$s",
                UserInfoBean.id, UserInfoBean.token, lat, lng);
        // The tag HTTP_CHAT_FRIENDLIST lets backSuccessHttp recognise this reply.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, ChatNearFriendActivity.this, url, null,
                this, HttpStaticApi.HTTP_CHAT_FRIENDLIST);
    }

    /**
     * 网络访问成功接口回调
     */
    @Override
    public void backSuccessHttp(String response, int method) {
        super.backSuccessHttp(response, method);
        switch (method) {
            case HttpStaticApi.HTTP_CHAT_FRIENDLIST:
                try {
                    // The parsed result's "list" entry is cast to the row list. On a
                    // JSONException, the list and adapter are left as they were.
                    nearFriendList = (ArrayList<HashMap<String, String>>) ParserUtil.parserFriendList(response).getSerializable("list");
                    adapter = new ChatNearFriendAdapter(this, nearFriendList);
                    lv_nearfriend.setAdapter(adapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 定位成功的回调
     */
    @Override
    public void success() {
        // The location wait dialog is closed before chatNearFriendListInterfect opens another one
        // for the request.
        dismissDialog();
        lat = location.getLat();
        lng = location.getLng();
        chatNearFriendListInterfect(lat, lng);
    }

    /**
     * 定位失败的回调
     **/
    @Override
    public void fail() {
        dismissDialog();
        ToastUtil.makeShortText(this, "定位失败");
    }

}
