/*
 * Event carrying a single message string, read back through getMsg.
 */
package com.belvador.happyread.eventbus;

public class MessageComeEvent {
    private String mMsg;

    public MessageComeEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
