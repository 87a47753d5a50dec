/*
 * Parsed GetTermYear reply: the list of terms to choose from and the name of the current term.
 */
package com.belvador.happyread.beans;

import java.util.List;

/**
 * 学年学期(GetTermYear)
 */
public class ReportTermBean {
	private List<TermBean> list;
	/** 当前学期名称 */
	private String term;

	public List<TermBean> getList() {
		return list;
	}

	public String getTerm() {
		return term;
	}

	/**
	 * One selectable term, with its numeric id and display name.
	 */
	public static class TermBean {
		private int Id;
		private String TermName;

		public int getId() {
			return Id;
		}

		public String getTermName() {
			return TermName;
		}
	}
}
