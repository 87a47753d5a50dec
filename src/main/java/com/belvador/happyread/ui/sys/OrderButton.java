/*
 * Builds a sort or filter tab from two text views: a label, and an arrow whose background is the
 * arrow image. Each instance reads its label, arrow images, colours, text size and arrow side from
 * XML attributes and registers itself in the static SystemInfo.OrderButtonList. checkedButton
 * resets every registered button with initArrow and then switches this one to the checked arrow
 * and colour with changeArrow. defaultButton only resets them all.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.utils.SystemInfo;

public class OrderButton extends LinearLayout {
    private TextView tv1, tv2;
    private int resourceId;
    private int Oriental;
    private boolean ShowArrow;
    private Drawable ImageSrc, CheckedImageSrc;
    private int TextSize;
    private int DefaultTextColor, CheckedTextColor;
    private int defaultResId, checkedResId;


    public OrderButton(Context context) {
        // Passing null attributes means every styled value below falls back to its default.
        this(context, null);
    }

    public OrderButton(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // These hold resolved colour values, not resource ids. They are the fallbacks when the
        // attributes give no text colours.
        defaultResId = getResources().getColor(R.color.color_666666);
        checkedResId = getResources().getColor(R.color.default_yellow);

        setBackgroundColor(getResources().getColor(R.color.transparent));

        setOrientation(LinearLayout.HORIZONTAL);


        setPadding(5, 5, 5, 5);

        tv1 = new TextView(context);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER_VERTICAL;
        tv1.setLayoutParams(p);

        LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p2.gravity = Gravity.CENTER_VERTICAL;
        // The negative margin pulls the arrow five pixels toward the label so the two read as one
        // control.
        p2.leftMargin = -5;
        tv2 = new TextView(context);
        tv2.setLayoutParams(p2);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OrderButton, 0, 0);

        // Attributes are read by position in the OrderButton styleable: 0 is show arrow (default
        // true), 1 the label, 2 the arrow side, 3 and 4 the default and checked arrow images, 5
        // and 6 the default and checked text colours, and 7 the text size (default 16, applied in
        // sp by setTextSize).
        ShowArrow = a.getBoolean(0, true);
        Oriental = a.getInt(2, 0);
        resourceId = a.getResourceId(1, 0);
        ImageSrc = a.getDrawable(3);
        CheckedImageSrc = a.getDrawable(4);
        DefaultTextColor = a.getColor(5, defaultResId);
        CheckedTextColor = a.getColor(6, checkedResId);
        TextSize = a.getInt(7, 16);
        if (!ShowArrow)
            tv2.setVisibility(View.GONE);


        // Side 0 places the label first with the arrow after it; any other value puts the arrow
        // first.
        if (Oriental == 0) {
            addView(tv1);
            addView(tv2);
        } else {
            addView(tv2);
            addView(tv1);
        }
        // Index 1 may hold a string resource or a literal. A resource id above 0 is used as a
        // resource; otherwise the raw string is read, and if it is absent the label stays empty.
        if (resourceId > 0) {
            tv1.setText(resourceId);
        } else {
            tv1.setText(a.getString(1));
        }
        // Every constructed button joins the shared list that checkedButton and defaultButton
        // walk.
        SystemInfo.OrderButtonList.add(this);

        // keep the arrow as tall as the label
        this.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                int h = tv1.getHeight();
                // only on a change: setHeight lays out again, which calls this again
                if (tv2.getHeight() != h) tv2.setHeight(h);
            }
        });
        // Applies the default colour, size and arrow so a new button starts unchecked.
        initArrow();
    }

    public void initArrow() {
        tv1.setTextColor(DefaultTextColor);
        tv1.setTextSize(TextSize);
        if (ShowArrow) {
            if (ImageSrc != null) {
                // With no arrow image attribute the built-in down arrow is used. When ShowArrow is
                // false the arrow view is hidden and gets no background.
                tv2.setBackgroundDrawable(ImageSrc);
            } else {
                tv2.setBackgroundResource(R.drawable.icon_more_down);
            }
        }


        invalidate();
        requestLayout();
    }

    public void changeArrow() {


        if (ShowArrow) {

            if (CheckedImageSrc != null) {
                // The checked state swaps to the checked image, or to the built-in up arrow, and
                // to the checked text colour.
                tv2.setBackgroundDrawable(CheckedImageSrc);
            } else {
                tv2.setBackgroundResource(R.drawable.icon_more_up);
            }
        }

        tv1.setTextColor(CheckedTextColor);
        tv1.setTextSize(TextSize);


        invalidate();
        requestLayout();

    }

    public void setText(String str) {
        tv1.setText(str);

        invalidate();
        requestLayout();

    }

    public void setTextColor(int resId) {

        // The argument is a colour resource id resolved here. It changes the label colour only
        // until the next initArrow or changeArrow, which reapply the colours read from the
        // attributes.
        tv1.setTextColor(getResources().getColor(resId));
        invalidate();
        requestLayout();

    }

    public void setCheckedTextColor(int resId) {

        checkedResId = resId;
        tv1.setTextColor(getResources().getColor(resId));
        invalidate();
        requestLayout();

    }

    public void setDefaultTextColor(int resId) {

        defaultResId = resId;
        tv1.setTextColor(getResources().getColor(resId));
        invalidate();
        requestLayout();

    }

    public void checkedButton() {

        // Every registered button is reset first, this one included, and then this one is checked,
        // so it is the only checked button in the list.
        for (OrderButton ob : SystemInfo.OrderButtonList) {
            ob.initArrow();
        }
        changeArrow();
    }

    public void defaultButton() {

        for (OrderButton ob : SystemInfo.OrderButtonList) {
            ob.initArrow();
        }
    }

}
