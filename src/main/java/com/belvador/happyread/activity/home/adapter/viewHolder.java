/*
 * Holds the four views of one promoted-book row so PromoteBookAdapter can skip repeated lookups.
 */
package com.belvador.happyread.activity.home.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class viewHolder {
    public ImageView img_book_pic;
    public TextView promote_bookname;
    public TextView promote_author;
    public TextView promote_press;
}
