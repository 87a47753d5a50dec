/*
 * Response with the list of review summaries; BaseBean already makes it Serializable.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取多点评信息
 */
public class WorkMarkInfoBean extends BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<WorkMarkBean> feelList;

}
