/*
 * Holds one activity as parsed from a server reply: its id, name, type code, image URL, status
 * text and start and end dates, all read through getters only.
 */
package com.belvador.happyread.beans;

/**
 * 活动
 */
public class EventItemBean {
    private int ActivityId;
    private String ActivityName;
    private int ActivityType;// 1知识竞赛 2征文 3阅读能力测试 4线下活动
    private String ActivityImageUrl;
    private String StatusStr;
    /**
     * The start and end dates stay as the server's strings; nothing in this class parses or
     * compares them.
     */
    private String StartDate;
    private String EndDate;

    public int getActivityId() {
        return ActivityId;
    }

    public String getActivityName() {
        return ActivityName;
    }

    public int getActivityType() {
        return ActivityType;
    }

    public String getActivityImageUrl() {
        return ActivityImageUrl;
    }

    public String getStatusStr() {
        return StatusStr;
    }

    public String getStartDate() {
        return StartDate;
    }

    public String getEndDate() {
        return EndDate;
    }
}
