/*
 * Represents a contact for display, builds it from friend-list entries, and derives an index
 * header letter from each contact's name.
 */
package com.obbero.bean;

import android.text.TextUtils;

import com.easemob.util.HanziToPinyin;
import com.obbero.bean.FrendListBean.FrendBean;

import java.util.ArrayList;
import java.util.List;

public class ModelBean {
	
	private String id;
	private String nickName;
	private String header;
	private String pic;
	private String hx_id;
	public String getHx_id() {
		return hx_id;
	}

	public void setHx_id(String hx_id) {
		this.hx_id = hx_id;
	}

	public void setPic(String logo){
		this.pic=logo;
	}
	public String getPic(){
		return this.pic;
	}
	
	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	// 设置首字母
	public static ModelBean setUserHead(ModelBean ub) {
		// Falls back to the id when the nickname is null or empty, and only the first character of
		// the chosen text decides the header.
		String nick = !TextUtils.isEmpty(ub.nickName) ? ub.nickName : ub.id;
		if (nick.substring(0, 1).equals("#")) {
			ub.setHeader("#");
		} else if (nick.substring(0, 1).equals("*")) {
			ub.setHeader("*");
		} else if (nick.substring(0, 1).equals("热")) {
			ub.setHeader("热门城市");
		} else {
			// Converts the first character to pinyin tokens and keeps the uppercased first letter
			// of the first token's target, so "Tom" gives "T" and a Chinese character gives its
			// pinyin initial.
			ub.setHeader(HanziToPinyin.getInstance().get(nick.substring(0, 1))
					.get(0).target.substring(0, 1).toUpperCase());
			char header = ub.getHeader().toLowerCase().charAt(0);
			// Anything that is not a Latin letter after conversion, such as a digit, is grouped
			// under the fixed fallback label.
			if (header < 'a' || header > 'z') {
				ub.setHeader("其他");
			}
		}
		return ub;
	}

	/**
	 * Returns a new list in input order, with one ModelBean per friend and its header already set.
	 */
	public static List<ModelBean> freidToModel(List<FrendBean> fbs) {
		List<ModelBean> mbs = new ArrayList<ModelBean>();
		for (FrendBean frendBean : fbs) {
			ModelBean mb = new ModelBean();
			mb.hx_id=frendBean.hx_id;
			mb.nickName = frendBean.name;
			mb.id = frendBean.friends_id;
			mb.pic=frendBean.logo;
			ModelBean.setUserHead(mb);
			mbs.add(mb);
		}
		return mbs;
	}
}
