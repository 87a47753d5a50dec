package com.belvador.happyread.beans;

import java.io.Serializable;

/**
 * 阅读任务中的书籍临时类
 */
public class ReadTaskBookTemp implements Serializable {
    /**
     * BookName : 测试字样
     * BookId : 133
     * Press : 暂无
     * Author : 暂无
     * ImageUrl :
     * ComeFrom : 1
     * ReadTaskBookId : 10
     * ReadTaskId : 1
     */
    public String BookName;
    /**
     * Public fields with no accessors; their names match the keys in the sample above.
     */
    public int BookId;
    public String Press;
    public String Author;
    public String ImageUrl;
    public int ComeFrom;
    public int ReadTaskBookId;
    public int ReadTaskId;
}
