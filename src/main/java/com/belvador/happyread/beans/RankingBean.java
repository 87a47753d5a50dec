/*
 * Carries one student's row in a class ranking: identity, rank, avatar, flower count, mood text,
 * phone, test counts and the number of excellent reflections. It only stores values; nothing here
 * computes or orders the rank.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * 班级排名实体
 */
public class RankingBean implements Serializable {
    /**
     * Every field is an int or a String, so the Serializable declaration lets a whole row be
     * serialized without extra handling.
     */
    private int UserId;// 学生ID
    private String RealName;// 学生名称
    /**
     * Rank as received; the class does not check it against FlowerNumber or any other field, so
     * any ordering lives with whoever fills it.
     */
    private int RowIndex;// 排名
    private String Photo;// 学生头像
    private int FlowerNumber;// 学生花数
    private String MyTitle;// 心情
    private String Mobile;// 联系电话
    private int TestCount;// 测试次数
    /**
     * Kept apart from Photo; both are avatar strings, and neither getter falls back to the other
     * when one is null.
     */
    private String PhotoStr;// 头像
    private String RowClass;// 用户级别
    private int TestPassNum;// 合格数量
    private int ExcellentBookFeelNum;// 优秀读后感数量

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getRowIndex() {
        return RowIndex;
    }

    public void setRowIndex(int rowIndex) {
        RowIndex = rowIndex;
    }

    public String getPhoto() {
        return Photo;
    }

    public void setPhoto(String photo) {
        Photo = photo;
    }

    public int getFlowerNumber() {
        return FlowerNumber;
    }

    public void setFlowerNumber(int flowerNumber) {
        FlowerNumber = flowerNumber;
    }

    public String getMyTitle() {
        return MyTitle;
    }

    public void setMyTitle(String myTitle) {
        MyTitle = myTitle;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public int getTestCount() {
        return TestCount;
    }

    public void setTestCount(int testCount) {
        TestCount = testCount;
    }

    public String getPhotoStr() {
        return PhotoStr;
    }

    public void setPhotoStr(String photoStr) {
        PhotoStr = photoStr;
    }

    public String getRowClass() {
        return RowClass;
    }

    public void setRowClass(String rowClass) {
        RowClass = rowClass;
    }

    public int getTestPassNum() {
        return TestPassNum;
    }

    public void setTestPassNum(int testPassNum) {
        TestPassNum = testPassNum;
    }

    public int getExcellentBookFeelNum() {
        return ExcellentBookFeelNum;
    }

    public void setExcellentBookFeelNum(int excellentBookFeelNum) {
        ExcellentBookFeelNum = excellentBookFeelNum;
    }
}
