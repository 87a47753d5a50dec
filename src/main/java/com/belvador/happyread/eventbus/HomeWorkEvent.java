/*
 * Event with an optional message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class HomeWorkEvent {

    private String mMsg;
    public HomeWorkEvent(String msg){
        mMsg = msg;
    }

    /**
     * Leaves mMsg null, so getMsg returns null for events built this way.
     */
    public HomeWorkEvent(){

    }
    public String getMsg(){
        return mMsg;
    }
}
