/*
 * Shows reader reviews (BookThoughtBean) in a RecyclerView, one inflated BookThoughtItemView row
 * per list item. onBindViewHolder fills the writer's name, content, time, an optional teacher
 * remark and the avatar, and wires one shared click listener to them. Avatar and name open the
 * writer's PersonalHomePage, and the other fields open BookThoughtDetailActivity. That second path
 * casts the adapter's context to BookDetailActivity, so the adapter must be created with that
 * activity. setData and appendData replace or extend the list and refresh every row.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.beans.BookThoughtBean;
import com.belvador.happyread.ui.sys.BookThoughtItemView;
import com.belvador.happyread.ui.sys.MREmptyView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class BookThoughtItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * A raw list whose entries are cast to BookThoughtBean on bind, so any other element type
     * throws ClassCastException.
     */
    private List _data;
    protected MREmptyView _emptyView;
    /**
     * Recomputed by setData and appendData; getItemCount and view creation here do not consult it.
     */
    protected boolean _needShowEmptyView;
    private Context context;

    public BookThoughtItemAdapter(Context context){
        this.context = context;
    }

    /**
     * The item_book_thought layout's root must be a BookThoughtItemView, or this cast fails; every
     * position gets the same row type.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BookThoughtItemView itemView = (BookThoughtItemView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_thought,     parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        ViewHolder viewHolder = (ViewHolder) holder;
        final BookThoughtBean bookThoughtBean = (BookThoughtBean)_data.get(position);
        if(bookThoughtBean != null){
            // One listener serves every clickable child and decides by the clicked view's id.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    switch (v.getId()){
                        case R.id.image_head:
                        case R.id.userName:
                            Intent intent = new Intent(context, PersonalHomePage.class);
                            intent.putExtra("uid",bookThoughtBean.getUserId());
                            context.startActivity(intent);
                            break;
                        default:
                            BookDetailActivity detailActivity = (BookDetailActivity)context;
                            // The intent carries the book name from the hosting detail screen, the
                            // review's feelId, and a title made of a dash, the writer's name and a
                            // fixed suffix.
                            Intent bookDetailIntent = new Intent(detailActivity, BookThoughtDetailActivity.class);
                            bookDetailIntent.putExtra("bookName", detailActivity.getBookName());
                            bookDetailIntent.putExtra("feelId",bookThoughtBean.getFeelId());
                            bookDetailIntent.putExtra("userName","-"+bookThoughtBean.getRealName()+"的优秀读后感");
                            detailActivity.startActivity(bookDetailIntent);
                            break;
                    }

                }
            };
            if(bookThoughtBean != null){
                // Each view is null-checked because findViewById returns null when the layout
                // lacks that id.
                if(viewHolder._userName != null){
                    viewHolder._userName.setText(bookThoughtBean.getRealName());
                    viewHolder._userName.setOnClickListener(listener);
                }
                if(viewHolder._thoughtContent != null){
                    viewHolder._thoughtContent.setText(bookThoughtBean.getContent());
                    viewHolder._thoughtContent.setOnClickListener(listener);
                }
                if(viewHolder._publichTime != null){
                    viewHolder._publichTime.setText(bookThoughtBean.getPublichTime());
                    viewHolder._publichTime.setOnClickListener(listener);
                }
                if(viewHolder._teacher_content == null){

                }else{
                    // A non-empty remark makes the view visible. The teacher name plus a fixed
                    // suffix fills the book_thought format string, the remark is appended after
                    // formatting, and the whole string is parsed as HTML. An empty remark hides
                    // the view, so a recycled row never keeps an old one.
                    if(!bookThoughtBean.getPCCommentShow().equals("")){
                        viewHolder._teacher_content.setVisibility(View.VISIBLE);
                        viewHolder._teacher_content.setText(Html.fromHtml(String.format(context.getString(R.string.book_thought),
                                bookThoughtBean.getTeacherName()+"老师点评: ") + bookThoughtBean.getPCCommentShow()));
                        viewHolder._teacher_content.setOnClickListener(listener);
                    }else{
                        viewHolder._teacher_content.setVisibility(View.GONE);
                    }

                }

                if(viewHolder._image_head != null){
                    // Glide loads the avatar center-cropped, with the default photo shown until it
                    // arrives.
                    Glide.with(context)
                            .load(bookThoughtBean.getPhotoStr())
                            .placeholder(R.drawable.img_photo_def)
                            .centerCrop()
                            .into(viewHolder._image_head);
                    viewHolder._image_head.setOnClickListener(listener);
                }
            }


        }

    }

    /**
     * With no list the RecyclerView shows no rows at all.
     */
    @Override
    public int getItemCount() {
        return _data == null ? 0 : _data.size();
    }

    public void setEmptyView(MREmptyView emptyView)
    {
        _emptyView = emptyView;
    }

    /**
     * Caches the row's child views by id once per holder; a field stays null when the layout lacks
     * that id.
     */
    public class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView _userName;
        private TextView _thoughtContent;
        private TextView _publichTime;
        private TextView _teacher_content;
        private CircleImageView _image_head;
        public ViewHolder(View itemView) {
            super(itemView);
            _userName = (TextView)itemView.findViewById(R.id.userName);
            _thoughtContent = (TextView)itemView.findViewById(R.id.thoughtContent);
            _publichTime = (TextView)itemView.findViewById(R.id.publichTime);
            _teacher_content = (TextView)itemView.findViewById(R.id.teacher_content);
            _image_head = (CircleImageView)itemView.findViewById(R.id.image_head);

        }
    }

    /**
     * Keeps the list by reference and rebinds every row; an empty list flags empty mode only when
     * an empty view is set.
     */
    public void setData(ArrayList data)
    {
        _data = data;
        if (_data == null || _data.size() == 0) {
            if (_emptyView != null) {
                _needShowEmptyView = true;
            } else {
                _needShowEmptyView = false;
            }
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Null or empty input is ignored; otherwise the first list is adopted by reference, or the new
     * items are appended to it.
     */
    public void appendData(ArrayList data)
    {
        if (data == null || data.size() == 0) {
            return;
        }
        if (_data == null) {
            _data = data;
        } else {
            _data.addAll(data);
        }
        // Because data was non-empty, _data is non-empty here and empty mode is always cleared.
        if (_data == null || _data.size() == 0) {
            if (_emptyView != null) {
                _needShowEmptyView = true;
            } else {
                _needShowEmptyView = false;
            }
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }
}
