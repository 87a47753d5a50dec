/*
 * Feeds a RecyclerView with book-sheet rows built from BookSheetBean items. When the list is empty
 * and an empty view was supplied, it shows one placeholder row instead. setData and appendData
 * store the list, recompute _needShowEmptyView and call notifyDataSetChanged. getItemCount and
 * getItemViewType read that flag, and onCreateViewHolder then uses the empty view or inflates a
 * row layout. onBindViewHolder fills the title, read count, introduction, hint dot and a grid of
 * cover images, and forwards row clicks to the caller's OnItemClickListener.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.BookSheetBean;
import com.belvador.happyread.ui.groupimageview.GridImageView;
import com.belvador.happyread.ui.groupimageview.GridImageViewAdapter;
import com.belvador.happyread.ui.sys.MREmptyView;

import java.util.ArrayList;
import java.util.List;

public class BookSheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Holds the caller's list by reference rather than a copy, so appendData adds into that same
     * list; rows read it by adapter position.
     */
    private ArrayList<BookSheetBean> _data;
    /**
     * Replaced by a new list on every bind and handed to that row's image grid, so URLs never
     * carry over between rows.
     */
    private List<String> mPostList;
    private View view;
    protected MREmptyView _emptyView;
    /**
     * When true the adapter reports exactly one item of view type -1, rendered by _emptyView;
     * setData and appendData set it only when an empty view exists.
     */
    protected boolean _needShowEmptyView;
    /**
     * A positive value overrides the parent's size as the empty view's minimum; at the default 0
     * the parent's current size is used.
     */
    private int _parentHeight = 0;
    private int _parentWidth = 0;
    private OnItemClickListener mOnItemClickListener;

    /**
     * View type -1 wraps the shared _emptyView, sized to at least the parent; any other type
     * inflates item_school_recommend without a parent.
     */
    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyHolder holder = null;
        if (viewType == -1) {
            _emptyView.setMinimumHeight(_parentHeight > 0 ? _parentHeight : parent.getHeight());
            _emptyView.setMinimumWidth(_parentWidth > 0 ? _parentWidth : parent.getWidth());
            view= _emptyView;
            holder = new MyHolder(view);
        } else {
            view = View.inflate(parent.getContext(), R.layout.item_school_recommend, null);
            holder = new MyHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyHolder viewHolder = (MyHolder) holder;
        mPostList = new ArrayList<>();
        // Per-row grid adapter: Glide loads each URL center-cropped, showing the default book
        // image until it arrives; image views come from the base implementation unchanged.
        GridImageViewAdapter<String> mAdapter = new GridImageViewAdapter<String>() {

            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String s) {

                Glide.with(context).load(s)
                        .centerCrop()
                        .placeholder(R.drawable.book_default)
                        .into(imageView);
            }

            @Override
            protected ImageView generateImageView(Context context) {
                return super.generateImageView(context);
            }
        };

        // Nothing is bound in empty mode or while no list is set, which covers the single row
        // getItemCount reports for a null list.
        if (_data != null && !_needShowEmptyView) {
            final BookSheetBean schoolRecommenBean = _data.get(position);
            viewHolder.tv_title.setText(schoolRecommenBean.getSheetName());
            viewHolder.tv_read_count.setText(""+schoolRecommenBean.getReadCount());
            viewHolder.tv_introduce.setText(schoolRecommenBean.getPresentation());
            // A hint flag of 0 shows the red dot and any other value hides it, which also clears a
            // dot left on a recycled row.
            if(schoolRecommenBean.getHintFlag()==0){
                viewHolder.iv_red_point.setVisibility(View.VISIBLE);
            }else{
                viewHolder.iv_red_point.setVisibility(View.GONE);
            }
            // The comma-separated image field becomes URLs with a fixed prefix. Exactly three
            // names keep only the first two ("a,b,c" gives 2 URLs); any other count keeps all, so
            // "a,b" gives 2 and "a,b,c,d" gives 4.
            String[] imageUrlList = schoolRecommenBean.getImageUrl().split(",");
            if(imageUrlList.length == 3){
                for (int i = 0; i < 2; i++) {
                    Log.d("SchoolRecommendAdapter",imageUrlList[i]);
                    mPostList.add("http://img.example/" + imageUrlList[i]);
                }
            }else{
                for (int i = 0; i < imageUrlList.length; i++) {
                    Log.d("SchoolRecommendAdapter",imageUrlList[i]);
                    mPostList.add("http://img.example/" + imageUrlList[i]);
                }
            }
            viewHolder.imageView.setAdapter(mAdapter);
            viewHolder.imageView.setImagesData(mPostList
            );
            // The listener reports the position and bean captured at this bind; setData and
            // appendData both call notifyDataSetChanged, so rows are rebound after each change.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.itemClickListener(position,schoolRecommenBean);
                    }
                }
            });
        }
    }

    /**
     * Empty mode yields 1; otherwise a null list also yields 1, bound as a blank row, and a list
     * of n beans yields n.
     */
    @Override
    public int getItemCount() {
        int _realCount = _data == null ? 1 : _data.size();
        return _needShowEmptyView? 1 : _realCount;
    }

    @Override
    public int getItemViewType(int position) {
        return _needShowEmptyView ? -1 : 1;
    }

    /**
     * Call this before handing over an empty list, because setData and appendData check _emptyView
     * at that moment to decide on empty mode.
     */
    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    /**
     * Keeps the list by reference; a null or empty list enters empty mode only if an empty view is
     * set, and then every row is rebound.
     */
    public void setData(ArrayList data) {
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
     * Ignores null or empty input; otherwise adopts the given list when none is held, or appends
     * to the held one.
     */
    public void appendData(ArrayList data) {
        if (data == null || data.size() == 0) {
            return;
        }
        if (_data == null) {
            _data = data;
        } else {
            _data.addAll(data);
        }
        // Because data is non-empty here, _data ends up non-empty and empty mode is always
        // cleared.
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
     * Looks up the row's child views once per holder; onBindViewHolder skips these fields in empty
     * mode.
     */
    class MyHolder extends RecyclerView.ViewHolder {

        private GridImageView imageView;
        private ImageView iv_red_point;
        private TextView tv_read_count;
        private TextView tv_title;
        private TextView tv_introduce;

        public MyHolder(View itemView) {
            super(itemView);
            imageView = (GridImageView) itemView.findViewById(R.id.image);
            iv_red_point = (ImageView) itemView.findViewById(R.id.iv_red_point);
            tv_read_count = (TextView) itemView.findViewById(R.id.tv_read_count);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_introduce = (TextView) itemView.findViewById(R.id.tv_introduce);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Receives the clicked row's adapter position and its BookSheetBean.
     */
    public interface OnItemClickListener {
        void itemClickListener(int position,BookSheetBean bookSheet);
    }


}
