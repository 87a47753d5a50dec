/*
 * Returns the class maps sorted by the number in their "ClassId" value.
 */
package com.belvador.happyread.activity.recommend.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 班级列表按班级编号排序
 */
public class ComparatorList {

	public static List<Map<String, String>> sort(List<Map<String, String>> list) {
		// The sort works on a copy, so the caller's list keeps its order; Collections.sort is
		// stable, so equal ids keep their relative order.
		List<Map<String, String>> sorted = new ArrayList<Map<String, String>>(list);
		Collections.sort(sorted, new Comparator<Map<String, String>>() {
			@Override
			public int compare(Map<String, String> a, Map<String, String> b) {
				return Integer.compare(toInt(a.get("ClassId")), toInt(b.get("ClassId")));
			}
		});
		return sorted;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			// A missing or non-numeric ClassId counts as 0, so ids "12", "x" and "3" sort as "x",
			// "3", "12".
			return 0;
		}
	}
}
