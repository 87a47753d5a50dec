/*
 * Holds one feel record: book name, FeelType, RealName, PhotoStr, content, score, share URL,
 * creation time and images. Images come both as the list ImgageUrlList and as a single imageUrl.
 * These are separate fields with their own accessors, and neither is derived from the other.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class FeelBean {

    private String BookName;
    private int FeelType;
    private String CreateTime;
    private String RealName;
    /**
     * PhotoStr is public with no getter or setter, unlike the other fields, so it is read and
     * written directly.
     */
    public String PhotoStr;
    private int FeelId;
    private String Content;
    private int Score;
    private String ShareUrl;
    /**
     * The list is returned by reference, so edits made through getImgageUrlList change this
     * object.
     */
    private ArrayList<String> ImgageUrlList;

    /**
     * imageUrl is a single value, separate from ImgageUrlList.
     */
    private String imageUrl;

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public int getFeelType() {
        return FeelType;
    }

    public void setFeelType(int feelType) {
        FeelType = feelType;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getFeelId() {
        return FeelId;
    }

    public void setFeelId(int feelId) {
        FeelId = feelId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getScore() {
        return Score;
    }

    public void setScore(int score) {
        Score = score;
    }

    public ArrayList<String> getImgageUrlList() {
        return ImgageUrlList;
    }

    public void setImgageUrlList(ArrayList<String> imgageUrlList) {
        ImgageUrlList = imgageUrlList;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
