/*
 * Serializable reading task with public fields: ids, names, times both raw and as Str text, task
 * state, book count and book list. ClassIds and ClassNames are single strings. TotalBookNum is
 * stored apart from ReadTaskBookList and is not derived from it.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.List;

public class HomeWorkBean implements Serializable {
    public String ClassIds;
    public String ClassNames;
    public String CreateTime;
    public String EndTime;
    public String EndTimeStr;
    public int FinishTaskType;
    public String PublishTime;
    public String PublishTimeStr;
    public List<ReadTaskBookTemp> ReadTaskBookList;
    public int ReadTaskId;
    public String StartTime;
    public String StartTimeStr;
    public String TaskName;
    public String TaskStateStr;
    public int TaskStatus;
    public int TotalBookNum;
    public int UserId;
    public List<String> BookImageUrl;
}
