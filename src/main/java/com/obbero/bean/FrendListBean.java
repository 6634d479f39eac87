/*
 * Holds a parsed friend-list response: a status code, a message, a count kept as text, and a list
 * of friend entries.
 */
package com.obbero.bean;

import java.util.List;

public class FrendListBean {
	public int state;
	public String message;
	public String counts;
	public List<FrendBean> list;
	public static class FrendBean{
		public String name;
		public String friends_id;
		public String logo;
		public String hx_id;
	}
}
