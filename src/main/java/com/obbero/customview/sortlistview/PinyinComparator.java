package com.obbero.customview.sortlistview;

import java.util.Comparator;
import java.util.Map;

public class PinyinComparator implements Comparator<Map<String, Object>> {

	public int compare(Map<String, Object> o1, Map<String, Object> o2) {
		// Entries whose "Name" is "@" sort before everything and "#" after everything; two entries
		// with the same one of these names fall through to the string comparison below.
		if (o1.get("Name").equals("@") && !o2.get("Name").equals("@") || o2.get("Name").equals("#") && !o1.get("Name").equals("#"))
		{
			return -1;
		}else if (o1.get("Name").equals("#") && !o2.get("Name").equals("#") || o2.get("Name").equals("@") && !o1.get("Name").equals("@")) {
			return 1;
		}else
		{
			// Other entries are ordered by the whole map's string form, so key order and every
			// other value in the map affect the result, not only "Name".
			return o1.toString().compareTo(o2.toString());
		}
	}

}
