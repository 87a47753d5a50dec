/*
 * Event carrying a message string and an int flag in a public field.
 */
package com.belvador.happyread.eventbus;

public class UpdateClassEvent {
    private String mMsg;
    public int flag;
    /**
     * flag keeps its default of 0 with this constructor.
     */
    public UpdateClassEvent(String msg){
        mMsg = msg;
    }
    public UpdateClassEvent(String msg, int flag){
        mMsg = msg;
        this.flag = flag;
    }

    public String getMsg(){
        return mMsg;
    }
}
