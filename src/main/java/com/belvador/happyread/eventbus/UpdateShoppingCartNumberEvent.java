/*
 * Event carrying a single message string, returned unchanged by getMsg.
 */
package com.belvador.happyread.eventbus;

public class UpdateShoppingCartNumberEvent {
    private String mMsg;
    public UpdateShoppingCartNumberEvent(String msg){
        mMsg = msg;
    }

    public String getMsg(){
        return mMsg;
    }
}
