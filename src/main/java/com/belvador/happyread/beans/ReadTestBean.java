/*
 * Stores one challenge record for a student: the reading's title and image, creation time,
 * CorrectNum, SumCount, StartCount, and links to view or share the result. All of these are plain
 * fields with getters and setters.
 */
package com.belvador.happyread.beans;

/**
 * 学生闯关统计每条记录实体
 */
public class ReadTestBean {
    /**
     * ImageUrl : 111.jpg
     * ReadTitle : 111-1
     * CreateTime : 2016/6/13 10:10:14
     * CreateTimeStr : 2016/6/13 10:10:14
     * CorrectNum : 1
     * SumCount : 5
     * StartCount : 1
     * LookUrl : 
     */
    private String imageUrl;
    private String ReadTitle;
    /**
     * CreateTime and CreateTimeStr are both raw strings, equal in the sample above; neither is
     * parsed or checked here, so any date handling belongs to the caller.
     */
    private String CreateTime;
    private String CreateTimeStr;
    /**
     * CorrectNum and SumCount are stored separately, and no score or ratio is derived from them;
     * with the sample values 1 and 5, a caller forming a fraction has to handle SumCount being 0.
     */
    private int CorrectNum;
    private int SumCount;
    private int StartCount;
    private String LookUrl;
    private String ShareUrl;
    private int ReadId;



    public int getReadId() {
        return ReadId;
    }

    public void setReadId(int readId) {
        ReadId = readId;
    }

    public String getReadTitle() {
        return ReadTitle;
    }

    public void setReadTitle(String readTitle) {
        ReadTitle = readTitle;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public int getCorrectNum() {
        return CorrectNum;
    }

    public void setCorrectNum(int correctNum) {
        CorrectNum = correctNum;
    }

    public int getSumCount() {
        return SumCount;
    }

    public void setSumCount(int sumCount) {
        SumCount = sumCount;
    }

    public int getStartCount() {
        return StartCount;
    }

    public void setStartCount(int startCount) {
        StartCount = startCount;
    }

    public String getLookUrl() {
        return LookUrl;
    }

    public void setLookUrl(String lookUrl) {
        LookUrl = lookUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }
}
