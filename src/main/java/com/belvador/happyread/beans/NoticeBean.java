/*
 * One notice with only public fields and no accessors, so every read and write is direct field
 * access.
 */
package com.belvador.happyread.beans;

public class NoticeBean {
	/**
	 * CreateTimeStr and NoticeTypeStr sit beside CreateTime and NoticeType, and nothing here keeps
	 * each pair consistent.
	 */
	public String CreateTimeStr;
	public String NoticeTypeStr;
	public String QiniuMobileImageUrl;
	public String QiniuImage;
	public String Sort;
	public String Content;
	public int BookId;
	public int ComeFrom;
	public int CreateUser;
	public String ImageUrl;
	public String Introduce;
	/**
	 * These flags are booleans, unlike the int IsPublish used in the other beans.
	 */
	public boolean IsDelete;
	public boolean IsPublish;
	public String Title;
	public int NoticeAreaId;
	public int NoticeId;
	public int NoticeType;
	public String CreateTime;
	public String RealName;
}
