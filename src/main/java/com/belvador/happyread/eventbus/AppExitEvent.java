/*
 * Event carrying a single message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class AppExitEvent {

    private String mMsg;
    public AppExitEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
