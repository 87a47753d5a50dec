/*
 * Event carrying a single message string, returned unchanged by getMsg.
 */
package com.belvador.happyread.eventbus;

public class GiftOrderStatusEvent {

    private String mMsg;
    public GiftOrderStatusEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
