/*
 * Holds one task together with its classes and its per-student progress entries, each UserTask in
 * UserTaskList being one student's record. Dates are plain strings in the formats noted beside
 * them, not parsed date objects.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TaskUserDetalis implements Serializable {
    public int Id;
    public int UserId;
    public String TaskName;
    public String StartTime;//2017-12-12
    public String EndTime;//2017-12-18
    public String CreateTime;//2017-12-12T16:03:47.31
    public String CreateTimeDesc;//2017-12-12
    public String TimeDesc;

    public List<PostInfoData1.ClasslistBean> ClassList;  //任务中的班级列表
    public ArrayList<UserTask> UserTaskList;//  任务中的学生列表
}
