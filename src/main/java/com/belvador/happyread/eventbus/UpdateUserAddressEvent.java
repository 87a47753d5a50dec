/*
 * Event carrying a message and, optionally, an AddressBean with an int type, all set at
 * construction and read-only afterwards.
 */
package com.belvador.happyread.eventbus;

import com.belvador.happyread.beans.AddressBean;

public class UpdateUserAddressEvent {

    private String mMsg;
    private AddressBean mBean;
    private int mType;
    /**
     * Leaves the bean null and the type 0, so handlers that read getAddressBean must allow for
     * null.
     */
    public UpdateUserAddressEvent(String msg){
        mMsg = msg;
    }
    /**
     * The bean and type are stored as given, with no check on either.
     */
    public UpdateUserAddressEvent(String msg, AddressBean bean,int type){
        mMsg = msg;
        mBean = bean;
        mType = type;
    }

    public String getMsg(){
        return mMsg;
    }
    public AddressBean getAddressBean(){
        return mBean;
    }
    public int getType(){
        return mType;
    }
}
