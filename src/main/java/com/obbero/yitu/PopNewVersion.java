/*
 * Shows the new-version dialog layout and, when its button is tapped, checks the "apk" string
 * extra of the launching intent; a value not ending in ".apk" gets a short toast saying the
 * download address is wrong.
 */
package com.obbero.yitu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.obbero.utils.ToastUtil;

/**
 * 发现新版本弹出框界面
 */
public class PopNewVersion extends Activity {
    private Button btn_newversion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_newersion);

        btn_newversion = (Button) findViewById(R.id.btn_newversion);
        btn_newversion.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // getStringExtra returns null when the intent has no "apk" extra, and endsWith is
                // then called on that null.
                boolean boolApk = getIntent().getStringExtra("apk").endsWith(".apk");
                if (!boolApk) {
                    ToastUtil.makeShortText(PopNewVersion.this, "下载地址出错");
                }

            }
        });
    }

}
