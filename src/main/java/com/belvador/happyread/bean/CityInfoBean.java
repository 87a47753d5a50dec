/*
 * Response holding a list of cities, plus BaseBean's result and msg.
 */
package com.belvador.happyread.bean;

import java.util.ArrayList;

/**
 * 城市信息
 */
public class CityInfoBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	public ArrayList<CityBean> cityList;
}
