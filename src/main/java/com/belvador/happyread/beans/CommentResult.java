/*
 * Carries a result code with its message, a feel id, and the counters numberCount, readtesttimes
 * and booktesttimes. These are filled through setters and read through getters. isOk is the
 * success test on the code.
 */
package com.belvador.happyread.beans;

public class CommentResult {
    private String msg;
    private int result;
    private int feelId;
    private int numberCount;
    private int readtesttimes;
    private int booktesttimes;

    public int getNumberCount() {
        return numberCount;
    }

    public void setNumberCount(int numberCount) {
        this.numberCount = numberCount;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Only a result of exactly 1 counts as success, so an unset result of 0 reads as failure.
     */
    public boolean isOk() {
        return result == 1;
    }

    public int getFeelId() {
        return feelId;
    }

    public void setFeelId(int feelId) {
        this.feelId = feelId;
    }

    public int getReadtesttimes() {
        return readtesttimes;
    }

    public void setReadtesttimes(int readtesttimes) {
        this.readtesttimes = readtesttimes;
    }

    public int getBooktesttimes() {
        return booktesttimes;
    }

    public void setBooktesttimes(int booktesttimes) {
        this.booktesttimes = booktesttimes;
    }
}
