/*
 * Looping banner adapter for a RollPagerView, backed by a list of NoticeBean. getRealCount reports
 * the list size, or zero when no list is set. getView builds a full-size ImageView for each page
 * and loads the notice's mobile image into it with Glide. Tapping a page opens either
 * NoticeActivity or BookDetailActivity, depending on the notice type. setData and appendData
 * change the list and notify the pager.
 */
package com.belvador.happyread.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.adapter.LoopPagerAdapter;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.home.NoticeActivity;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.NoticeBean;

import java.util.ArrayList;

public class HomeLoopAdapter1 extends LoopPagerAdapter {

    public HomeLoopAdapter1(RollPagerView viewPager) {
        super(viewPager);
    }

    private ArrayList<NoticeBean> _data;

    @Override
    protected int getRealCount() {
        return _data ==null ? 0 : _data.size();
    }

    public void setData(ArrayList<NoticeBean> data) {
        _data = data;
        notifyDataSetChanged();
    }

    public ArrayList<NoticeBean> getData() {
        return _data;
    }

    /**
     * Null or empty input is ignored without a refresh. When no list exists yet, the given list
     * itself becomes the backing list, so later appends add to the caller's list as well.
     */
    public void appendData(ArrayList<NoticeBean> data) {
        if(data == null || data.size() == 0) {
            return;
        }

        if(_data == null) {
            _data = data;
        }else {
            _data.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(ViewGroup container, final int position) {

        final Context context = container.getContext();
        ImageView view = new ImageView(context);
        // The URL is read at bind time and reused by the click handler, while the bean itself is
        // looked up again from _data at click time.
        final String imageUrl = _data.get(position).QiniuMobileImageUrl;
        Glide.with(context)
                .load(imageUrl)
                .asBitmap()
                .placeholder(R.drawable.img_def_loadimg)
                .centerCrop()
                .into(view);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoticeBean bean = _data.get(position);
                if(bean != null) {
                    // NoticeType 1 opens the notice page with the id as a string plus the image
                    // URL, title and Introduce. Any other type is treated as a book link and opens
                    // the book detail page.
                    if(bean.NoticeType==1){
                        //点图进入公告界面
                        Intent intent_Introduce = new Intent(context, NoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("noticeId", bean.NoticeId + "");
                        bundle.putString("url", imageUrl);
                        bundle.putString("title", bean.Title);
                        bundle.putString("Introduce", bean.Introduce);
                        intent_Introduce.putExtras(bundle);
                        context.startActivity(intent_Introduce);
                    }else {
                        //点图进入书籍详情界面
                        Intent intent_Introduce = new Intent(context, BookDetailActivity.class);
                        // The detail page gets a BookBean holding only the book id, together with
                        // type 0 and the bookId extra.
                        BookBean bookBean = new BookBean();
                        bookBean.setId(bean.BookId);
                        intent_Introduce.putExtra("type", 0);
                        intent_Introduce.putExtra("bookId", bean.BookId);
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("bookBean", bookBean);
                        intent_Introduce.putExtras(mBundle);
                        context.startActivity(intent_Introduce);
                    }
                }
            }
        });
        return view;
    }
}
