/*
 * Event carrying a single message string, returned unchanged by getMsg.
 */
package com.belvador.happyread.eventbus;

public class BookOrderStatusEvent {

    private String mMsg;
    public BookOrderStatusEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
