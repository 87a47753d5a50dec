/*
 * Binds each RankingBean to an item_ranking row of a ranking list: ranks 1 to 3 get a medal image
 * and later ranks a number, followed by the user's photo, name, title and flower count. Child
 * views are looked up once, cached in the inner viewHolder kept as the view's tag, and refilled
 * when a row is reused. Tapping a row's ly1 container opens PersonalHomePage for that row's user.
 * While _needShowEmptyView is set, the base adapter's getView supplies the row instead.
 */
package com.belvador.happyread.activity.ranking.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.RankingBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingAdapter extends MRBaseAdapter<RankingBean> {

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View view;
        viewHolder viewHolder;
        // In the empty state no RankingBean is read, so _data is not touched.
        if (_needShowEmptyView) {
            view = super.getView(position, convertView, parent);
        } else {
            // When checkVeiwNull(convertView) is true, a fresh row is inflated with attachToRoot
            // false because the ListView adds the row itself. Otherwise the holder is read back
            // from the tag set below.
            if (checkVeiwNull(convertView)) {
                viewHolder = new viewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_ranking, parent,
                        false);
                viewHolder.ly1 = (RelativeLayout) view.findViewById(R.id.ly1);
                viewHolder.img_index = (ImageView) view.findViewById(R.id.img_index);
                viewHolder.txt_index = (TextView) view.findViewById(R.id.txt_index);
                viewHolder.image_head = (CircleImageView) view.findViewById(R.id.image_head);
                viewHolder.txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
                viewHolder.txt_user_level = (TextView) view.findViewById(R.id.txt_user_level);
                viewHolder.txt_flower = (TextView) view.findViewById(R.id.txt_flower);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (viewHolder) view.getTag();
            }

            final RankingBean bean = _data.get(position);

            // Each rank branch sets the visibility of both txt_index and img_index, because a
            // reused row may still carry the opposite state from its previous rank.
            if(bean.getRowIndex() == 1){
                viewHolder.txt_index.setVisibility(View.GONE);
                viewHolder.img_index.setVisibility(View.VISIBLE);
                viewHolder.img_index.setImageResource(R.drawable.icon_ranking_1st);
            }
            if(bean.getRowIndex() == 2){
                viewHolder.txt_index.setVisibility(View.GONE);
                viewHolder.img_index.setVisibility(View.VISIBLE);
                viewHolder.img_index.setImageResource(R.drawable.icon_ranking_2nd);
            }
            if(bean.getRowIndex() == 3){
                viewHolder.txt_index.setVisibility(View.GONE);
                viewHolder.img_index.setVisibility(View.VISIBLE);
                viewHolder.img_index.setImageResource(R.drawable.icon_ranking_3rd);
            }
            // Example: rowIndex 7 hides the medal and shows "7". Joining with "" hands setText a
            // string.
            if(bean.getRowIndex() > 3){
                viewHolder.txt_index.setVisibility(View.VISIBLE);
                viewHolder.img_index.setVisibility(View.GONE);
                viewHolder.txt_index.setText(bean.getRowIndex() + "");
            }

            // Glide shows img_photo_def until the photo has loaded, then center-crops the bitmap
            // into the circular head view.
            Glide.with(parent.getContext()).load(bean.getPhotoStr()).asBitmap().placeholder(R.drawable.img_photo_def).centerCrop().into(viewHolder.image_head);
            viewHolder.txt_user_name.setText(bean.getRealName());
            viewHolder.txt_user_level.setText(bean.getMyTitle());
            viewHolder.txt_flower.setText(bean.getFlowerNumber() + "");

            // A new listener is set on every bind, so a reused row opens the page of its current
            // bean and not the bean it showed before. The user id is sent as a string under "uid".
            viewHolder.ly1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(parent.getContext(), PersonalHomePage.class);
                    intent.putExtra("uid", bean.getUserId()+"");
                    parent.getContext().startActivity(intent);
                }
            });

        }

        return view;
    }

    /**
     * Holds one ranking row's child views. RankingAdapter's tags store this inner class, not the
     * package-level viewHolder.
     */
    class viewHolder {
        private RelativeLayout ly1;
        private ImageView img_index;
        private TextView txt_index, txt_user_name, txt_user_level, txt_flower;
        private CircleImageView image_head;
    }

}
