/*
 * Same request body as WriteThoughtsConent plus a list of image strings. The list reference is
 * stored as given, so any later change the caller makes to that list shows through here.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class WriteThoughtsConentAndImage {

    private int bookId;   //图书Id
    private String content;      //内容
    private int comeFrom;       //评论来源
    private ArrayList<String>  imagedata;

    public WriteThoughtsConentAndImage(int bookId, String content, int comeFrom, ArrayList<String> imagedata) {
        this.bookId = bookId;
        this.content = content;
        this.comeFrom = comeFrom;
        this.imagedata = imagedata;
    }
}
