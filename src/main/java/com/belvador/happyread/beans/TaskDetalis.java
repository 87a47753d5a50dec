/*
 * Public-field holder for one reading task's details, with dates kept as strings and recommended
 * books as a BookShow list. Because it is Serializable, BookShow must be too for a non-empty list
 * to serialize.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskDetalis implements Serializable {

    public int Id;
    public int IsWork;
    public int UserId;
    public String WorkRequire;
    public String TaskName;
    public String TaskDesc;
    public String StartTime;
    public String EndTime;
    public String CreateTime;
    public int FinishTaskType;
    public String CreateTimeDesc;
    public String TimeDesc;//剩余1天

    public ArrayList<BookShow> BookList;//推荐的书集合   （BookName：书名）
}
