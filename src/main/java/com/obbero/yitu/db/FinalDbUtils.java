/*
 * Stores and lists Address records through afinal's FinalDb. saveToAddress inserts a record unless
 * one with the same coordinates already exists, and findAllFromAddres returns every stored record
 * as a map of strings.
 */
package com.obbero.yitu.db;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

public class FinalDbUtils {

	/******
	 * 保存到数据库
	 * 
	 * @param context
	 * @param addressBean
	 */
	public static void saveToAddress(Context context, Address addressBean) {
		FinalDb finalDb = FinalDb.create(context);
		// Duplicates are found by an exact lat and lng match in the quoted where clause. For
		// example, an existing row at lat 30.5, lng 114.3 gives a list of one, so the save is
		// skipped.
		List<Address> list = finalDb.findAllByWhere(Address.class, " lat=\""
				+ addressBean.getLat() + "\" AND  lng=\"" + addressBean.getLng()
				+ "\"");

		if (list.size() <= 0)
			finalDb.save(addressBean);

	}

	/****
	 * 查找所有
	 * 
	 * @param context
	 * @return ArrayList<Map<String,String>>
	 */
	public static ArrayList<Map<String, String>> findAllFromAddres(
			Context context) {
		FinalDb finalDb = FinalDb.create(context);
		List<Address> list = finalDb.findAll(Address.class);
		ArrayList<Map<String, String>> addressList = new ArrayList<Map<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			Address addressBean = list.get(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("shortAd", addressBean.getShortAd());
			// Coordinates become strings by concatenation, so a null value appears as "null". An
			// empty table returns an empty list.
			map.put("lat", addressBean.getLat() + "");
			map.put("lng", addressBean.getLng() + "");
			addressList.add(map);
		}
		return addressList;
	}

}
