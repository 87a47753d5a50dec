/*
 * Holds one reading-reflection entry for display: activity, share links, score text, title, author
 * details, and like and view counters. Plain getters and setters carry the values. addGood and
 * addLook adjust the two counters in place, and getClassDisplay combines GradeName and ClassName
 * into one class label.
 */
package com.belvador.happyread.beans;

import com.belvador.happyread.utils.Utility;

/**
 * 读后感
 */
public class PrizeUserItemBean {
    private int Id;
    private int IsGood;// 是否点赞
    private String ActivityName;// 活动名称
    private String ShareUrl;// 分享连接
    private String ShareImageUrl;// 分享图片地址
    private String Result;//成绩
    private String FeelTitle;//心得标题
    private String CreateTimeStr;// 创建时间
    private int Good;// 点赞数
    private int Look;// 查看条数
    private String UserName;// 用户名称
    private String SchoolName;// 学校名称
    private String ClassName;// 班级名称
    private String GradeName;// 年级名称

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * Adds goodCount to the like total rather than replacing it, so a caller can apply +1 after a
     * like or -1 after an unlike; setGood is the way to overwrite the total.
     */
    public void addGood(int goodCount) {
        Good += goodCount;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public void setActivityName(String activityName) {
        ActivityName = activityName;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getResult() {
        return Result;
    }

    public void setResult(String result) {
        Result = result;
    }

    public String getFeelTitle() {
        return FeelTitle;
    }

    public void setFeelTitle(String feelTitle) {
        FeelTitle = feelTitle;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public int getGood() {
        return Good;
    }

    public void setGood(int good) {
        Good = good;
    }

    public int getLook() {
        return Look;
    }

    public void setLook(int look) {
        Look = look;
    }

    /**
     * Adds lookCount to the view total, so 12 views plus 1 gives 13; setLook replaces the value
     * instead.
     */
    public void addLook(int lookCount) {
        Look += lookCount;
    }

    /**
     * Builds a label such as 三(2)班 from grade and class. When either part is empty per
     * Utility.isEmpty, the other is returned unchanged, so when both are empty ClassName comes
     * back as it is.
     */
    public String getClassDisplay() {
        if (Utility.isEmpty(GradeName))
            return ClassName;
        if (Utility.isEmpty(ClassName))
            return GradeName;
        String className = ClassName;
        // When 班 occurs in the class name, the last character is cut, so 2班 becomes 2 and the
        // format below does not print 班 twice.
        if (ClassName.contains("班"))
            className = ClassName.substring(0, ClassName.length() - 1);
        String gradename = GradeName;
        // When 年级 occurs, the last two characters are cut, so 三年级 becomes 三 and, with class 2班,
        // the result is 三(2)班.
        if (GradeName.contains("年级"))
            gradename = GradeName.substring(0, GradeName.length() - 2);
        return String.format("%s(%s)班", gradename, className);
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public void setSchoolName(String schoolName) {
        SchoolName = schoolName;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    public String getShareImageUrl() {
        return ShareImageUrl;
    }

    public void setShareImageUrl(String shareImageUrl) {
        ShareImageUrl = shareImageUrl;
    }
}
