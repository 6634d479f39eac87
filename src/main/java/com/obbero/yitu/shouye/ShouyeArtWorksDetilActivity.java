/*
 * Shows one feed item, identified by the "news_id" intent extra, in a ListView through
 * HomeArtworksDetailAdapter, and fetches it again from the server each time the screen resumes.
 * Each server action (detail, comment, collect, uncollect, delete item, delete appended entry) is
 * sent through AnsynHttpRequest with an HttpStaticApi code, and backSuccessHttp switches on that
 * code to update the views and fields. The detail response fills shared fields such as pic,
 * content, title, TYPE, creat_id, blOwner, blCollect, list_list and list_info. Clicks and adapter
 * callbacks read those fields, so they depend on a detail response having arrived first. Share and
 * save-photo results are posted to the handler as message codes, and the handler shows the toast.
 */
package com.obbero.yitu.shouye;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.obbero.bean.UserInfoBean;
import com.obbero.http.AnsynHttpRequest;
import com.obbero.http.HttpStaticApi;
import com.obbero.http.ParserUtil;
import com.obbero.utils.ImageOperate;
import com.obbero.utils.StringUtil;
import com.obbero.utils.ToastUtil;
import com.obbero.yitu.BaseActivity;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.HomeArtworksDetailAdapter;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.obbero.yitu.publish.PubulicSucessActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 *     作品详情
 */
public class ShouyeArtWorksDetilActivity extends BaseActivity implements View.OnClickListener ,ItemClicker,PlatformActionListener{
	/**
	 * Renders essayDetailList. Row 0 is the main detail map, and row i (i ≥ 1) matches list_info
	 * entry i-1 once the related items are appended.
	 */
	private ListView plv;
	/**
	 * Read from the launching intent and sent with every request this screen makes.
	 */
	private String news_id="";
	private Intent intent=null;
	private ImageButton ibtn_artsworks_middle,ibtn_artworks_share,ibtn_artworks_send;
	/**
	 * Holds the single main-item map after each detail load, plus the related items once the user
	 * expands them.
	 */
	ArrayList<HashMap<String, Object>> essayDetailList;
	/**
	 * Filled from the same "list_info" bundle entry as list_info, but typed as Object maps so it
	 * can be appended to essayDetailList.
	 */
	private ArrayList<HashMap<String, Object>> otherList;
	List<Map<String, String>> dateList;
	private ArrayList<HashMap<String, String>> commentList;
	private HomeArtworksDetailAdapter artWorksDetailAdapter;
	private RelativeLayout rl_comment;
	private ImageView ibtn_artworks_collect;
	/**
	 * blCollect mirrors the server's collect state from the last response. blOwner is true only
	 * when the logged-in user's id equals creat_id.
	 */
	boolean blCollect,blOwner;
	/**
	 * Static, so it is shared by every instance of this activity. Opening a related item starts a
	 * new instance, and that instance overwrites the value for the earlier ones.
	 */
	private static String TYPE;
	private TextView tv_title_right;
	private String creat_id;
	private EditText home_detil_ET; 
	private String contents;
	 private View view;
	   private TextView txt_cancel;
		/**
		 * Link and site name placed in every share request.
		 */
		private  String url="www.share.example";
		private String titles="艺旅";
		@SuppressWarnings("unused")
		private String km,pic,content,title;
		private RelativeLayout share_sina_layout,share_wechat_layout,share_qqzone_layout,share_wxfriend_layout;
		/**
		 * list_list entries are looked up by adapter position under key "newsid" for deletion.
		 * list_info entries are looked up by row minus one under key "news_id".
		 */
		private ArrayList<HashMap<String, String>> list_list;
		private ArrayList<HashMap<String, String>> list_info;
		/**
		 * 保存图片
		 */
		 private Bitmap bitmap;
		 /**
		  * Shared by the share sheet and the save-photo dialog. Whichever was opened last is the
		  * one the share rows, cancel and the save handler dismiss.
		  */
		 private Dialog dialog;
	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application's activity list before inflating the layout.
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.layout_home_artworksdetil);
		// news_id must be read before onResume, which uses it to request the detail.
		news_id=getIntent().getStringExtra("news_id");
		initView();
		initListener();
		registerBack();
		
	}
	@Override
	protected void onResume() {
		// The success handler appends a new map on each load. Without this clear, every return to
		// the screen would stack another copy of the detail row.
		if(essayDetailList.size()>0){
			essayDetailList.clear();
		}
		essayDetailInterfect(news_id);
		super.onResume();
	}
	private void initView() {
		 // Initialises ShareSDK before any share click can reach ShareSDK.getPlatform.
		 ShareSDK.initSDK(this);
		 otherList=new ArrayList<HashMap<String,Object>>();
		plv=(ListView) findViewById(R.id.plv);
		tv_title_right=(TextView) findViewById(R.id.tv_title_right);
		essayDetailList=new ArrayList<HashMap<String,Object>>();
		ibtn_artworks_collect=(ImageView) findViewById(R.id.ibtn_artworks_collect);
		ibtn_artworks_share=(ImageButton) findViewById(R.id.ibtn_artworks_share);
		ibtn_artsworks_middle=(ImageButton) findViewById(R.id.ibtn_artsworks_middle);
		rl_comment=(RelativeLayout) findViewById(R.id.rl_comment);
		ibtn_artworks_send=(ImageButton) findViewById(R.id.ibtn_artworks_send);
		home_detil_ET=(EditText) findViewById(R.id.home_detil_ET);
		plv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position 0 is the main detail row, so tapping it does nothing. Any other row
				// opens a new instance of this activity for that related item.
				if(position>0){
					Intent intent=new Intent(ShouyeArtWorksDetilActivity.this, ShouyeArtWorksDetilActivity.class);
					String news_id=list_info.get(position-1).get("news_id")+"";
					intent.putExtra("news_id", news_id);
					startActivity(intent);
				}
			}
			
		});
	}
	/**
	 * Only these four controls are wired here. The send button is wired when the comment bar
	 * opens, and the share-sheet and save-dialog controls are wired when those views are inflated.
	 */
	private void initListener() {
		ibtn_artworks_collect.setOnClickListener(this);
		ibtn_artworks_share.setOnClickListener(this);
		ibtn_artsworks_middle.setOnClickListener(this);
		tv_title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		// Downloading and saving run on a background thread. Completion is reported through
		// handler message 100, which toasts and dismisses the dialog.
		case R.id.tv_savephoto://保存图片
			new Thread() {
				public void run() {
					bitmap = ImageOperate.loadBitmapFromUrl(pic);
					ImageOperate.saveImageToGallery(ShouyeArtWorksDetilActivity.this, bitmap);
					handler.sendEmptyMessage(100);
				};
			}.start();
			break;
		case R.id.ibtn_artsworks_middle:
			// Owners of a "艺术作品" item, and all non-owners, get the comment bar. Owners of other
			// item types get an add-content screen, chosen by TYPE "1" or "2".
			if(blOwner){
				if(title.equals("艺术作品")){
					rl_comment.setVisibility(View.VISIBLE);
		 			ibtn_artsworks_middle.setVisibility(View.INVISIBLE);
		 			ibtn_artworks_share.setVisibility(View.INVISIBLE);
		 			ibtn_artworks_collect.setVisibility(View.INVISIBLE);
		 			ibtn_artworks_send.setOnClickListener(this);
				}else{
					if(TYPE.equals("1")){
						intent=new Intent(this, ShouyeArticleAddPopActivityHan.class);
					}
					if(TYPE.equals("2")){
						intent=new Intent(this, ShouyeArticleTuxingPopActivityHan.class);
					}
					// The new screen receives this item's id as "pid" so its content is attached
					// here.
					intent.putExtra("pid", news_id);
					startActivity(intent);
				}
			}else{
				// Opening the comment bar hides the three action buttons. Only a successful
				// HTTP_SHOUYE_TALK response makes them visible again.
				rl_comment.setVisibility(View.VISIBLE);
	 			ibtn_artsworks_middle.setVisibility(View.INVISIBLE);
	 			ibtn_artworks_share.setVisibility(View.INVISIBLE);
	 			ibtn_artworks_collect.setVisibility(View.INVISIBLE);
	 			ibtn_artworks_send.setOnClickListener(this);
			}
			
			break;
		case R.id.ibtn_artworks_collect:
			// Picks collect or uncollect from the state reported by the last response. The icon
			// changes only after the server confirms.
			if(blCollect){
				CancleCollectInterfect(news_id);
			}else{
				collectInterfect(news_id);
			}
			break;
		case R.id.ibtn_artworks_share://分享
			// The share sheet is inflated fresh on each click, and each of its rows routes back
			// into this same onClick.
			view = LayoutInflater.from(ShouyeArtWorksDetilActivity.this).inflate(R.layout.share, null);  
		    share_sina_layout=(RelativeLayout)view.findViewById(R.id.share_sina_layout);
		    txt_cancel=(TextView)view.findViewById(R.id.txt_cancel);
		  
		    share_wechat_layout=(RelativeLayout)view.findViewById(R.id.share_wechat_layout);
		    share_qqzone_layout=(RelativeLayout)view.findViewById(R.id.share_qqzone_layout);
		    share_wxfriend_layout=(RelativeLayout)view.findViewById(R.id.share_wxfriend_layout);
		    //监听
		    txt_cancel.setOnClickListener(this);
		    share_sina_layout.setOnClickListener(this);
		    share_wechat_layout.setOnClickListener(this);
		    share_qqzone_layout.setOnClickListener(this);
		    share_wxfriend_layout.setOnClickListener(this);
		    //创建对话框
		     dialog = new Dialog(ShouyeArtWorksDetilActivity.this, R.style.ActionSheetDialogStyle);  
		    dialog.setContentView(view);  
		    // 设置窗口的大小和位置  
		    Window dialogWindow= dialog.getWindow();  
		    // Anchors the sheet at the bottom-left edge and stretches it to full width with no
		    // offset.
		    dialogWindow.setGravity(Gravity.BOTTOM| Gravity.LEFT);  
		    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		    lp.width = WindowManager.LayoutParams.FILL_PARENT; //宽度
		    lp.x = 0; // 新位置X坐标  
		    lp.y = 0; // 新位置Y坐标  
		    dialogWindow.setAttributes(lp);  
		    
			dialog.show();
			break;
		case R.id.ibtn_artworks_send:
			contents=home_detil_ET.getText().toString();
			// Empty input shows a toast and sends nothing.
			if(StringUtil.isEmpty(contents)){
				ToastUtil.makeShortText(ShouyeArtWorksDetilActivity.this, "请输入评论内容");
			}else{
				talkInterfect(news_id,contents);
			}
			break;
		case R.id.share_sina_layout://分享到新浪微博
			   dialog.dismiss();
	            // Each share case closes the sheet, then builds a webpage share using content as
	            // the title and url as the link. It registers this activity as the listener, so
	            // the result arrives in onComplete, onCancel or onError.
	            Platform.ShareParams spsina = new Platform.ShareParams();
	             spsina.setShareType(Platform.SHARE_WEBPAGE); // 分享类型：网页
	             spsina.setTitle(content);  // 分享标题
	             spsina.setTitleUrl(url); // 标题链接
	             // The Weibo text is the site name in brackets followed by the link. Unlike the
	             // other platforms, no image is set here.
	             spsina.setText("【" + titles + "】 " + url);   // 分享文本
	             spsina.setSite(titles);  // 站点名称
	             spsina.setUrl(url); // 分享网络链接
	         //通过名称获取平台
	    		Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
	    		sina.setPlatformActionListener(ShouyeArtWorksDetilActivity.this);
	    		sina.share(spsina);
			
			break;
		case R.id.share_wxfriend_layout://分享到微信朋友圈
			   dialog.dismiss();
	           Platform.ShareParams spWxfriend = new Platform.ShareParams();
	            spWxfriend.setShareType(Platform.SHARE_WEBPAGE); // 分享类型：网页
	            spWxfriend.setTitle(content);  // 分享标题
	            spWxfriend.setTitleUrl(url); // 标题链接
	            spWxfriend.setText(titles);   // 分享文本
	            spWxfriend.setUrl(url); // 分享网络链接
	            // The Moments share also carries the item's picture URL from the last detail load.
	            spWxfriend.setImageUrl(pic);
	        //通过名称获取平台
	    		Platform wxfriend = ShareSDK.getPlatform(WechatMoments.NAME);
	    		wxfriend.setPlatformActionListener(ShouyeArtWorksDetilActivity.this);
	    		wxfriend.share(spWxfriend);
			break;
		case R.id.share_qqzone_layout://分享到QQ空间
			 dialog.dismiss();
			   //创建分享参数
		        Platform.ShareParams spZone = new Platform.ShareParams();
		         spZone.setShareType(Platform.SHARE_WEBPAGE); // 分享类型：网页
		         spZone.setTitle(content);  // 分享标题
		         spZone.setTitleUrl(url); // 标题链接
		         spZone.setText(titles);   // 分享文本
		         // QZone additionally needs a site name and a site URL besides the title link.
		         spZone.setImageUrl(pic);  // 分享网络图片
		         spZone.setSite(titles);  // 站点名称
		         spZone.setSiteUrl(url); // 站点链接
		     //通过名称获取平台
		 		Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		 		//设置回调监听
		 		qzone.setPlatformActionListener(ShouyeArtWorksDetilActivity.this);
		 		//分享到QQ空间
		 		qzone.share(spZone);
			
			break;
		case R.id.share_wechat_layout:// 分享到微信好友
			dialog.dismiss();
			//创建分享参数
	        Platform.ShareParams spWechat = new Platform.ShareParams();
	         spWechat.setShareType(Platform.SHARE_WEBPAGE); // 分享类型：网页
	         spWechat.setTitle(content);  // 分享标题
	         spWechat.setTitleUrl(url); // 标题链接
	         spWechat.setText(titles);   // 分享文本
	         spWechat.setUrl(url); // 分享网络链接
	         spWechat.setImageUrl(pic);
	     //通过名称获取平台
	 		Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
	 		wechat.setPlatformActionListener(ShouyeArtWorksDetilActivity.this);
	 		wechat.share(spWechat);
			break;
		case R.id.txt_cancel:// 取消
			dialog.dismiss();
			break;
		case R.id.tv_title_right:
			  // The delete confirmation can't be dismissed with back. Only the positive button
			  // sends the delete request.
			  AlertDialog.Builder builder = new AlertDialog.Builder(this);
			  // 设置Content来显示一个信息
			  builder.setMessage("确定要删除吗？");
			  builder.setCancelable(false);
			  // 设置一个PositiveButton
			  builder.setPositiveButton("删除",
			      new DialogInterface.OnClickListener() {
			          @Override
			          public void onClick(DialogInterface dialog, int which) {
			        	  deletEssayDetailInterfect(news_id);
		    			  
			          }
			      });
			  // 设置一个NegativeButton
			  builder.setNegativeButton("取消",
			      new DialogInterface.OnClickListener() {
			          @Override
			          public void onClick(DialogInterface dialog, int which) {
			        	  dialog.cancel();
			          }
			      });
			  // 显示出该对话框
			  builder.create().show();
			break;
		default:
			break;
		}
		
	}
	
	//删除详情
	private void deletEssayDetailInterfect(String news_id) {
		// Both delete requests send user id and token as query parameters. The request code tells
		// backSuccessHttp which branch handles the reply.
		showWaitDialog();
		String url=String.format("https://api.example/index.php?r=default/firstpage/unsetnews&id=%1$s&token=%2$s&news_id=%3$s",
				UserInfoBean.id,UserInfoBean.token,news_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_DELETEESSAYDETAIL);
	}
	/**
	 * tid identifies one appended entry. On success, the detail is reloaded rather than edited in
	 * place.
	 */
	private void deletNewAddEssayDetailInterfect(String tid) {
		showWaitDialog();
		String url=String.format("https://api.example/index.php?r=default/firstpage/delzhui&id=%1$s&token=%2$s&tid=%3$s",
				UserInfoBean.id,UserInfoBean.token,tid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_DELZHUI);

	}
	/**
	 * 获取数据
	 * @param news_id 
	 */
	private void essayDetailInterfect(String news_id) {
		// Refreshes UserInfoBean first, because the URL below reads its id and token fields.
		UserInfoBean.getUserInfo(this);
		showWaitDialog();
		String url=String.format("https://api.example/index.php?r=default/firstpage/newsDetail&id=%1$s&token=%2$s&news_id=%3$s",
		UserInfoBean.id,UserInfoBean.token,news_id,UserInfoBean.lng,UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_ESSAYDETAIL);
	}
	
	private void talkInterfect(String news_id,String content) {
		showWaitDialog();
		// The comment is sent as a POST body map rather than in the query string.
		String url="https://api.example/index.php?r=default/firstpage/pinglun";
		Map<String,String> map=new HashMap<String, String>();
		map.put("id", UserInfoBean.id);
		map.put("token", UserInfoBean.token);
		map.put("news_id", news_id);
		map.put("content", content);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_SHOUYE_TALK);
	}
	//收藏
	private void collectInterfect(String news_id) {
		showWaitDialog();
		String url=String.format("https://api.example/index.php?r=default/firstpage/shoucang&id=%1$s&token=%2$s&news_id=%3$s",
		UserInfoBean.id,UserInfoBean.token,news_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_COLLECT);
	}
	//取消收藏
	private void CancleCollectInterfect(String news_id) {
		showWaitDialog();
		String url=String.format("https://api.example/index.php?r=default/firstpage/unsetshoucang&id=%1$s&token=%2$s&news_id=%3$s",
		UserInfoBean.id,UserInfoBean.token,news_id);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, this, url, null, this, HttpStaticApi.HTTP_SHOUYE_CANCLECOLLECT);
	}

	
	@Override
	public void backFailureHttp(String data,int method) {
		// On failure, only the wait dialog closes. The comment bar, collect icon and list stay as
		// they were.
		super.backFailureHttp(data, method);
		dismissWaitDialog();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void backSuccessHttp(String data ,int method) {
		super.backSuccessHttp(data, method);
		dismissDialog();
		switch(method){
		case HttpStaticApi.HTTP_SHOUYE_COLLECT:// 收藏
			// Collect succeeded, so the filled icon and flag are set. PubulicSucessActivity then
			// shows feedback selected by the toastType code.
			ibtn_artworks_collect.setBackgroundResource(R.drawable.home_detil_lovepress);
			blCollect=true;
			intent = new Intent(this,PubulicSucessActivity.class);
			intent.putExtra("toastType", "800");
			startActivity(intent);
			break;
		case HttpStaticApi.HTTP_SHOUYE_CANCLECOLLECT:// 取消收藏
			ibtn_artworks_collect.setBackgroundResource(R.drawable.home_detil_lovenormal);
			blCollect=false;
			intent = new Intent(this,PubulicSucessActivity.class);
			intent.putExtra("toastType", "900");
			startActivity(intent);
			break;
		case HttpStaticApi.HTTP_SHOUYE_TALK:// 评论
			// Posting worked: the action buttons come back, the input is cleared, and the detail
			// is reloaded so the new comment appears.
			rl_comment.setVisibility(View.INVISIBLE);
 			ibtn_artsworks_middle.setVisibility(View.VISIBLE);
 			ibtn_artworks_share.setVisibility(View.VISIBLE);
 			ibtn_artworks_collect.setVisibility(View.VISIBLE);
 			home_detil_ET.setText("");
 			essayDetailList.clear();
 			
 			essayDetailInterfect(news_id);
			break;
		case HttpStaticApi.HTTP_SHOUYE_ESSAYDETAIL:// 详情
			try {
				// Every field below comes from the parsed bundle. A JSONException skips the whole
				// update and leaves the old list on screen.
				Bundle bundle = ParserUtil.parserEssayDetail(data);
				pic=bundle.getString("pic");
				creat_id=bundle.getString("creat_id");
				String name = bundle.getString("name");
				HashMap<String, Object> map=new HashMap<String, Object>();
				 String gexing=bundle.getString("gexing");
				 String jieshao=bundle.getString("jieshao");
				 String dis=bundle.getString("dis");
				 km=bundle.getString("km");
				String type=bundle.getString("type");
				 String logo=bundle.getString("logo");
				 String city=bundle.getString("city");
				 String is_vip=bundle.getString("is_vip");
				content=bundle.getString("content");
				 String citys=bundle.getString("citys");
				 String addtime=bundle.getString("addtime");
				 String is_shouc=bundle.getString("is_shouc");
				title =bundle.getString("title");
				// The title text decides the page title, TYPE and middle-button look. A title
				// matching none of the three leaves TYPE and blOwner from the previous load.
				if(title.equals("艺术作品")){
					setTitle(TITLE_TYPE_TEXT, "作品详情", TITLE_TYPE_IMG,R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
					TYPE="0";
					ibtn_artsworks_middle.setImageResource(R.drawable.home_detil_writenormal);
					ibtn_artsworks_middle.setBackgroundResource(R.drawable.home_detil_write_selector);
					// Ownership needs a non-empty creat_id equal to the logged-in id. Only owners
					// see the "删除" text on the right title view.
					if(!creat_id.equals("") &&UserInfoBean.id.equals(creat_id)){
						tv_title_right.setText("删除");
						blOwner=true;
					}else{
						blOwner=false;
					}
					
				}
				if(title.equals("艺术活动")){
					setTitle(TITLE_TYPE_TEXT, "活动详情", TITLE_TYPE_IMG,R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
					TYPE="1";
					if(!creat_id.equals("") &&UserInfoBean.id.equals(creat_id)){
						tv_title_right.setText("删除");
						blOwner=true;
						// Owners of activity or travel items get the add-style middle button,
						// matching the add-content screens that onClick launches for them.
						ibtn_artsworks_middle.setBackgroundResource(R.drawable.home_detil_add_selector);
					}else{
						blOwner=false;
						ibtn_artsworks_middle.setImageResource(R.drawable.home_detil_writenormal);
						ibtn_artsworks_middle.setBackgroundResource(R.drawable.home_detil_write_selector);
					}
				}
				if(title.equals("途行采风")){
					setTitle(TITLE_TYPE_TEXT, "写生详情", TITLE_TYPE_IMG,R.drawable.back_icon, TITLE_TYPE_TEXT, R.string.kong);
					TYPE="2";
					if(!creat_id.equals("") &&UserInfoBean.id.equals(creat_id)){
						tv_title_right.setText("删除");
						blOwner=true;
						ibtn_artsworks_middle.setBackgroundResource(R.drawable.home_detil_add_selector);
					}else{
						blOwner=false;
						ibtn_artsworks_middle.setImageResource(R.drawable.home_detil_writenormal);
						ibtn_artsworks_middle.setBackgroundResource(R.drawable.home_detil_write_selector);
					}
				}
				String add_time=bundle.getString("add_time");	
				// These three lists feed the adapter, deletion by position, and related-row
				// navigation.
				commentList=(ArrayList<HashMap<String, String>>) bundle.getSerializable("list");
				 list_list=(ArrayList<HashMap<String, String>>) bundle.getSerializable("list_list");
				 list_info=(ArrayList<HashMap<String, String>>) bundle.getSerializable("list_info");
				map.put("pic", pic);
				map.put("creat_id", creat_id);
				map.put("name", name);
				map.put("gexing", gexing);
				map.put("jieshao", jieshao);
				map.put("is_vip", is_vip);
				map.put("logo", logo);
				map.put("km", km);//路程
				map.put("city", city);
				map.put("citys", citys);
				map.put("dis", dis);
				map.put("type", type);
				map.put("title", title);
				map.put("content", content);
				map.put("add_time", add_time);
				map.put("addtime", addtime);
				map.put("is_shouc", is_shouc);
				map.put("comment", commentList);
				map.put("list_list", list_list);
				// Read again from "list_info" so the related items can be appended later without
				// another request.
				otherList=(ArrayList<HashMap<String, Object>>) bundle.getSerializable("list_info");
				essayDetailList.add(map);		
				// Only "1" or "0" change the state. Any other value leaves blCollect and the icon
				// as they were.
				if(is_shouc.equals("1")){
						blCollect=true;
						ibtn_artworks_collect.setBackgroundResource(R.drawable.home_detil_lovepress);
				}else if(is_shouc.equals("0")){
						blCollect=false;
						ibtn_artworks_collect.setBackgroundResource(R.drawable.home_detil_lovenormal);
				}
				// A new adapter is built on every load, with this activity also passed as the
				// click callback for myClick and myViewPosition.
				artWorksDetailAdapter = new HomeArtworksDetailAdapter(essayDetailList, this, this);
				plv.setAdapter(artWorksDetailAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case HttpStaticApi.HTTP_SHOUYE_DELETEESSAYDETAIL:// 删除详情
			// After the item is deleted, feedback is shown and this screen closes, since the item
			// no longer exists.
			intent=new Intent(this,PubulicSucessActivity.class);
			intent.putExtra("toastType", "700");
			startActivity(intent);
			finish();
			break;
		case HttpStaticApi.HTTP_SHOUYE_DELZHUI:// 删除逐条图文
			// An appended entry was deleted, so the list is cleared and reloaded to drop its row.
			essayDetailList.clear();
			essayDetailInterfect(news_id);
			break;
		}
	}
	
	@Override
	public void myClick(View view,int type) {
		// Type codes sent by the adapter: 1 opens the add image-text screen, 2 the creator's
		// profile, 3 expands related items, and 4 deletes the entry whose id is in the view tag.
		switch(type){
		case 1:
			intent=new Intent(this, ShouyeArticleTuxingPopActivityHan.class);
			intent.putExtra("pid", news_id);
			startActivity(intent);
			break;
		case 2:
			intent=new Intent(this, PersonalInfoActivity.class);
			intent.putExtra("friends_id",creat_id );
			startActivity(intent);
			break;
		case 3:
			TextView tv_move=(TextView) view.findViewById(R.id.tv_move);
			// Hides the "more" label on the clicked row once the related items are shown.
			tv_move.setVisibility(View.GONE);
			if(otherList!=null && otherList.size()>0){
				// The items go after the main map, so row i matches list_info entry i-1, which the
				// row click handler relies on.
				essayDetailList.addAll(otherList);
				artWorksDetailAdapter.notifyDataSetChanged(essayDetailList);
			}
			
			break;	
		case 4:// 删除逐条图文
			// The adapter stores the entry id as the view tag, and concatenating with "" turns it
			// into a string.
			String newsid = view.getTag()+"";
			deletNewAddEssayDetailInterfect(newsid);
			break;
		}
		
	}
	/**
	 * 列表项按位置回调
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void myViewPosition(int postion, int type) {
		String tid;
		// Position-based callbacks: 2 opens the save-photo dialog, and 4 deletes the list_list
		// entry at that position.
		switch(type){
		case 2:// 保存图片对话框
			showSavePhotoDialog();
			break;
		case 4:// 删除逐条图文
			// postion indexes list_list directly, with no header offset.
			tid = list_list.get(postion).get("newsid");
			deletNewAddEssayDetailInterfect(tid);
			break;
		}
	}

	
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				ToastUtil.makeShortText(ShouyeArtWorksDetilActivity.this, "图片已保存");
				// Closes whichever dialog is currently held in the shared field, normally the
				// save-photo dialog.
				dialog.dismiss();
			}else if (msg.what==0) {
			
    			Toast.makeText(ShouyeArtWorksDetilActivity.this, "取消分享",Toast.LENGTH_SHORT).show();
    		
			}else if (msg.what==1) {
    			Toast.makeText(ShouyeArtWorksDetilActivity.this, "分享成功",Toast.LENGTH_SHORT).show();
			}else {
    			Toast.makeText(ShouyeArtWorksDetilActivity.this, "分享错误",Toast.LENGTH_SHORT).show();
			}
		}
	};
	@Override
	public void onCancel(Platform arg0, int arg1) {
		// Share results only post a code, and the handler turns it into a toast.
		handler.sendEmptyMessage(0);
	}
	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		handler.sendEmptyMessage(1);
		
	}
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		// Errors post code 2, which the handler's final else branch shows as a share error.
		handler.sendEmptyMessage(2);
	}
	@SuppressLint("InflateParams")
	private void showSavePhotoDialog() {
		// Replaces the shared dialog field. Its save button is handled by the tv_savephoto case in
		// onClick.
		dialog = new Dialog(ShouyeArtWorksDetilActivity.this, R.style.fillet_dialog);
		dialog.setContentView(R.layout.dialog_savephoto);
		TextView tv_savephoto=(TextView) dialog.findViewById(R.id.tv_savephoto);
		tv_savephoto.setOnClickListener(this);
		dialog.show();
		
		
	}

}
