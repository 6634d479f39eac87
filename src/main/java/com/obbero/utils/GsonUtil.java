/*
 * Parses a JSON string into an instance of the given class using one shared Gson.
 */
package com.obbero.utils;

import com.google.gson.Gson;

/**
 * json转实体
 */
public class GsonUtil {

	private static final Gson gson = new Gson();

	public static <T> T GsonToBean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}
}
