/*
 * Holds the addresses of the app's HTTP endpoints as string constants. Almost every address is
 * ROOT_URL plus a route and, for most, a query template with numbered placeholders such as %1$s,
 * meant to be filled with String.format. A caller must pass the arguments in the numbered order.
 * For example, YT_SHOUYE_ESSAYDETAIL takes id, token and then news_id. Addresses with no
 * placeholders carry no query values in their text, and the comments on some of them mark them as
 * post submissions. Changing ROOT_URL repoints every address except UPLOADURL, which is a separate
 * full literal.
 */
package com.obbero.http;

/**
 * Every member is a public static final String built only from literals and ROOT_URL, so each is a
 * constant expression. Java copies such values into each class that reads them, so an edited
 * address takes effect in callers only after those classes are recompiled too. The numbered
 * placeholders are filled in argument order. For YT_SEARCH_PERSON with arguments "5", "t" and
 * "ab", the result is ROOT_URL + "firstpage/sousuoyou&id=5&token=t&key=ab".
 */
public class UrlConfig {
	/**
	 * The route is carried inside the r query value, which ends in "default/". Appended text such
	 * as "users/getCode" therefore extends r, and the first "&" after it starts the real
	 * parameters. With phone "123", YT_LOGIN_SENDCODE becomes
	 * "...?r=default/users/getCode&phone=123". String.format inserts each value exactly as given,
	 * so a value containing &, =, # or a space must be URL-encoded by the caller. Otherwise it
	 * would split or cut off the query.
	 */
	public static final String ROOT_URL = "https://server.example/index.php?r=default/";
	
	/**
	 * Written out in full rather than as ROOT_URL + "publish/setUpload", so an edit to ROOT_URL
	 * does not reach it. The two must be kept in step by hand. It has no placeholders, so it is
	 * used as is, without String.format.
	 */
	public static final String UPLOADURL ="https://server.example/index.php?r=default/publish/setUpload";
	/******************************项目网络***********************************/
//	登陆注册及管理
//		qq登录
		public static final String YT_LOGIN= ROOT_URL+"users/doLogin&ID=%1$s&type=%2$s&pwd=%3$s&picture=%4$s&name=%5$s&lng=%6$s&lat=%7$s";
//		发送短信验证码
		public static final String YT_LOGIN_SENDCODE= ROOT_URL+"users/getCode&phone=%1$s";
//		忘记密码发送验证码
		public static final String YT_LOGIN_SENDFORGETPWDCODE= ROOT_URL+"users/getPwdCode&phone=%1$s";
//		重置密码
		public static final String YT_LOGIN_FORGETPASSWORD= ROOT_URL+"users/newpwd&phone=%1$s&code=%2$s&pwd=%3$s";
//		注册post  提交
		public static final String YT_LOGIN_REGIST= ROOT_URL+"users/register";
//		完善资料post 提交
		public static final String YT_LOGIN_PERFECT= ROOT_URL+"users/enphoto";
//		价格选择城市
		public static final String YT_CITY_LIST= ROOT_URL+"firstpage/city";
//		首页
//			list列表
			public static final String YT_LISTNID= ROOT_URL+"firstpage/listnid&type=%1$s&page=%2$s&id=%3$s&token=%4$s";
//			类型
			public static final String YT_SHOUYE_TYPELIST= ROOT_URL+"firstpage/listn";
//			详细
			public static final String YT_SHOUYE_ESSAYDETAIL= ROOT_URL+"firstpage/newsDetail&id=%1$s&token=%2$s&news_id=%3$s";
//			删除文章
			public static final String YT_SHOUYE_DELETEESSAY= ROOT_URL+"firstpage/unsetnews&id=%1$s&token=%2$s&news_id=%3$s";
//			收藏
			public static final String YT_SHOUYE_COLLECT= ROOT_URL+"firstpage/shoucang&id=%1$s&token=%2$s&news_id=%3$s";
//			取消收藏
			public static final String YT_SHOUYE_CANCLECOLLECT= ROOT_URL+"firstpage/unsetshoucang&id=%1$s&token=%2$s&news_id=%3$s";
//			删除追设接口
			public static final String YT_SHOUYE_DELZHUI= ROOT_URL+"firstpage/delzhui&id=%1$s&token=%2$s&tid=%3$s";
//			广告列表
			public static final String YT_SHOUYE_ADLIST= ROOT_URL+"firstpage/recommend&id=%1$s&token=%2$s";
//			评论
			public static final String YT_SHOUYE_TALK= ROOT_URL+"firstpage/pinglun";
//			新闻动态
			public static final String YT_NEWSLIST= ROOT_URL+"firstpage/newsList&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lng=%5$s&lat=%6$s&type=%7$s";
//			搜索内容页列表
			public static final String YT_SEARCH_CONTENT= ROOT_URL+"firstpage/sousuonews&id=%1$s&token=%2$s&key=%3$s&lng=%4$s&lat=%5$s";
//			搜索联系人
			public static final String YT_SEARCH_PERSON= ROOT_URL+"firstpage/sousuoyou&id=%1$s&token=%2$s&key=%3$s";
//		聊天
//			好友列表
			public static final String YT_CHAT_FRIENDLIST= ROOT_URL+"firstpage/friends&id=%1$s&token=%2$s";
//			群列表
			public static final String YT_CHAT_GROUPLIST= ROOT_URL+"firstpage/group_list&id=%1$s&token=%2$s";
//			加群
			public static final String YT_CHAT_ADDGROUP= ROOT_URL+"firstpage/addgroup&id=%1$s&token=%2$s&qun_id=%3$s&phone=%4$s";
//			退群
			public static final String YT_CHAT_EXITGROUP= ROOT_URL+"firstpage/exitgroup&id=%1$s&token=%2$s&qun_id=%3$s";
//			建群
			public static final String YT_CHAT_CREATEGROUP= ROOT_URL+"firstpage/creategroup&id=%1$s&token=%2$s&name=%3$s&desc=%4$s&phonelist=%5$s";
//			群成员查询
			public static final String YT_CHAT_GETGROUPUSERS= ROOT_URL+"firstpage/getgroupusers&id=%1$s&token=%2$s&qun_id=%3$s";
//			踢出群(强制删除  只能是群主操作)
			public static final String YT_CHAT_QIANGDEL= ROOT_URL+"firstpage/qiangdel&id=%1$s&token=%2$s&qun_id=%3$s&phone=%4$s";
//			好友请求验证列表
			public static final String YT_CHAT_FRIENDAGREELIST= ROOT_URL+"firstpage/newsfriend&id=%1$s&token=%2$s";
//			好友请求验证
			public static final String YT_CHAT_FRIENDAGREE= ROOT_URL+"firstpage/beVerify&id=%1$s&token=%2$s&tid=%3$s";
//			通讯录列表
			public static final String YT_CHAT_CHATCONTACTLIST= ROOT_URL+"firstpage/addressBook";
//			附近人
			public static final String YT_CHAT_FRIENDLISTNEAR= ROOT_URL+"firstpage/friendList&id=%1$s&token=%2$s&lat=%3$s&lng=%4$s";
//			我的
//			我的详情
			public static final String YT_MINE= ROOT_URL+"firstpage/userinfo&id=%1$s&token=%2$s";
//			编辑内页
			public static final String YT_MINE_SET= ROOT_URL+"firstpage/xiudetail";
//			我的资料表
			public static final String YT_MINE_PERSONALINFO= ROOT_URL+"firstpage/infos&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lat=%5$s&lng=%6$s";
//			我的活动表
			public static final String YT_MINE_PERSONALHUODONG= ROOT_URL+"firstpage/infohuo&id=%1$s&token=%2$s&page=%3$s&title=%4$s";
//			我的资料表
			public static final String YT_MINE_PERSONALCAIFENG= ROOT_URL+"firstpage/infocai&id=%1$s&token=%2$s&page=%3$s&title=%4$s";
//			我的收藏
			public static final String YT_MINE_MYLOVE= ROOT_URL+"firstpage/Ikeep&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
//			他人动态
			public static final String YT_MINE_OTHERPERSONALINFO= ROOT_URL+"firstpage/otherInfo&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s&lat=%7$s&lng=%8$s";
//			他人活动
			public static final String YT_MINE_OTHERPERSONALHUODONG= ROOT_URL+"firstpage/otherInfohuo&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s";
//			他人新闻
			public static final String YT_MINE_OTHERPERSONALCAIFENG= ROOT_URL+"firstpage/otherInfocai&id=%1$s&token=%2$s&fid=%3$s&page=%4$s&title=%5$s&phone=%6$s";
//			我的留言
			public static final String YT_MINE_MYMESSAGE= ROOT_URL+"firstpage/Iwords&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
//			我的发布
			public static final String YT_MINE_PUBLICARTWORKS= ROOT_URL+"firstpage/IRelease&id=%1$s&token=%2$s&title=%3$s&page=%4$s&lng=%5$s&lat=%6$s";
//			我的评论
			public static final String YT_MINE_MYCOMMENT= ROOT_URL+"firstpage/IComments&id=%1$s&token=%2$s&page=%3$s&lng=%4$s&lat=%5$s";
//			关于
			public static final String YT_MINE_ABOUTYITU= ROOT_URL+"firstpage/guanyu";
//			个人认证
			public static final String YT_MINE_PERSONCERTIFICATON= ROOT_URL+"firstpage/setvips";
//			机构认证个人信息
			public static final String YT_MINE_PERSONCERTIFICATONJIGOU= ROOT_URL+"firstpage/tuanvip";
//			添加好友
			public static final String YT_MINE_ADDFRIEND= ROOT_URL+"firstpage/setfriend&id=%1$s&token=%2$s&fid=%3$s";
//			删除好友
			public static final String YT_MINE_DELFRIEND= ROOT_URL+"firstpage/unsetfriene&id=%1$s&token=%2$s&fid=%3$s";
//		发布
//			设置Logo
			public static final String YT_AD= ROOT_URL+"firstpage/logolist";
//			发布艺采(艺库)
			public static final String YT_PUBLISH_CAIFENG= ROOT_URL+"publish/setyicai";
//			发布活动(设展)
			public static final String YT_PUBLISH_HUODONG= ROOT_URL+"publish/setyihuo";
//			发布艺术(展作)
			public static final String YT_PUBLISH_ZUOPIN= ROOT_URL+"publish/setyishu";
//			图形列表
			public static final String YT_TUXINGFENGCAI_GETLIST= ROOT_URL+"firstpage/newstu&id=%1$s&token=%2$s&page=%3$s&title=%4$s&pid=%5$s&tid=%6$s";
//			发表艺文
			public static final String YT_YISHUHUODONG_GETLIST= ROOT_URL+"firstpage/newshuo&id=%1$s&token=%2$s&page=%3$s&title=%4$s";
//			版本更新
			public static final String YT_NEWVERSION= ROOT_URL+"firstpage/vion&title=%1$s";
//			追设公用(图形,文章)
			public static final String YT_ADD_TUXING= ROOT_URL+"publish/zhuisetyicai";
//			追设活动(活动)
			public static final String YT_ADD_HUODONG= ROOT_URL+"publish/zhuisetyihuo";
}
