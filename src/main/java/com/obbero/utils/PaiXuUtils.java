package com.obbero.utils;

import com.obbero.bean.ModelBean;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PaiXuUtils {

	public static List<ModelBean> sort(List<ModelBean> contactList) {
		// 按header排序
		// Sorts the passed list in place and returns the same instance; every header must be
		// non-null.
		Collections.sort(contactList, new Comparator<ModelBean>() {
			@Override
			public int compare(ModelBean o1, ModelBean o2) {
				// Plain string order, so "" sorts first and "#" before "A".
				return o1.getHeader().compareTo(o2.getHeader());
			}
		});
		return contactList;
	}
}
