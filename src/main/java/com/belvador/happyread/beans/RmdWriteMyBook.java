/*
 * Holds the values for writing a book recommendation, set once through the constructor, with no
 * getters or setters.
 */
package com.belvador.happyread.beans;

public class RmdWriteMyBook {
    public RmdWriteMyBook(int bookId, String bookName, String author, String imageUrl, String press, String introduce, String classIds) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.author = author;
        // The imageUrl argument is kept in the imagedata field, so the stored name differs from
        // the parameter name.
        this.imagedata = imageUrl;
        this.press = press;
        this.introduce = introduce;
        this.classIds = classIds;
    }

    private int bookId;
    private String bookName;           //书籍名称
    private String imagedata;           //图片地址
    private String press;              //出版社
    private String author;             //作者
    private String introduce;           //一句话简介
    private String classIds;            // 推荐班级id
}
