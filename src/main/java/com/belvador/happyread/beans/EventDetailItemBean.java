/*
 * Adds to EventItemBean the data of an event's detail view: exam, read and report URLs, an HTML
 * introduction, a BookIds string, a button flag, a grade id and a prize list. Every added member
 * is a plain getter or setter, so the inherited fields and these are filled independently.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class EventDetailItemBean extends EventItemBean {

    private String examUrl;
    private String viewExamUrl;
    private String readUrl;
    /**
     * BookIds holds the ids as one string, which this class neither splits nor parses.
     */
    private String BookIds;
    private String viewReadUrl;
    private String readReportUrl;
    private String ActivityIntrohtml;
    /**
     * IsButtonShow is an int, not a boolean; callers decide what its values mean.
     */
    private int IsButtonShow;
    private int GradeId;
    /**
     * The prize list is returned by reference, so changes made through getActivityPrize affect
     * this object.
     */
    private ArrayList<PrizeItemBean> ActivityPrize;

    public String getExamUrl() {
        return examUrl;
    }

    public void setExamUrl(String examUrl) {
        this.examUrl = examUrl;
    }

    public String getViewExamUrl() {
        return viewExamUrl;
    }

    public void setViewExamUrl(String viewExamUrl) {
        this.viewExamUrl = viewExamUrl;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public String getViewReadUrl() {
        return viewReadUrl;
    }

    public void setViewReadUrl(String viewReadUrl) {
        this.viewReadUrl = viewReadUrl;
    }

    public String getReadReportUrl() {
        return readReportUrl;
    }

    public void setReadReportUrl(String readReportUrl) {
        this.readReportUrl = readReportUrl;
    }


    public ArrayList<PrizeItemBean> getActivityPrize() {
        return ActivityPrize;
    }

    public void setActivityPrize(ArrayList<PrizeItemBean> activityPrize) {
        ActivityPrize = activityPrize;
    }

    public String getActivityIntrohtml() {
        return ActivityIntrohtml;
    }

    public void setActivityIntrohtml(String activityIntrohtml) {
        ActivityIntrohtml = activityIntrohtml;
    }

    public String getBookIds() {
        return BookIds;
    }

    public void setBookIds(String bookIds) {
        BookIds = bookIds;
    }

    public int getIsButtonShow() {
        return IsButtonShow;
    }

    public void setIsButtonShow(int isButtonShow) {
        IsButtonShow = isButtonShow;
    }

    public int getGradeId() {
        return GradeId;
    }

    public void setGradeId(int gradeId) {
        GradeId = gradeId;
    }
}
