/*
 * Shows the signed-in user's profile page and leads to their messages, posts, comments, likes,
 * certification and settings. Every onResume fetches user info by id and token. backSuccessHttp
 * then fills the header views and caches name, logo, gexing, jieshao and the is_vip, is_pass and
 * is_tuan flags. The cached fields are passed as extras to SettingActivity and
 * CertificationActivity, so they carry the latest parsed response, or null before the first one.
 */
package com.obbero.yitu.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.CircleImageView;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.yitu.BaseFragment;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;

/**
 * @类功能 我的
 */
public class MineFragment extends BaseFragment implements OnClickListener {

	private RelativeLayout ll_organzition;
	private CircleImageView touxiang;
	private RelativeLayout ll_public;
	private RelativeLayout ll_comment;
	private TextView tv_name;
	private TextView tv_signature;
	private RelativeLayout ll_love;
	/**
	 * Status flags from the user-info response, forwarded unchanged to CertificationActivity; they
	 * stay null until a response is parsed.
	 */
	private String is_vip;
	private String is_pass;
	private String is_tuan;
	private String name;
	private String gexing;
	private String jieshao;
	private String logo;
	private TextView tv_mine_gexing;
	private TextView tv_mine_count;
	private ImageView iv_mine_vip;
	private RelativeLayout ll_message;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across view recreations. When it is reused, it is first
		// removed from its old parent, because a View can have only one parent and adding it again
		// would throw.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.layout_mine, null);
			setTitle(rootView, TITLE_TYPE_TEXT, "个人中心", TITLE_TYPE_IMG,
					android.R.color.transparent, TITLE_TYPE_IMG, R.drawable.icon_setting);
			initView();
			initListener();
			rightDo();
		} else {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (null != parent) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	@Override
	protected void rightDoWhat() {
		super.rightDoWhat();
		Intent intent = new Intent(getActivity(), SettingActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("logo", logo);
		intent.putExtra("gexing", gexing);
		intent.putExtra("jieshao", jieshao);
		startActivity(intent);
	}

	private void initListener() {
		ll_organzition.setOnClickListener(this);
		touxiang.setOnClickListener(this);
		ll_public.setOnClickListener(this);
		ll_comment.setOnClickListener(this);
		ll_love.setOnClickListener(this);
		ll_message.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		// Fetching on every resume means coming back from any screen opened here reloads the
		// profile.
		mineInterfect();
		super.onResume();
	}

	private void initView() {
		ll_organzition = (RelativeLayout) rootView
				.findViewById(R.id.ll_organzition);
		touxiang = (CircleImageView) rootView.findViewById(R.id.touxiang);
		ll_public = (RelativeLayout) rootView.findViewById(R.id.ll_public);
		ll_comment = (RelativeLayout) rootView.findViewById(R.id.ll_comment);
		ll_love = (RelativeLayout) rootView.findViewById(R.id.ll_love);
		ll_message = (RelativeLayout) rootView.findViewById(R.id.ll_message);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		tv_signature = (TextView) rootView.findViewById(R.id.tv_signature);
		tv_mine_gexing = (TextView) rootView.findViewById(R.id.tv_mine_gexing);
		tv_mine_count = (TextView) rootView.findViewById(R.id.tv_mine_count);
		iv_mine_vip = (ImageView) rootView.findViewById(R.id.iv_mine_vip);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_message:
			Intent messageIntent = new Intent(getActivity(),
					PersonalMessageActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.touxiang:
			Intent infoIntent = new Intent(getActivity(),
					PersonalInfoActivity.class);
			infoIntent.putExtra("friends_id", UserInfoBean.id);
			startActivity(infoIntent);
			break;
		case R.id.ll_public:
			Intent publicIntent = new Intent(getActivity(),
					PersonalPublicActivity.class);
			startActivity(publicIntent);
			break;
		case R.id.ll_comment:
			Intent commentIntent = new Intent(getActivity(),
					PersonalCommentActivity.class);
			startActivity(commentIntent);
			break;
		case R.id.ll_love:
			Intent loveIntent = new Intent(getActivity(),
					PersonalLoveActivity.class);
			startActivity(loveIntent);
			break;
		case R.id.ll_organzition:
			Intent intent = new Intent(getActivity(),
					CertificationActivity.class);
			intent.putExtra("is_vip", is_vip);
			intent.putExtra("is_pass", is_pass);
			intent.putExtra("is_tuan", is_tuan);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 接口
	private void mineInterfect() {
		showWaitDialog();
		// Id and token are placed into the query string by position (%1$s, %2$s); the reply comes
		// back to backSuccessHttp as HTTP_MINE.
		String url = String
				.format("https://api.server.example/index.php?r=default/firstpage/userinfo&id=%1$s&token=%2$s",
						UserInfoBean.id, UserInfoBean.token);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, getActivity(), url, null, this,
				HttpStaticApi.HTTP_MINE);
	}

	@Override
	public void backSuccessHttp(String data, int method) {
		super.backSuccessHttp(data, method);
		dismissWaitDialog();
		switch (method) {
		case HttpStaticApi.HTTP_MINE:
			try {
				Bundle bundle = ParserUtil.parserMine(data);
				String logo_id = bundle.getString("logo_id");
				logo = bundle.getString("logo");
				ImageLoader.getInstance().displayImage(logo, touxiang,
						MyApplication.optionsHead);
				name = bundle.getString("name");
				tv_name.setText(name);
				gexing = bundle.getString("gexing");
				tv_mine_gexing.setText(gexing);
				jieshao = bundle.getString("jieshao");
				String duty = bundle.getString("duty");
				tv_signature.setText(jieshao);
				String city = bundle.getString("city");
				// Badge rules: "0" hides the badge, "1" shows it yellow and "2" shows it blue. Any
				// other non-"0" value shows the badge with the background it already had. For
				// example, "2" passes the first check as VISIBLE, skips the "1" branch and gets
				// the blue drawable.
				is_vip = bundle.getString("is_vip");
				if (is_vip.equals("0")) {
					iv_mine_vip.setVisibility(View.GONE);
				} else {
					iv_mine_vip.setVisibility(View.VISIBLE);
				}
				if (is_vip.equals("1")) {
					iv_mine_vip.setBackgroundResource(R.drawable.img_detail_yellow_v);
				}
				if (is_vip.equals("2")) {
					iv_mine_vip.setBackgroundResource(R.drawable.img_detail_blue_v);
				}
				String count = bundle.getString("count");
				tv_mine_count.setText("艺旅影响力：" + count);
				is_pass = bundle.getString("is_pass");
				is_tuan = bundle.getString("is_tuan");
			} catch (JSONException e) {
				// A parse failure is only logged; fields read before the failing step keep their
				// new values, and the rest keep the old ones.
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

}
