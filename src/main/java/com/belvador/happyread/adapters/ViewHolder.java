/*
 * Caches an option row's container, class label and tick image for OptionsAdapter.
 */
package com.belvador.happyread.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class ViewHolder {
    LinearLayout ll_container;
    TextView tv_class;
    ImageView iv_select;
}
