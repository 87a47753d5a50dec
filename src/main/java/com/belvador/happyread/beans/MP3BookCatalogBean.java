/*
 * Holds one section of an audio book with its MP3 URL, plus a playing flag that defaults to false
 * and is changed only through setPlaying.
 */
package com.belvador.happyread.beans;

/**
 * 有声读物的一节
 */
public class MP3BookCatalogBean {
    private int BookID;
    private String Name;
    private String Mp3Url;
    /**
     * Starts false for each new instance and stays so until setPlaying changes it.
     */
    private boolean playing;

    public int getBookID() {
        return BookID;
    }

    public void setBookID(int bookID) {
        BookID = bookID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getMp3Url() {
        return Mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        Mp3Url = mp3Url;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
