/*
 * Response with class statistics rows and an overall average, inheriting result, msg and the other
 * CommenBean fields.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 本班成绩对象信息
 */
public class ChatInfoBean extends CommenBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public ArrayList<ChatBean> classList;

	public float averageCount;
}
