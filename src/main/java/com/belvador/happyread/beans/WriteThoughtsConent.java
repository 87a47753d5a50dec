/*
 * Request body for a text reflection on a book. Its three fields are set once in the constructor
 * and have no getters, so they can only be read by reflection, as a field-based JSON serializer
 * does.
 */
package com.belvador.happyread.beans;

public class WriteThoughtsConent {

    private int bookId;// 图书Id
    private String content;// 内容
    private int comeFrom;//评论来源


    public WriteThoughtsConent(int bookId, String content, int comeFrom) {
        this.bookId = bookId;
        this.content = content;
        this.comeFrom = comeFrom;
    }
}
