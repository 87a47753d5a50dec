/*
 * Event carrying one message string, returned by getMsg.
 */
package com.belvador.happyread.eventbus;

public class SpeechRecognizerEvent {
    String _msg = "";

    /**
     * Always replaces the field's initial value, so getMsg returns exactly what was passed,
     * including null.
     */
    public SpeechRecognizerEvent(String msg) {
        this._msg = msg;
    }

    public String getMsg() {
        return this._msg;
    }
}
