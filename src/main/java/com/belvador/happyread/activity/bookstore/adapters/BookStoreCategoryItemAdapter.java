/*
 * Feeds a RecyclerView with book rows whose layout resource is chosen by the caller, or with one
 * placeholder row in empty mode. setData, appendData and removeData update the list and the
 * _needShowEmptyView flag, then call notifyDataSetChanged. getItemCount and getItemViewType read
 * that flag, onCreateViewHolder picks the empty view or inflates the given layout, and
 * onBindViewHolder fills whichever book fields that layout contains. Cover images load through
 * Glide using the constructor's context, and row clicks go to the OnItemClickListener.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.CommentBean;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.Utility;

import java.util.ArrayList;

public class BookStoreCategoryItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Kept by reference from setData, or from appendData's first non-empty list, so later appends
     * grow the caller's own list.
     */
    private ArrayList<BookBean> _data;
    protected MREmptyView _emptyView;
    protected boolean _needShowEmptyView;
    /**
     * Layout resource inflated for every data row; it decides which holder fields exist.
     */
    private int _itemLayoutRes = 0;
    private int _recommedLastIndex = 0;
    private int _customLastIndex = 0;
    /**
     * A positive value overrides the parent's size as the empty view's minimum; at the default 0
     * the parent's current size is used.
     */
    private int _parentHeight = 0;
    private int _parentWidth = 0;
    private View bookItemView;
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private int categorySourceId = 0;


    /**
     * The context is used during binding to load images with Glide and to read string resources.
     */
    public BookStoreCategoryItemAdapter(int itemLayoutRes, Context context, int _categorySourceId)
    {
        _itemLayoutRes = itemLayoutRes;
        this.context = context;
        this.categorySourceId = _categorySourceId;
    }

    /**
     * View type -1 wraps the single shared _emptyView; every other type inflates _itemLayoutRes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        BookCategoryViewHolder holder = null;
        if (viewType == -1) {
            _emptyView.setMinimumHeight(_parentHeight > 0 ? _parentHeight : parent.getHeight());
            _emptyView.setMinimumWidth(_parentWidth > 0 ? _parentWidth : parent.getWidth());
            bookItemView = _emptyView;
            holder = new BookCategoryViewHolder(bookItemView);
        } else {
            // Inflated against the parent without attaching, so the layout's root parameters are
            // resolved for the RecyclerView while the RecyclerView still adds the view itself.
            bookItemView = LayoutInflater.from(parent.getContext()).inflate(_itemLayoutRes, parent, false);
            holder = new BookCategoryViewHolder(bookItemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position)
    {
        final BookCategoryViewHolder viewHolder = (BookCategoryViewHolder)holder;
        // No binding happens in empty mode or while no list is set; the one row getItemCount
        // reports for a null list stays blank.
        if (_data != null && !_needShowEmptyView) {
            final BookBean bookBean = _data.get(position);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (bookBean != null) {
                        Intent intent = new Intent(context, BookDetailActivity.class);

                        if(categorySourceId == R.string.bookstore_tab1){
                            Bundle b = new Bundle();
                            b.putSerializable("bookBean",bookBean);
                            intent.putExtra("bookId", bookBean.getId());
                            intent.putExtra("type",0);
                            intent.putExtras(b);
                        }else {
                            Bundle b = new Bundle();
                            b.putSerializable("bookBean",bookBean);
                            intent.putExtra("bookId",bookBean.getPromoteBookId());
                            intent.putExtra("type",1);
                            intent.putExtras(b);
                        }
                        context.startActivity(intent);
                    }
                }
            };

            // Book fields are filled only for a non-null entry; the row click handler further down
            // is set either way.
            if(_data.get(position) != null){
                // Each view is checked for null because findViewById returns null when the
                // caller's layout lacks that id, which lets one adapter serve layouts with
                // different field sets.
                if(viewHolder._bookPic != null)
                    Glide.with(context)
                            .load(_data.get(position).QiniuMobileImageUrl)
                            .placeholder(R.drawable.book_default)
                            .into(viewHolder._bookPic);
                if(viewHolder._bookName != null)
                    viewHolder._bookName.setText(bookBean.getName());
                if(viewHolder._bookPrice != null)
                    viewHolder._bookPrice.setText(Utility.formatPrice(bookBean.getDiscountPrice()));
                // Falls back to the flower count when the flower number is 0, e.g. flower_number 0
                // and flowerCount 12 shows Utility.showData(12); a nonzero flower_number wins.
                int flowNumber = bookBean.getFlower_number();
                if(flowNumber == 0){
                    flowNumber = bookBean.getFlowerCount();
                }
                if(viewHolder._bookFlowernumbere != null)
                    viewHolder._bookFlowernumbere.setText(Utility.showData(flowNumber));
                // The read count goes through Utility.showData and then gets a fixed text suffix.
                if(viewHolder._bookReadcounte != null)
                    viewHolder._bookReadcounte.setText(Utility.showData(bookBean.getRead_number()) + "人读过");
                if(viewHolder._likeBtn != null){
                    viewHolder._likeBtn.setText(String.valueOf(bookBean.getGoodCount()));
                }

                if(viewHolder._txt_book_brief != null){
                    // Html.fromHtml drops markup from the stored introduction and trim removes
                    // surrounding whitespace, so a null introduction leaves the old text in place.
                    String txtBook = bookBean.getIntroduce();
                    if(null != txtBook){
                        viewHolder._txt_book_brief.setText(Html.fromHtml(txtBook).toString().trim());
                    }

                }

                // The grade name is inserted into the book_readinggrade format string first, and
                // the result is then parsed as HTML so any markup in that resource is rendered.
                if(viewHolder._academic != null){
                    viewHolder._academic.setText(Html.fromHtml(String.format(context.getString(R.string.book_readinggrade),
                            bookBean.getGradeName())));
                }
            }

            // Passes the position and bean captured at this bind; every data-changing method here
            // calls notifyDataSetChanged, so rows are rebound after each change.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemClickListener(position,bookBean);
                    }
                }
            });

        }
    }

    /**
     * Empty mode yields 1; otherwise a null list also yields 1 and a list of n beans yields n.
     */
    @Override
    public int getItemCount() {
        int _realCount = _data == null ? 1 : _data.size();
        return _needShowEmptyView ? 1 : _realCount;
    }

    @Override
    public int getItemViewType(int position)
    {
        return _needShowEmptyView ? -1 : 1;
    }

    /**
     * setData and appendData enter empty mode for an empty list whether or not this was called,
     * and onCreateViewHolder then uses _emptyView, so set it before supplying empty data.
     */
    public void setEmptyView(MREmptyView emptyView)
    {
        _emptyView = emptyView;
    }

    /**
     * Caches the child views by id once per holder; a field stays null when the inflated layout
     * has no view with that id.
     */
    public class BookCategoryViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView _bookPic;
        private TextView _bookName;
        private TextView _bookPrice;
        private TextView _bookFlowernumbere;
        private TextView _bookReadcounte;
        private TextView _likeBtn;
        private TextView _academic;
        private TextView _tab_thought ;
        private TextView _tab_quiz;
        private TextView _txt_book_brief;

        public BookCategoryViewHolder(View itemView) {
            super(itemView);
            _bookPic = (ImageView)itemView.findViewById(R.id.img_book_pic);
            _bookName = (TextView)itemView.findViewById(R.id.txt_book_name);
            _bookPrice = (TextView)itemView.findViewById(R.id.txt_book_price);
            _bookFlowernumbere = (TextView)itemView.findViewById(R.id.txt_book_flowernumbere);
            _bookReadcounte = (TextView)itemView.findViewById(R.id.txt_book_readcount);
            _likeBtn = (TextView)itemView.findViewById(R.id.likeBtn);
            _academic = (TextView)itemView.findViewById(R.id.academic);
            _tab_thought = (TextView)itemView.findViewById(R.id.tab_thought);
            _tab_quiz = (TextView)itemView.findViewById(R.id.tab_quiz);
            _txt_book_brief = (TextView)itemView.findViewById(R.id.txt_book_brief);
        }
    }

    /**
     * Removes the first element equal to data by equals, decrements _customLastIndex, and
     * recomputes empty mode, which here requires an empty view to have been set.
     */
    public void removeData(CommentBean data){
        if (data == null || _data == null || _data.size() == 0) {
            return;
        }

        _data.remove(data);
        _customLastIndex--;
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
     * Keeps the list by reference; a null or empty list always switches to empty mode, then every
     * row is rebound.
     */
    public void setData(ArrayList data)
    {
        _data = data;
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = true;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    public void appendData(ArrayList data)
    {
        // Null or empty input changes nothing and triggers no refresh.
        if (data == null || data.size() == 0) {return;}
        if (_data == null) {
            _data = data;
        } else {
            _data.addAll(data);
        }
        // Since data was non-empty, _data is non-empty here and empty mode is always cleared.
        if (_data == null || _data.size() == 0) {
            _needShowEmptyView = true;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked row's adapter position and its BookBean.
     */
    public interface OnItemClickListener {
        void itemClickListener(int position,BookBean bookBean);
    }
}
