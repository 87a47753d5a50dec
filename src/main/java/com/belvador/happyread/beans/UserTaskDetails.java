/*
 * One student's view of a task: who the student is, the task name, and a list of per-book progress
 * records.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class UserTaskDetails implements Serializable {

    public int UserId;// 用户
    public String RealName;//用户真实名字
    public String Photo;
    public String PhotoStr;//头像

    public String TaskName;//任务name
    public ArrayList<UserReadTaskBookShow> TaskBookList;
}
