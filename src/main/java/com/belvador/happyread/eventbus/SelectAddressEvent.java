/*
 * Event pairing a message string with an AddressBean; both are set once and read through getMsg
 * and getmBean.
 */
package com.belvador.happyread.eventbus;

import com.belvador.happyread.beans.AddressBean;

public class SelectAddressEvent {

    private String mMsg;
    private AddressBean mBean;
    /**
     * The bean is stored as given, so a null bean comes back unchanged from getmBean.
     */
    public SelectAddressEvent(String msg, AddressBean bean){
        mMsg = msg;
        mBean = bean;
    }

    public String getMsg(){
        return mMsg;
    }
    public AddressBean getmBean(){
        return mBean;
    }
}
