/*
 * Constants that map four filter categories to view ids from the generated R class.
 */
package com.belvador.happyread.bean;

import com.belvador.happyread.R;

/**
 * 筛选分类常量
 */
public class FilterItem {
	public static final int BOOK_CATE = R.id.reading_navi_tv;
	public static final int BOOK_SORT = R.id.composition_navi_tv;
	public static final int TERM_SORT = R.id.sort_navi_tv;
	public static final int CLASS_SORT = R.id.performance_navi_tv;

}
