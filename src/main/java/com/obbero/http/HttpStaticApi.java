/*
 * Holds integer codes shared by the HTTP layer. Two codes mark a reply's outcome, and the rest are
 * request codes that callers pass in and receive back in `ObserverCallBack.back` to tell requests
 * apart.
 */
package com.obbero.http;

/**
 * 静态API管理类
 *
 */
public class HttpStaticApi {
	 /**
	  * Host and port are kept as strings; the request URLs in `HttpMethodUtil` are full literals
	  * and do not use them.
	  */
	 public static final String IP = "192.168.0.0.1";
	 public static final String PORT = "8008";

	// 返回信息码
	public static final int SUCCESS_HTTP = 10000;
	/**
	 * Delivered when `isContinue` rejects a reply (with the body) or when the network fails (with
	 * null).
	 */
	public static final int FAILURE_HTTP = 40001;

	// 网络返回回调
	public static final int REQUESTFAILURE = 0x00;
	/**
	 * These two values are separate from `SUCCESS_HTTP` and `FAILURE_HTTP`, which
	 * `AnsynHttpRequest` passes as `updateState`.
	 */
	public static final int REQUESTSUCCESS = 0x01;

	// 登录注册
	// 1.注册/登录
	public static final int HTTP_LOGIN_REGIST = 10001;
	// 2.获取手机验证码
	public static final int HTTP_GETCODE = 10002;
	// 3.登录
	public static final int HTTP_LOGIN = 10003;
	// 4.注册完善资料
	public static final int HTTP_LOGIN_PERFECT = 10004;
	// 5.找回密码
	public static final int HTTP_LOGIN_FORGETPASSWORD = 10005;
	// 6.获取忘记密码的验证码
	public static final int HTTP_GETFORGETPWDCODE = 10006;

	// 首页
	// 1.搜索三个组建
	public static final int HTTP_SHOUYE_TYPELIST = 10007;
	// 2.搜索内容
	public static final int HTTP_SEARCH_CONTENT = 10008;
	// 3.搜索人员
	public static final int HTTP_SEARCH_PERSON = 10009;
	// 4.发布作品
	public static final int HTTP_PUBLISH_ZUOPIN = 10010;
	// 5.活动邀请
	public static final int HTTP_PUBLISH_HUODONG = 10011;
	// 6.发布采风
	public static final int HTTP_PUBLISH_CAIFENG = 10012;
	// 7.首页
	public static final int HTTP_MINE = 10013;
	// 8.艺术活动获取当前筛选的列表
	public static final int HTTP_YISHUHUODONG_GETLIST = 10014;
	// 9.获取金融联系人数据
	public static final int HTTP_CHAT_CHATCONTACT = 10015;
	// 10.收藏
	public static final int HTTP_SHOUYE_COLLECT = 10016;
	// 11.取消收藏
	public static final int HTTP_SHOUYE_CANCLECOLLECT = 10017;
	// 12.获取我说
	public static final int HTTP_SHOUYE_TALK = 10018;
	// 13.文章详情
	public static final int HTTP_SHOUYE_ESSAYDETAIL = 10019;
	// 14.自己信息
	public static final int HTTP_MINE_PERSONALINFO = 10020;
	// 15.我的界面设置
	public static final int HTTP_MINE_SET = 10021;
	// 16.个人活动
	public static final int HTTP_MINE_PERSONALHUODONG = 10022;
	// 17.个人收藏
	public static final int HTTP_MINE_PERSONALLCAIFENG = 10023;
	// 18删除文章
	public static final int HTTP_SHOUYE_DELETEESSAYDETAIL = 10024;
	// 19.他人信息加好友
	public static final int HTTP_MINE_OTHERPERSONALINFO = 10025;
	// 20.他人活动
	public static final int HTTP_MINE_OTHERPERSONALHUODONG = 10026;
	// 21.他人采风
	public static final int HTTP_MINE_OTHERPERSONALLCAIFENG = 10027;
	// 22.发表艺术作品
	public static final int HTTP_MINE_PUBLICARTWORKS = 10028;
	// 23.个人认证（非机构）
	public static final int HTTP_MINE_PERSONCERTIFICATON = 10029;
	// 24.我的消息
	public static final int HTTP_MINE_MYMESSAGE = 10030;
	// 25.我的评论
	public static final int HTTP_MINE_MYCOMMENT = 10031;
	// 26.加好友
	public static final int HTTP_MINE_ADDFRIEND = 10032;

	// 广告
	public static final int HTTP_SHOUYE_ADLIST = 10033;

	// 机构版艺术家联系人管理
	public static final int HTTP_CHAT_FRIENDAGREELIST = 10034;
	// 机构版处理艺术家的好友添加请求
	public static final int HTTP_CHAT_FRIENDAGREE = 10035;
	// 经纪人附近的好友（查看艺术家）
	public static final int HTTP_CHAT_NearFriend = 10036;
	// 获取课程类别
	public static final int HTTP_YISHUHUODONG_GETCLASSLIST = 10037;
	// 获取经纪人金融好友列表
	public static final int HTTP_CHAT_FRIENDLIST = 10038;
	// 发布活动邀请
	public static final int HTTP_ADD_HUODONG = 10039;
	// 发布采风图文
	public static final int HTTP_ADD_TUXING = 10040;
	// 删除好友
	public static final int HTTP_MINE_DELFRIEND = 10041;
	// 获取广告位信息
	public static final int HTTP_AD = 10042;
	/**
	 * Request codes must stay unique across the whole class. Callbacks tell requests apart only by
	 * this number, so a duplicate would send one reply to the other's handler.
	 */
	public static final int HTTP_CHATLIST = 10043;
	/**
	 * Pairs with `HTTP_MINE_PERSONCERTIFICATON` for the institution form of the certification
	 * request.
	 */
	public static final int HTTP_MINE_PERSONCERTIFICATONJIGOU = 10044;
	// 获取城市列表联系人信息
	public static final int HTTP_CITYLIST = 10045;
	// 关于艺图团队
	public static final int HTTP_MINE_ABOUTYITU = 10046;
	// 版本更新
	public static final int HTTP_NEWVERSION = 10047;
	// 创建群聊
	public static final int HTTP_CREATEGROUP = 10048;
	// 抢红包消息删除不处理
	public static final int HTTP_CHAT_QIANGDEL = 10049;
	// 退出群聊
	public static final int HTTP_CHAT_EXITGROUP = 10050;
	// 获取群聊人员
	public static final int HTTP_CHAT_GETGROUPUSERS = 10051;
	// 获取我的群聊
	public static final int HTTP_CHAT_GROUPLIST = 10052;
	// 删除追星人
	public static final int HTTP_SHOUYE_DELZHUI = 10053;
	// 添加群聊人员
	public static final int HTTP_SHOUYE_ADDGROUP = 10054;

	/**
	 * Request codes sent by `HttpMethodUtil.newsList`, `newshuo` and `newstu`, in that order.
	 */
	public static final int HTTP_NEWSLIST = 10055;//速递
	public static final int HTTP_NEWSHUO = 10056;//艺术活动
	public static final int HTTP_NEWSTU = 10057;//视点
}
