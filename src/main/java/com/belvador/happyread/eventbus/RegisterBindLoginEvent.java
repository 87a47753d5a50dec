/*
 * Event carrying a single message string, returned unchanged by getMsg.
 */
package com.belvador.happyread.eventbus;

public class RegisterBindLoginEvent {

    private String mMsg;
    public RegisterBindLoginEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
