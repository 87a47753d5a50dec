/*
 * Describes one reading task for a list: name, start and end text, a state code with its label,
 * the task and user-task ids, the book count and the cover URLs. getImageUrl reduces the cover
 * list to the single image a row can show.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

/**
 * 阅读任务信息
 */
public class ReadingtaskBean {
    /**
     * TotalBookNum : 2
     * StartTimeStr : 2016/6/8 0:00:00
     * EndTimeStr : 2016/6/11 0:00:00
     * BookImageUrl : ["..."]
     * ReadTaskId : 16
     * UserReadTaskId : 29
     * TaskState : 1
     * TaskStateStr : 进行中
     * TaskName : 推荐任务2016-06-08
     */
    private int TotalBookNum;
    private String StartTimeStr;
    private String EndTimeStr;
    /**
     * Returned by getBookImageUrl as the same list object, so edits made through that reference
     * change this bean.
     */
    private ArrayList<String> BookImageUrl;
    private int ReadTaskId;
    private int UserReadTaskId;
    /**
     * Numeric state kept next to TaskStateStr, as with 1 and 进行中 in the sample; the two are set
     * separately, and nothing keeps them in step.
     */
    private int TaskState;
    private String TaskStateStr;
    private String TaskName;

    public String getStartTimeStr() {
        return StartTimeStr;
    }

    public void setStartTimeStr(String startTimeStr) {
        StartTimeStr = startTimeStr;
    }

    public String getEndTimeStr() {
        return EndTimeStr;
    }

    public void setEndTimeStr(String endTimeStr) {
        EndTimeStr = endTimeStr;
    }

    public ArrayList<String> getBookImageUrl() {
        return BookImageUrl;
    }

    /**
     * Returns the first cover, so [a.jpg, b.jpg] gives a.jpg. A null or empty list gives an empty
     * string, so callers need no size check.
     */
    public String getImageUrl() {
        if(BookImageUrl == null || BookImageUrl.size() == 0)
            return  "";
        return BookImageUrl.get(0);
    }

    public void setBookImageUrl(ArrayList<String> bookImageUrl) {
        BookImageUrl = bookImageUrl;
    }

    public String getTaskStateStr() {
        return TaskStateStr;
    }

    public void setTaskStateStr(String taskStateStr) {
        TaskStateStr = taskStateStr;
    }

    public int getTaskState() {
        return TaskState;
    }

    public void setTaskState(int taskState) {
        TaskState = taskState;
    }

    public int getTotalBookNum() {
        return TotalBookNum;
    }

    public void setTotalBookNum(int totalBookNum) {
        TotalBookNum = totalBookNum;
    }

    public int getReadTaskId() {
        return ReadTaskId;
    }

    public void setReadTaskId(int readTaskId) {
        ReadTaskId = readTaskId;
    }

    public int getUserReadTaskId() {
        return UserReadTaskId;
    }

    public void setUserReadTaskId(int userReadTaskId) {
        UserReadTaskId = userReadTaskId;
    }

    public String getTaskName() {
        return TaskName;
    }

    public void setTaskName(String taskName) {
        TaskName = taskName;
    }
}
