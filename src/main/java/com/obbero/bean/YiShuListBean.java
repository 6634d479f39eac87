/*
 * Holds a parsed list response: a status code, a message and a list of entries whose fields are
 * all kept as strings.
 */
package com.obbero.bean;

import java.io.Serializable;
import java.util.List;

public class YiShuListBean {
	public int state;
	public String message;
	public List<YiShuBean> list;
	/**
	 * Only the entry type is Serializable, so single entries can be serialized but the wrapper
	 * cannot.
	 */
	public static class YiShuBean implements Serializable{
		public String addtime;
		public String name;
		public String news_id;
		public String logo;
		public String pic;
		public String users_id;
		public String content;
		public String add_time;
		public String is_vip;
		public String dis;
		public String type;
		public String km;
		public String citys;
	}
}
