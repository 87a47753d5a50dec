/*
 * Response holding the year and term list, without result or msg fields.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class YearInfoBean implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<YearBean> list;

}
