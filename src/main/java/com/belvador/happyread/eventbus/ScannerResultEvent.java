/*
 * Event carrying one scanned text, returned by getResult.
 */
package com.belvador.happyread.eventbus;

public class ScannerResultEvent {

    private String _text;

    public ScannerResultEvent(String text) {
        this._text = text;
    }

    public String getResult() {
        return this._text;
    }
}
