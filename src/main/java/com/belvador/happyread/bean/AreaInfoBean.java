/*
 * Response holding a list of areas, plus BaseBean's result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 地区信息
 */
public class AreaInfoBean extends BaseBean {
	private static final long serialVersionUID = 1L;
	public ArrayList<AreaBean> areaList;
}
