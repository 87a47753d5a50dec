/*
 * Binds one BookBean to a book row: onFinishInflate looks up the cover image and four text views
 * by id, and showBookView later fills them from the bean. Every view reference is null-checked
 * before use, because the lookups are skipped in the layout editor and findViewById returns null
 * for an id missing from the layout. Calling showBookView before inflation has finished, or with a
 * null bean, therefore writes nothing.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.utils.Utility;

public class BookItemView extends LinearLayout {

    private ImageView _bookPic;
    private TextView _bookName;
    private TextView _bookPrice;
    private TextView _bookFlowernumbere;
    private TextView _bookReadcounte;

    public BookItemView(Context context) {
        super(context);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview the lookups are skipped, so all five fields stay null
        // there.
        if (!isInEditMode()) {
            _bookPic = (ImageView) findViewById(R.id.img_book_pic);
            _bookName = (TextView) findViewById(R.id.txt_book_name);
            _bookPrice = (TextView) findViewById(R.id.txt_book_price);
            _bookFlowernumbere = (TextView) findViewById(R.id.txt_book_flowernumbere);
            _bookReadcounte = (TextView) findViewById(R.id.txt_book_readcount);
        }
    }

    public void showBookView(BookBean book) {
        if (book != null) {
            // Glide loads the cover asynchronously into the image view and shows book_default
            // while it loads.
            if (_bookPic != null)
                Glide.with(getContext()).load(book.getImg_url()).placeholder(R.drawable.book_default).into(_bookPic);
            if (_bookName != null)
                _bookName.setText(book.getName());

            // A discount price of exactly 0 is treated as no discount: with discount 0 and price
            // 12.5, the formatted 12.5 is shown.
            float price = book.getDiscountPrice();
            if (price == 0)
                price = book.getPrice();
            if (_bookPrice != null)
                _bookPrice.setText(Utility.formatPrice(price));

            // The same zero fallback applies here: a flower_number of 0 falls back to
            // getFlowerCount.
            int flowerNumber = book.getFlower_number();
            if (flowerNumber == 0)
                flowerNumber = book.getFlowerCount();
            if (_bookFlowernumbere != null) {
                _bookFlowernumbere.setText(Utility.showData(flowerNumber));
            }
            // The read count is followed by a fixed label meaning "people have read".
            if (_bookReadcounte != null)
                _bookReadcounte.setText(Utility.showData(book.getRead_number()) + "人读过");
        }
    }
}
