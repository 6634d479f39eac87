/*
 * Shows a short message screen chosen by the toastType extra, covering form errors, publish
 * success, deletion and bookmark status. Each recognised code sets its text and schedules the
 * activity to close after 2000 ms. Code 400 also closes ShouyeArticleAddPopActivityHan if an
 * instance exists, and on the delayed close it opens the artwork detail for news_id. Tapping the
 * layout closes the screen at once.
 */
package com.obbero.yitu.publish;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.utils.StringUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;
import com.obbero.yitu.shouye.ShouyeArticleAddPopActivityHan;

/**
 * 功能或用法：发布成功
 */
public class PubulicSucessActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ll_sucess;
    private TextView tv_sucess_text;// 提示内容
    private String type;
    private String news_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.layout_public_sucess);
        initView();
        initListener();
    }

    private void initView() {
        ll_sucess = (RelativeLayout) findViewById(R.id.ll_sucess);
        tv_sucess_text = (TextView) findViewById(R.id.tv_sucess_text);
        setText();
    }

    /**
     * The codes are matched by separate ifs, and they are all distinct, so at most one branch
     * runs. An empty or unrecognised code sets no text and schedules no close, leaving the screen
     * open until it is tapped.
     */
    private void setText() {
        type = getIntent().getStringExtra("toastType");
        news_id = getIntent().getStringExtra("news_id");
        if (!StringUtil.isEmpty(type)) {
            if (type.equals("100")) {// 上传照片 100
                tv_sucess_text.setText("您还没有上传图片哦");
                offActivity();
            }
            if (type.equals("200")) {// 请填写内容 200
                tv_sucess_text.setText("嗨！您还是写点什么吧^_^");
                offActivity();
            }
            if (type.equals("300")) {// 请选择分类 300
                tv_sucess_text.setText("您还没有选择分类哦^_^");
                offActivity();
            }
            if (type.equals("400")) {// 发布成功 400
                tv_sucess_text.setText("发布成功！^o^\n艺术人生 有你更精彩");
                if (ShouyeArticleAddPopActivityHan.instance != null) {
                    ShouyeArticleAddPopActivityHan.instance.finish();
                }
                offActivity();
            }
            if (type.equals("500")) {// 活动 地址 500
                tv_sucess_text.setText("您还没有选择地址哦^_^");
                offActivity();
            }
            if (type.equals("600")) {//活动时间 600
                tv_sucess_text.setText("您还没有选择时间哦^_^");
                offActivity();
            }
            if (type.equals("700")) {//删除成功 700
                tv_sucess_text.setText("删除成功");
                offActivity();
            }
            if (type.equals("800")) {//已收藏 800
                tv_sucess_text.setText("已收藏");
                offActivity();
            }
            if (type.equals("900")) {//取消收藏 900
                tv_sucess_text.setText("已取消收藏");
                offActivity();
            }

            // Both group strings are loaded for any non-empty code, even though only codes 10001
            // and 10002 use them.
            String groupNameEmptyText = this.getResources().getString(R.string.Group_name_cannot_be_empty);
            String groupDetailNameEmptyText = this.getResources().getString(R.string.Groupdetail_name_cannot_be_empty);
            if (type.equals("10001")) {// 群名为空
                tv_sucess_text.setText(groupNameEmptyText);
                offActivity();
            }
            if (type.equals("10002")) {// 群详情名为空
                tv_sucess_text.setText(groupDetailNameEmptyText);
                offActivity();
            }

        }
    }

    /**
     * This is only called from a branch where type is non-empty, so the type.equals call in the
     * runnable has a value to test. The detail screen opens only for code 400 with a non-empty
     * news_id, and it starts before this activity finishes.
     */
    private void offActivity() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (type.equals("400")) {// 发布成功 400
                    if (!StringUtil.isEmpty(news_id)) {
                        Intent intent = new Intent(PubulicSucessActivity.this,
                                ShouyeArtWorksDetilActivity.class);
                        intent.putExtra("news_id", news_id);
                        startActivity(intent);
                    }
                }
                finish();
            }
        }, 2000);
    }

    private void initListener() {
        ll_sucess.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sucess:
                finish();
                break;

        }
    }
}
