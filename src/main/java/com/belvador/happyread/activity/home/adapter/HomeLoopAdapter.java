/*
 * Supplies the pages of a looping RollPagerView carousel of books. Each page is an ImageView that
 * Glide fills from the book's image URL, and a tap opens BookDetailActivity for that book with
 * type 0. setData replaces the book list and refreshes the pager, and getRealCount reports the
 * list size, or 0 before any data is set.
 */
package com.belvador.happyread.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.beans.BookBean;

import java.util.ArrayList;

public class HomeLoopAdapter extends LoopPagerAdapter
{
    /**
     * Books shown as pages; stays null until setData is called, which getRealCount treats as zero
     * pages.
     */
    private ArrayList<BookBean> _data;

    public HomeLoopAdapter(RollPagerView viewPager)
    {
        super(viewPager);
    }

    public void setData(ArrayList<BookBean> data)
    {
        this._data = data;
        // Tells the pager that the list changed so it rebuilds its pages from the new data.
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, final int position)
    {
        // The click listener below keeps this context to start the detail activity.
        final Context context = container.getContext();

        ImageView view = new ImageView(context);
        // Position is used directly as an index into _data; the placeholder is shown until the
        // cover finishes loading.
        Glide.with(context).load(_data.get(position).getImg_url()).asBitmap()
             .placeholder(R.drawable.img_def_loadimg).centerCrop().into(view);

        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(context, BookDetailActivity.class);
                // Reads _data when the tap happens, not when the page was built, so after setData
                // the id comes from the new list at the same index.
                intent.putExtra("bookId", _data.get(position).getId());
                intent.putExtra("type", 0);
                context.startActivity(intent);
            }
        });
        return view;
    }

    @Override
    protected int getRealCount()
    {
        return _data == null ? 0 : _data.size();
    }
}
