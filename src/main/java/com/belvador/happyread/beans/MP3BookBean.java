/*
 * Serializable link between a book music entry and its book, holding the book's image URL and
 * name. It has plain getters and setters. BookMusicID and BookId are separate ids, and both are 0
 * when unset.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;

public class MP3BookBean implements Serializable {

    private int BookMusicID;
    private int BookId;
    private String ImageUrl;
    private String BookName;

    public int getBookMusicID() {
        return BookMusicID;
    }

    public void setBookMusicID(int bookMusicID) {
        BookMusicID = bookMusicID;
    }

    public int getBookId() {
        return BookId;
    }

    public void setBookId(int bookId) {
        BookId = bookId;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }
}
