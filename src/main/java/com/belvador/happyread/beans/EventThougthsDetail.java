/*
 * Holds content, a list of image strings, an Id, the counters Good and Look, and an IsGood int.
 * addGood is the only accessor that changes a value relative to its current one.
 */
package com.belvador.happyread.beans;

import java.util.ArrayList;

public class EventThougthsDetail {

    private String Content;
    private int Good;
    private int Look;
    private int IsGood;
    private int Id;
    private ArrayList<String> ImagesList;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getIsGood() {
        return IsGood;
    }

    public void setIsGood(int isGood) {
        IsGood = isGood;
    }

    public ArrayList<String> getImagesList() {
        return ImagesList;
    }

    public void setImagesList(ArrayList<String> imagesList) {
        ImagesList = imagesList;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public int getGood() {
        return Good;
    }

    /**
     * Adds to Good in place, unlike setGood, which overwrites it. For example, Good 5 with
     * goodCount 1 becomes 6, and a negative count lowers it.
     */
    public void addGood(int goodCount)
    {
        Good += goodCount;
    }

    public void setGood(int good) {
        Good = good;
    }

    public int getLook() {
        return Look;
    }

    public void setLook(int look) {
        Look = look;
    }
}
