/*
 * Response whose collection list holds TestBean entries, each with a date and books.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

public class StuCollectInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ArrayList<TestBean> collectionList;

}
