/*
 * Full-screen image viewer that loads the URL from the pic extra into the image with the shared
 * picture options, and closes when the image is tapped. It registers itself with MyApplication and
 * uses the imageLoader inherited from BaseActivity.
 */
package com.obbero.yitu.shouye;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;

/**
 * 查看大图：显示 extra "pic" 中地址的图片，点击关闭
 */
public class ShowBigPhoto extends BaseActivity implements View.OnClickListener {
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_showbigphoto);
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);
		String pic = getIntent().getStringExtra("pic");
		imageLoader.displayImage(pic, image, MyApplication.optionsPic);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
