/*
 * Event carrying a single message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class PushEvent {
    private String mMsg;
    public PushEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
