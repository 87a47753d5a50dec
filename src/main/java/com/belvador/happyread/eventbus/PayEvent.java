/*
 * Event carrying a single message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class PayEvent {

    private String mMsg;
    public PayEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
