/*
 * Sends a member to personal or organization certification, based on three status codes passed in
 * the launching Intent. Each click reads the extras again and works through a chain of checks.
 * Membership of the other kind, or a pending review of the other kind, blocks the request.
 * Otherwise the status of the chosen kind decides whether its form opens or a toast explains why
 * not.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

/**
 *
 * Description: 认证
 */

public class CertificationActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_organization;
    private TextView tv_person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.layout_mine_cerification);
        setTitle(TITLE_TYPE_TEXT, R.string.certification, TITLE_TYPE_IMG, R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
        initView();

        intData();

        registerBack();


    }

    /**
     * Only connects both options to this activity's onClick.
     */
    private void intData() {
        tv_person.setOnClickListener(this);
        tv_organization.setOnClickListener(this);

    }

    private void initView() {
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_person = (TextView) findViewById(R.id.tv_person);

    }

    @Override
    public void onClick(View v) {

        // All three extras must be present in the Intent, because each one is compared by calling
        // equals on it.
        String is_vip = getIntent().getStringExtra("is_vip");// 0普通会员 1个人会员 2机构会员
        String is_pass = getIntent().getStringExtra("is_pass");// 0没有认证 1已经数据,等待审核 2已经审核
        String is_tuan = getIntent().getStringExtra("is_tuan");// 0没有认证 1已经数据,等待审核 2已经审核


        switch (v.getId()) {
            case R.id.tv_person:// 个人会员

                // The order matters. A user who already holds organization membership, or has an
                // organization review pending, is stopped before personal status is checked. A
                // status outside 0 to 2 falls through with no response.
                if (is_vip.equals("2")){
                    ToastUtil.makeShortText(this,"您已经是机构会员");
                }else if (is_tuan.equals("1")) {
                    ToastUtil.makeShortText(this, "正在机构认证，请耐心等待");
                } else if (is_pass.equals("0")){
                    // 个人未认证
                    Intent intent = new Intent(this,CertificationDetilActivity.class);
                    startActivity(intent);

                }else if (is_pass.equals("1")){
                    // 认证中
                    ToastUtil.makeShortText(this,"正在认证中，请耐心等待");

                }else if (is_pass.equals("2")){
                    // 已经认证
                    ToastUtil.makeShortText(this,"您已通过认证，不需重复认证");
                }

                break;
            case R.id.tv_organization:// 机构会员

                // Mirrors the personal branch with the roles swapped: personal membership or a
                // pending personal review blocks the request, and then is_tuan decides.
                if (is_vip.equals("1")){
                    ToastUtil.makeShortText(this,"您已经是个人会员");

                }else if (is_pass.equals("1")) {
                    ToastUtil.makeShortText(this, "正在个人认证，请耐心等待");
                } else if (is_tuan.equals("0")){
                     // 机构未认证
                    Intent intent = new Intent(this,CertificationDetiljigouActivity.class);
                    startActivity(intent);

                }else if (is_tuan.equals("1")){
                    // 认证中
                    ToastUtil.makeShortText(this,"正在认证中，请耐心等待");

                }else if (is_tuan.equals("2")){
                    // 已经认证
                    ToastUtil.makeShortText(this,"您已通过认证，不需要重复认证");
                }


                break;

        }


    }
}
