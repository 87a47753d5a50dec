/*
 * List adapter for recommended books, showing each RmdMyBookBean as a name, author, press and
 * cover image. Rows reuse a viewHolder kept in the view tag, and when _needShowEmptyView is set
 * the base adapter's own view is returned instead. Within this class the width field is only
 * stored and returned.
 */
package com.belvador.happyread.activity.home.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.RmdMyBookBean;

public class PromoteBookAdapter extends MRBaseAdapter<RmdMyBookBean> {

    private int width = 0;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if(_needShowEmptyView){
            return super.getView(position,convertView,parent);
        }else{
            viewHolder holder;
            // A new row has its four views looked up once and cached in the holder; a recycled row
            // takes the holder back from its tag.
            if(checkVeiwNull(convertView)){
                holder=new viewHolder();
                convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.promote_book_item,parent,false);
                holder.promote_bookname=(TextView) convertView.findViewById(R.id.promote_bookname);
                holder.promote_author=(TextView)convertView.findViewById(R.id.promote_author);
                holder.promote_press=(TextView)convertView.findViewById(R.id.promote_press);
                holder.img_book_pic=(ImageView) convertView.findViewById(R.id.img_book_pic);
                convertView.setTag(holder);
            }else{
                holder=(viewHolder) convertView.getTag();
            }
            RmdMyBookBean bean=getData().get(position);
            holder.promote_bookname.setText(bean.getBookName());
            holder.promote_author.setText(bean.getAuthor());
            holder.promote_press.setText(bean.getPress());
            // The cover loads as a bitmap, center-cropped, with book_default shown until it
            // arrives. The request targets the holder's ImageView, so a recycled row shows the new
            // book's cover.
            Glide.with(parent.getContext())
                    .load(bean.getImageUrl())
                    .asBitmap()
                    .placeholder(R.drawable.book_default)
                    .centerCrop()
                    .into(holder.img_book_pic);

        }
        return convertView;
    }
}
