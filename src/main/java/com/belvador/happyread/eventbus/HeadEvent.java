/*
 * Event carrying a single message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class HeadEvent {
    private String mMsg;
    public HeadEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
