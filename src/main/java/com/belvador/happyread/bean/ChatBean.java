/*
 * Per-class statistics row: student count, class name, total flowers, and the average flower count
 * kept as a string.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 图表对象
 */
public class ChatBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 班级学生数量
	 */
	public int UserCount;
	/**
	 * 班级名称
	 */
	public String Name;
	/**
	 * 班级鲜花数量
	 */
	public int FlowerCount;
	/**
	 * 班级平均鲜花数量
	 */
	public String AverageFlower;

}
