/*
 * Builds GET URLs for three home-page list endpoints from the static user id, token and location
 * and the current page. Each method sends its request with a distinct request code, so one shared
 * callback can tell the replies apart.
 */
package com.obbero.http;

import com.obbero.bean.UserInfoBean;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.MyApplication;

/**
 * 一些封装好的网络访问方法
 */
public class HttpMethodUtil {
	
	/**
	 * 主页速递
	 */
	public static void newsList(ObserverCallBack callback, int page) {
		//id,token,page,title,lng,lat,type
		String url = String.format("https://api.example/index.php?r=default/firstpage/newsList&id=%1$s&token=%2$s&page=%3$s&title=%4$s&lng=%5$s&lat=%6$s&type=%7$s",
				UserInfoBean.id, UserInfoBean.token, page, "艺术作品", UserInfoBean.lng, UserInfoBean.lat, MainActivity.instance.type_id);
		// A null `status` is acceptable because the GET branch never reads it. Values such as
		// `type_id` are read at call time.
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, MyApplication.getInstance(), url, null,
				callback, HttpStaticApi.HTTP_NEWSLIST);
	}


	/**
	 * 艺术活动
	 */
	public static void newshuo(ObserverCallBack callback, int page) {
		// The Chinese title is percent-encoded later by `Utf8URLencode` inside `requestGetOrPost`.
		String url = String.format("https://api.example/index.php?r=default/firstpage/newshuo&id=%1$s&token=%2$s&page=%3$s&title=%4$s",
				UserInfoBean.id, UserInfoBean.token, page, "艺术活动", UserInfoBean.lng, UserInfoBean.lat);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, MyApplication.getInstance(), url, null,
				callback, HttpStaticApi.HTTP_NEWSHUO);
	}


	/**
	 * 途行采风
	 */
	public static void newstu(ObserverCallBack callback, String pid,String tid, int page) {
        // `pid` and `tid` are inserted as given; only their characters above 255 get encoded.
        String url = String.format("https://api.example/index.php?r=default/firstpage/newstu&id=%1$s&token=%2$s&page=%3$s&title=%4$s&pid=%5$s&tid=%6$s",
				UserInfoBean.id, UserInfoBean.token, page, "途行采风",pid,tid);
		AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.GET, MyApplication.getInstance(), url, null,
				callback, HttpStaticApi.HTTP_NEWSTU);
	}



}
