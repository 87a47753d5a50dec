/*
 * Serializable flat record of one book with every field public and no accessors, so code reads and
 * writes the values directly. It holds both Flower and FlowerCount, several image URL variants,
 * and both Price and DiscountPrice as doubles.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class BookShow implements Serializable {
	public int BookId;
	public String ImageUrl;
	public double Price;
	public int FlowerCount;
	public int Flower;
	public int ReadCount;
	public String BookName;
	public int GoodCount;
	public int collectCount;
	public String Author;
	public String Press;
	public int BookMusicID;

	public int SortId;
	public String GradeName;
	public String Introduce;
	public String ISBN;
	public int ComeFrom;
	public String QiniuImageUrl;
	public String QiniuImage;
	public String QiniuMobileImageUrl;
	public String QiniuBannerStudentPCImageUrl;
	public String QiniuBannerTeacherPCImageUrl;
	public String QiniuBannerMobileImageUrl;
	public double Discount;
	public double DiscountPrice;
	public int IsPublish;
	public int CommentsCount;
	public int CreateType;
	public int GradeId;
}
