/*
 * Serializable book record carrying catalogue details, price and discount, and per-user flags and
 * counts such as likes, comments, collection, test results and flowers.
 */
package com.belvador.happyread.bean;

import java.io.Serializable;

/**
 * 图书信息
 */
public class BookBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 图书id
	 */
	public long BookId;
	/**
	 * 图书封面地址
	 */
	public String ImageUrl;
	/**
	 * 图书名称
	 */
	public String BookName;
	/**
	 * 图书作者
	 */
	public String Author;
	/**
	 * 图书评分
	 */
	public float Score;
	/**
	 * 图书出版时间
	 */
	public String PubTimeStr;
	/**
	 * 图书出版社
	 */
	public String Press;
	/**
	 * 价格
	 */
	public double Price;
	/**
	 * 图书下载路径
	 */
	public String FilePath;

	public String ISBN;
	/**
	 * 图书简介
	 */
	public String Introduce;
	/**
	 * 鲜花数
	 */
	public int Flower;
	/**
	 * 折扣
	 */
	public double Discount;
	/**
	 * 是否赞
	 */
	public int IsGood;
	/**
	 * 赞数
	 */
	public int GoodCount;
	/**
	 * 是否评论
	 */
	public int IsComment;
	/**
	 * 评论数
	 */
	public int CommentsCount;
	/**
	 * 是否收藏
	 */
	public int IsCollect;

	public int CollectId;
	/**
	 * 学生答题是否通过
	 */
	public int IsPass;
	/**
	 * 通过ID
	 */
	public int TestId;
	/**
	 * 鲜花
	 */
	public int FlowerCount;

	public int CorrectNum;

	public int FeelId;

	public double DiscountPrice;

	/**
	 * Sets only the cover URL, name and flower count; every other field keeps its Java default of
	 * 0, 0.0 or null. This is the only declared constructor, so no no-argument constructor exists
	 * and every instance must be created with these three values.
	 */
	public BookBean(String ImageUrl, String BookName, int Flower) {
		this.ImageUrl = ImageUrl;
		this.BookName = BookName;
		this.Flower = Flower;
	}
}
