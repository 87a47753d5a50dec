/*
 * Shows a formatted original price after a prefix and strikes it through when the formatted price
 * is non-empty.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvador.happyread.utils.Utility;

public class OriginalPriceView extends TextView {
    public OriginalPriceView(Context context) {
        super(context);
    }

    public OriginalPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OriginalPriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPrice(String prefix, float price){
        String currentPrice = Utility.formatPrice(price);
        setText(prefix + currentPrice);
        if(!TextUtils.isEmpty(currentPrice)){
            // setFlags replaces the whole flag set with anti-aliasing plus strike-through, so the
            // prefix is struck through along with the price.
            getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
