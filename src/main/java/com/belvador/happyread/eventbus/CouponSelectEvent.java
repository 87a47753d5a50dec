/*
 * Event pairing a message string with a CouponItemBean; both are set once in the constructor and
 * only read afterwards.
 */
package com.belvador.happyread.eventbus;

import com.belvador.happyread.beans.CouponItemBean;

public class CouponSelectEvent {
    private String mMsg;
    private CouponItemBean mBean;

    /**
     * The bean is stored as given, so a null bean reaches getBean unchanged.
     */
    public CouponSelectEvent(String msg, CouponItemBean bean){
        mMsg = msg;
        mBean = bean;
    }

    public String getMsg(){
        return mMsg;
    }
    public CouponItemBean getBean(){
        return mBean;
    }
}
