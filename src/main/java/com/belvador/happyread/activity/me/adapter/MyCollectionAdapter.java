/*
 * Binds collected books into list rows. Each row shows a cover loaded by Glide, a name cut to
 * eight characters and, unless the adapter was built with mode 1, the date the book was collected.
 * Rows keep their child views in a holder stored as the view's tag, so inflation and lookups
 * happen only when a row is first created. When the base adapter's empty flag is set, its own view
 * is shown instead.
 */
package com.belvador.happyread.activity.me.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.MyCollectionItemBean;
import com.belvador.happyread.utils.SystemInfo;

public class MyCollectionAdapter extends MRBaseAdapter<MyCollectionItemBean.CollectionListBean.BookListBean>
{
    /**
     * Mode 1 hides the date and item layout in every row. Any other value, including the default 0
     * from the one-argument constructor, shows the date.
     */
    private int mode;
    private Context context;
    public MyCollectionAdapter(Context c)
    {
        context = c;
    }

    public MyCollectionAdapter(Context c,int m)
    {
        context = c;
        mode = m;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // When the base adapter has flagged an empty list, its view is returned instead of a book
        // row.
        if(_needShowEmptyView)
        {
            return super.getView(position, convertView, parent);
        }

        final MyCollectionItemBean.CollectionListBean.BookListBean rmdMyBookBean = _data.get(position);

        try
        {
            MyHolder myHolder;

            // A fresh row is inflated and its child views cached in a holder set as the tag.
            // Recycled rows read that holder back.
            if (checkVeiwNull(convertView))
            {
                myHolder = new MyHolder();
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_bookitem, parent, false);
                myHolder.itemImage = (ImageView) convertView.findViewById(R.id.itemImage);
                myHolder.itemText = (TextView) convertView.findViewById(R.id.itemText);
                myHolder.itemDate = (TextView) convertView.findViewById(R.id.itemDate);
                myHolder.itemCount = (TextView) convertView.findViewById(R.id.itemCount);
                myHolder.itemPrice = (TextView) convertView.findViewById(R.id.itemPrice);
                myHolder.itemLayout = (LinearLayout)convertView.findViewById(R.id.itemLayout);

                convertView.setTag(myHolder);
            }
            else
            {
                myHolder = (MyHolder)convertView.getTag();
            }

            //显示图片
            Glide.with(context)
                    .load(rmdMyBookBean.getImageUrl())
                    .asBitmap()
                    .placeholder(R.drawable.img_def_loadimg)
                    .centerCrop()
                    .into( myHolder.itemImage);

            String bkName = rmdMyBookBean.getBookName();
            // Names longer than eight characters keep their first eight plus an ellipsis, so a
            // ten-character name shows as eight characters followed by "...".
            if(bkName.length() > 8)
                bkName = bkName.substring(0,8) + "...";

            myHolder.itemText.setText(bkName);

            // In mode 1 both views are hidden rather than filled. Otherwise the creation time is
            // formatted as year-month-day.
            if(mode == 1) {
                myHolder.itemLayout.setVisibility(View.GONE);
                myHolder.itemDate.setVisibility(View.GONE);
            }
            else
                myHolder.itemDate.setText(SystemInfo.getDateString(rmdMyBookBean.getCreateTime(), "yyyy-MM-dd"));

        }
        catch (Exception ex)
        {
            // Any failure while binding is logged under the viewError tag and the view is returned
            // as it stands. Appending the empty string means a null message still logs as text.
            Log.e("viewError", ex.getMessage()+"");
        }

        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only once per inflated row.
     */
    private class MyHolder
    {
        public ImageView itemImage;
        public TextView itemText;
        public TextView itemDate;
        public TextView itemCount;
        public TextView itemPrice;
        public LinearLayout itemLayout;
    }
}
