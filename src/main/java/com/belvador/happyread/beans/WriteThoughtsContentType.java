/*
 * Integer codes for where a reflection comes from: 1000 for a book, 1001 for a reading task, 1002
 * for a reading contest.
 */
package com.belvador.happyread.beans;

public class WriteThoughtsContentType {
    public static final int WriteThoughtsContentType_BOOK = 1000;//  图书
    public static final int WriteThoughtsContentType_BOOK_READTASK=1001;//  读书任务
    public static final int WriteThoughtsContentType_BOOK_READINGCONTEST=1002;//阅读比赛

}
