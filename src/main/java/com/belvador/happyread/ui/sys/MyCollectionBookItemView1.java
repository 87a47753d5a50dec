/*
 * Fills a book card with the cover, name, introduction and the flower, like and reader counts from
 * a collection bean. The child views are found once in onFinishInflate. showCollectionBookItemView
 * then stores the bean as the tag and writes each field into its view, skipping any view that was
 * not found. Nothing is registered for clicks here.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.MyCollectionBookBean;
import com.belvador.happyread.utils.Utility;

public class MyCollectionBookItemView1 extends RelativeLayout {
    private PopupWindow selectPopupWindow;
    private ImageView iv_book_bg;
    private TextView tv_book_name, tv_introduce, tv_flower, tv_zan, tv_read_count, tab_quiz;

    public MyCollectionBookItemView1(Context context) {
        super(context);
    }

    public MyCollectionBookItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollectionBookItemView1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups are skipped in the layout editor, so the fields stay null there and every write
        // below is guarded.
        if (!isInEditMode()) {
            iv_book_bg = (ImageView) findViewById(R.id.iv_book_bg);
            tv_book_name = (TextView) findViewById(R.id.tv_book_name);
            tv_introduce = (TextView) findViewById(R.id.tv_introduce);
            tv_flower = (TextView) findViewById(R.id.tv_flower);
            tv_zan = (TextView) findViewById(R.id.tv_zan);
            tv_read_count = (TextView) findViewById(R.id.tv_read_count);
        }
    }

    public void showCollectionBookItemView(MyCollectionBookBean bookBean) {
        // The bean is kept as the tag even when it is null, but a null bean leaves the previous
        // contents displayed.
        setTag(bookBean);

        if (bookBean != null) {
            if (iv_book_bg != null) {
                // There is no centre crop here, so the cover is scaled by the ImageView's own
                // scale type.
                Glide.with(getContext())
                        .load(bookBean.getImageUrl())
                        .placeholder(R.drawable.book_default)
                        .into(iv_book_bg);
            }

            if (tv_book_name != null) {
                tv_book_name.setText(bookBean.getBookName());
            }
            if (tv_introduce != null) {
                tv_introduce.setText(bookBean.Introduce);
            }

            if (tv_flower != null) {
                // Concatenating with an empty string turns the count into text, so TextView's int
                // overload, which treats its argument as a string resource id, is never used.
                tv_flower.setText("" + bookBean.FlowerCount);
            }
            if (tv_zan != null) {
                tv_zan.setText(Utility.showData(bookBean.GoodCount));
            }
            if (tv_read_count != null) {
                // The reader-count suffix is appended after Utility.showData has formatted the
                // number.
                tv_read_count.setText(Utility.showData(bookBean.ReadCount) + "人读过");
            }
        }
    }
}
