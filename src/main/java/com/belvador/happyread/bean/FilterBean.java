/*
 * Holds one selectable filter option: its id, its display name and, for terms, a year name.
 * Options can nest through childList.
 */
package com.belvador.happyread.bean;

import java.util.List;

/**
 * One entry of a filter list (grade, term, category, sort order): an id, the name shown and, for
 * terms, the year.
 */
public class FilterBean {
	private String id;
	private String name;
	private String yearName;
	/**
	 * Child options for a nested filter level. The list is set by reference through setChildList,
	 * and no getter is defined.
	 */
	private List<FilterBean> childList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public void setChildList(List<FilterBean> childList) {
		this.childList = childList;
	}
}
