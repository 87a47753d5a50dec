/*
 * One student's progress on a reading task: books read out of the total, a state code with its
 * display text, and the student's class and avatar.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class UserTask implements Serializable {

    public int UserReadTaskId;
    public int UserId;
    public int ReadTaskId;
    public int ReadBookNum;//阅读数量
    public int TotalBookNum; //总书单
    public int TaskState; //任务状态
    public String TaskStateshow;//任务状态描述

    public int ClassId;//班级
    public String RealName;
    public String Photo;
    public String PhotoStr;
}
