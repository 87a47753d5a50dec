/*
 * Event carrying a single message string, returned unchanged by getMsg.
 */
package com.belvador.happyread.eventbus;

public class BookOrderRefundEvent {

    private String mMsg;
    public BookOrderRefundEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
