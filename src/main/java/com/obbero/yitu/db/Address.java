/*
 * Stored record of a chosen place: an integer id plus latitude, longitude and a short name, all
 * three kept as strings. MapActivity saves one through FinalDbUtils each time a place is picked.
 */
package com.obbero.yitu.db;

/**
 * 选过的地址，由FinalDb存在本地数据库（表名为类名，id为主键）
 */
public class Address {

	private int id;
	/** 纬度 */
	private String lat;
	/** 经度 */
	private String lng;
	/** 简短地址（地点名） */
	private String shortAd;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getShortAd() {
		return shortAd;
	}

	public void setShortAd(String shortAd) {
		this.shortAd = shortAd;
	}
}
