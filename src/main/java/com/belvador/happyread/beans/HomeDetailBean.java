/*
 * Holds one entry of a class's activity feed, read through getters only. It records who acted,
 * their photo and name, the text and a time string ready for display.
 */
package com.belvador.happyread.beans;

/**
 * 班级动态实体
 */
public class HomeDetailBean {
    private String OperatorUserId;     //操作人ID
    private int OperatorUserType;      //1官方，0用户
    private String Photo;              //头像
    private String RealName;           //姓名
    private String Content;            //内容
    /**
     * This string is already formatted for display; no date parsing happens here.
     */
    private String CreateTimeStr;      //时间

    public String getOperatorUserId() {
        return OperatorUserId;
    }

    public int getOperatorUserType() {
        return OperatorUserType;
    }

    public String getPhoto() {
        return Photo;
    }

    public String getRealName() {
        return RealName;
    }

    public String getContent() {
        return Content;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }
}
