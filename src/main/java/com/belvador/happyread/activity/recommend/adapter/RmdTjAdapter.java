/*
 * Binds RmdMyBookBean items to the item_recommend_bookitem grid cell: cover image, book name, and
 * either the creation date or nothing. The mode is set by the constructor and never changes; mode
 * 1 hides the date and the extra layout, while any other value, 0 included, shows the date. When
 * the base adapter needs an empty view, it supplies it instead.
 */
package com.belvador.happyread.activity.recommend.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chanven.lib.cptr.loadmore.GridViewWithHeaderAndFooter;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.RmdMyBookBean;
import com.belvador.happyread.utils.SystemInfo;

public class RmdTjAdapter extends MRBaseAdapter<RmdMyBookBean> {

    private Context context;
    private int mode;
    private GridViewWithHeaderAndFooter rmdGridView;

    /**
     * This constructor leaves mode at 0, so the date is shown.
     */
    public RmdTjAdapter(Context context) {
        this.context = context;
    }

    public RmdTjAdapter(Context context, int mode, GridViewWithHeaderAndFooter rmdGridView) {
        this.context = context;
        this.mode = mode;
        this.rmdGridView = rmdGridView;
    }

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // In the empty-view case, the base class builds the view and _data is not read.
        if (_needShowEmptyView) {
            return super.getView(position, converView, parent);
        } else {
            // The item is read outside the try block, so a bad position still throws.
            final RmdMyBookBean rmdMyBookBean = _data.get(position);
            // Any binding error is logged, and whatever converView holds at that point is
            // returned.
            try {
                MyHolder myHolder;
                if (checkVeiwNull(converView)) {
                    myHolder = new MyHolder();
                    converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_bookitem, parent, false);
                    myHolder.itemImage = (ImageView) converView.findViewById(R.id.itemImage);
                    myHolder.itemText = (TextView) converView.findViewById(R.id.itemText);
                    myHolder.itemDate = (TextView) converView.findViewById(R.id.itemDate);
                    myHolder.itemCount = (TextView) converView.findViewById(R.id.itemCount);
                    myHolder.itemPrice = (TextView) converView.findViewById(R.id.itemPrice);
                    myHolder.itemLayout = (LinearLayout) converView.findViewById(R.id.itemLayout);
                    converView.setTag(myHolder);
                } else {
                    myHolder = (MyHolder) converView.getTag();
                }
                // Images load through the context given to the constructor, not through the parent
                // view's context.
                Glide.with(context).load(rmdMyBookBean.getImageUrl()).asBitmap().placeholder(R.drawable.img_def_loadimg).centerCrop().into(myHolder.itemImage);
                String bkName = rmdMyBookBean.getBookName();
                myHolder.itemText.setText(bkName);
                // mode never changes after construction, so the views hidden here never need to be
                // made visible again when a row is recycled.
                if (mode == 1) {
                    myHolder.itemLayout.setVisibility(View.GONE);
                    myHolder.itemDate.setVisibility(View.GONE);
                } else {
                    // createTime is formatted as a date only, such as 2-digit month and day after
                    // the year, dropping any time of day.
                    myHolder.itemDate.setText(SystemInfo.getDateString(rmdMyBookBean.getCreateTime(), "yyyy-MM-dd"));
                }
            } catch (Exception e) {
                Log.e("viewError", "" + e.getMessage());
            }
            return converView;
        }
    }

    /**
     * Holds the six child views looked up once when a cell is inflated.
     */
    private class MyHolder {
        public ImageView itemImage;
        public TextView itemText;
        public TextView itemDate;
        public TextView itemCount;
        public TextView itemPrice;
        public LinearLayout itemLayout;
    }

}
