/*
 * Keeps the signed-in user's profile in static fields shared across the app and mirrors it in the
 * private preferences file "login_sp". getUserInfo refills the fields from that file when id or
 * token is empty, and getIsLogin calls it first, so a restarted process still sees a saved token.
 * The single-field savers each update their own keys, and userLogout blanks every field and writes
 * the blanks back. The remembered phone and password live apart in "password_sp", written by
 * savePassword and read by its three getters.
 */
package com.obbero.bean;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Log;

import com.obbero.utils.StringUtil;

public class UserInfoBean {

	/**
	 * These are process-wide state: every caller sees the same values, and they stay null until
	 * they are set or restored by getUserInfo.
	 */
	public static String id;
	public static String phone;
	public static String logo_id;
	public static String logo;
	public static String token;
	public static String name;
	public static String company;
	public static String duty;
	public static String is_vip;
	public static String gexing;
	public static String jieshao;
	public static String lng;
	public static String lat;
	public static String hx_id;
	public static String city;

	public static void getUserInfo(Context ctx) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		// Restores only when id or token is missing, so values already in memory are not
		// overwritten by the file.
		if (StringUtil.isEmpty(UserInfoBean.id)
				|| StringUtil.isEmpty(UserInfoBean.token)) {
			Log.e("????????", "数据恢复111");
			// Each key is read only if present, so a field whose key was never saved keeps its
			// current in-memory value.
			if (sp.contains("id")) {
				UserInfoBean.id = sp.getString("id", "");
			}
			if (sp.contains("phone")) {
				UserInfoBean.phone = sp.getString("phone", "");
			}
			if (sp.contains("logo_id")) {
				UserInfoBean.logo_id = sp.getString("logo_id", "");
			}
			if (sp.contains("logo")) {
				UserInfoBean.logo = sp.getString("logo", "");
			}
			if (sp.contains("token")) {
				UserInfoBean.token = sp.getString("token", "");
			}
			if (sp.contains("name")) {
				UserInfoBean.name = sp.getString("name", "");
			}
			if (sp.contains("company")) {
				UserInfoBean.company = sp.getString("company", "");
			}
			if (sp.contains("duty")) {
				UserInfoBean.duty = sp.getString("duty", "");
			}
			if (sp.contains("is_vip")) {
				UserInfoBean.is_vip = sp.getString("is_vip", "");
			}
			if (sp.contains("gexing")) {
				UserInfoBean.gexing = sp.getString("gexing", "");
			}
			if (sp.contains("jieshao")) {
				UserInfoBean.jieshao = sp.getString("jieshao", "");
			}
			if (sp.contains("lng")) {
				UserInfoBean.lng = sp.getString("lng", "");
			}
			if (sp.contains("lat")) {
				UserInfoBean.lat = sp.getString("lat", "");
			}
			if (sp.contains("hx_id")) {
				UserInfoBean.hx_id = sp.getString("hx_id", "");
			}
			if (sp.contains("city")) {
				UserInfoBean.city = sp.getString("city", "");
			}
		}
	}

	/**
	 * 保存用户信息
	 * 
	 * @param ctx
	 * @param id
	 * @param phone
	 * @param logo_id
	 * @param logo
	 * @param token
	 * @param name
	 * @param company
	 * @param duty
	 * @param is_vip
	 */
	public static void saveUserinfo(Context ctx, String id, String phone,
			String logo_id, String logo, String token, String name,
			String company, String duty, String is_vip, String gexing,
			String jieshao, String lng, String lat, String hx_id, String city) {
		// All puts go into one editor, and commit() writes them synchronously before returning.
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("id", id);
		editor.putString("phone", phone);
		editor.putString("logo_id", logo_id);
		editor.putString("logo", logo);
		editor.putString("token", token);
		editor.putString("name", name);
		editor.putString("company", company);
		editor.putString("duty", duty);
		editor.putString("is_vip", is_vip);
		editor.putString("gexing", gexing);
		editor.putString("jieshao", jieshao);
		editor.putString("hx_id", hx_id);
		editor.putString("city", city);
		editor.commit();
	}

	public static void saveLna(Context ctx, String lng, String lat,
			String address) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("lng", lng);
		editor.putString("lat", lat);
		// The address argument is stored under the city key, so getUserInfo later restores it into
		// city.
		editor.putString("city", address);
		editor.commit();
	}

	public static void saveUserinfoHeadImage(Context ctx, String logo) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("logo", logo);
		editor.commit();
	}

	public static void saveUserinfoCity(Context ctx, String logo) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("city", city);
		editor.commit();
	}

	public static void saveUserinfoPassword(Context ctx, String password) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("password", password);
		editor.commit();
	}

	public static void saveUserinfoName(Context ctx, String name) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("name", name);
		editor.commit();
	}

	public static void saveUserinfoHxId(Context ctx, String name) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("hx_id", hx_id);
		editor.commit();
	}

	public static void saveUserinfoIs_vip(Context ctx, String is_vip) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("is_vip", is_vip);
		editor.commit();
	}

	/**
	 * Writes only the coordinates and leaves the stored city unchanged, unlike saveLna.
	 */
	public static void saveUserLoaition(Context ctx, String lat, String lng) {
		SharedPreferences sp = ctx
				.getSharedPreferences("login_sp", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("lat", lat);
		editor.putString("lng", lng);
		editor.commit();
	}

	/**
	 * Uses the separate password_sp file, so userLogout, which only rewrites login_sp, leaves the
	 * remembered credentials in place.
	 */
	public static void savePassword(Context ctx, Boolean is_remeber,
			String phone, String password) {
		SharedPreferences password_sp = ctx.getSharedPreferences(
				"password_sp", Context.MODE_PRIVATE);
		Editor editor = password_sp.edit();
		editor.putBoolean("is_remeber", is_remeber);
		editor.putString("phone", phone);
		editor.putString("password", password);
		editor.commit();
	}

	public static boolean getIsRemberPassword(Context ctx) {
		SharedPreferences password_sp = ctx.getSharedPreferences(
				"password_sp", Context.MODE_PRIVATE);
		// Defaults to false when the flag was never saved.
		return password_sp.getBoolean("is_remeber", false);
	}

	public static String getPhone(Context ctx) {
		SharedPreferences password_sp = ctx.getSharedPreferences(
				"password_sp", Context.MODE_PRIVATE);
		// Returns an empty string when nothing was remembered.
		return password_sp.getString("phone", "");
	}

	public static String getPassword(Context ctx) {
		SharedPreferences password_sp = ctx.getSharedPreferences(
				"password_sp", Context.MODE_PRIVATE);
		return password_sp.getString("password", "");
	}

	/**
	 * Returns any named private preferences file, letting callers read keys beyond the fixed ones
	 * here.
	 */
	public static SharedPreferences getSP(Context ctx, String sp) {
		return ctx.getSharedPreferences(sp,
				Context.MODE_PRIVATE);
	}

	/**
	 * Logged in means a non-empty token after restoring from storage; after userLogout, both
	 * memory and the stored token hold an empty string.
	 */
	public static boolean getIsLogin(Context ctx) {
		getUserInfo(ctx);
		return !StringUtil.isEmpty(token);
	}

	/**
	 * 用户注销
	 */
	public static void userLogout(Context ctx) {
		// Memory is blanked first because the save call below copies these same fields,
		// overwriting the stored profile with empty strings.
		id = "";
		phone = "";
		logo_id = "";
		logo = "";
		token = "";
		name = "";
		company = "";
		duty = "";
		is_vip = "";
		gexing = "";
		jieshao = "";
		lng = "";
		lat = "";
		hx_id = "";
		city = "";
		saveUserinfo(ctx, UserInfoBean.id, UserInfoBean.phone,
				UserInfoBean.logo_id, UserInfoBean.logo, UserInfoBean.token,
				UserInfoBean.name, UserInfoBean.company, UserInfoBean.duty,
				UserInfoBean.is_vip, UserInfoBean.gexing,
				UserInfoBean.jieshao, UserInfoBean.lng, UserInfoBean.lat,
				UserInfoBean.hx_id, UserInfoBean.city);
	}
}
