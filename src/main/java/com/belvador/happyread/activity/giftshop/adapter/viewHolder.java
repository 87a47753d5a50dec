/*
 * Holds the views of one gift row, filled once by GiftShopAdapter at inflation and read back from
 * the row's tag when the row is reused.
 */
package com.belvador.happyread.activity.giftshop.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class viewHolder {
    public LinearLayout ly;
    public ImageView img_gift;
    public TextView txt_gift_name;
    public TextView txt_gift_score;
    public Button btn_gift;
}
