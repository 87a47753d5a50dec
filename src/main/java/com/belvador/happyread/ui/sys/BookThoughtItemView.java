/*
 * Row view for one BookThoughtBean: showBookThoughtItemView stores the bean as the view's tag and
 * shows the author's real name and content, and the click listener installed in onFinishInflate
 * reads that tag back to open BookThoughtDetailActivity. The tag is the only state the two share,
 * so a click always opens the bean that was last bound. The click handler casts the context to
 * BookDetailActivity, so the view must be inflated inside that activity.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.beans.BookThoughtBean;

public class BookThoughtItemView extends RelativeLayout {

    private TextView _userName;
    private TextView _thoughtContent;

    public BookThoughtItemView(Context context) {
        super(context);
    }

    public BookThoughtItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookThoughtItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _userName = (TextView) findViewById(R.id.userName);
            _thoughtContent = (TextView) findViewById(R.id.thoughtContent);
            View.OnClickListener listener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is null until a bean is bound, or after null is bound, and clicks
                    // then do nothing.
                    BookThoughtBean bookThoughtBean = (BookThoughtBean) getTag();
                    if (bookThoughtBean != null) {
                        // This cast throws ClassCastException under any other host; the host
                        // supplies the book name, which is passed along with the thought's feelId.
                        BookDetailActivity detailActivity = (BookDetailActivity) getContext();
                        Intent bookDetailIntent = new Intent(detailActivity, BookThoughtDetailActivity.class);
                        bookDetailIntent.putExtra("bookName", detailActivity.getBookName());
                        bookDetailIntent.putExtra("feelId", bookThoughtBean.getFeelId());
                        detailActivity.startActivity(bookDetailIntent);
                    }
                }
            };
            setOnClickListener(listener);
        }
    }

    public void showBookThoughtItemView(BookThoughtBean bookThoughtBean) {
        // The tag is set before the null check, so binding null also stops clicks from opening the
        // previously bound bean.
        setTag(bookThoughtBean);
        if (bookThoughtBean != null) {
            if (_userName != null)
                _userName.setText(bookThoughtBean.getRealName());
            if (_thoughtContent != null)
                _thoughtContent.setText(bookThoughtBean.getContentShow());
        }
    }
}
