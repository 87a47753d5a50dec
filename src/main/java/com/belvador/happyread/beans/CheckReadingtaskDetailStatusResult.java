/*
 * Holds the outcome of a reading-task status check in plain fields with getters and setters.
 * Callers test isOk() before reading score, ispass, URLs or state. No method depends on another,
 * so fields can be set in any order, and unset ones keep Java's defaults of 0 or null.
 */
package com.belvador.happyread.beans;

public class CheckReadingtaskDetailStatusResult {
    private int result;//1为正常值
    private int feelid;
    private int ispass;
    private int score;
    private String ShareUrl;
    private String httpUrl;
    private String taskstatestr;
    private int readstate;
    private int myexamid;

    public int getMyexamid() {
        return myexamid;
    }

    public void setMyexamid(int myexamid) {
        this.myexamid = myexamid;
    }

    /**
     * Success means exactly 1, so the default 0 of an unset result, or any other code, reads as
     * not OK.
     */
    public boolean isOk()
    {
        return result == 1;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getFeelid() {
        return feelid;
    }

    public void setFeelid(int feelid) {
        this.feelid = feelid;
    }

    public int getIspass() {
        return ispass;
    }

    public void setIspass(int ispass) {
        this.ispass = ispass;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getShareUrl() {
        return ShareUrl;
    }

    /**
     * The field starts with a capital S, so it differs from the parameter name and is assigned
     * without this.
     */
    public void setShareUrl(String shareUrl) {
        ShareUrl = shareUrl;
    }

    public String getHttpUrl() {
        return httpUrl;
    }

    public void setHttpUrl(String httpUrl) {
        this.httpUrl = httpUrl;
    }

    public String getTaskstatestr() {
        return taskstatestr;
    }

    public void setTaskstatestr(String taskstatestr) {
        this.taskstatestr = taskstatestr;
    }

    public int getReadstate() {
        return readstate;
    }

    public void setReadstate(int readstate) {
        this.readstate = readstate;
    }
}
