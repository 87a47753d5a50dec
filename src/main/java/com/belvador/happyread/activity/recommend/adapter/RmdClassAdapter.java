/*
 * Binds student rows to the item_recommend_clsitem layout: photo, name, assessment score,
 * reading-note status and a task-state badge. Rows are recycled through a holder kept in the view
 * tag. When the base adapter flags that an empty view is needed, the base class's view is returned
 * instead.
 */
package com.belvador.happyread.activity.recommend.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.PostStudentData;
import com.belvador.happyread.utils.Utility;

import de.hdodenhof.circleimageview.CircleImageView;

public class RmdClassAdapter extends MRBaseAdapter<PostStudentData> {

    @Override
    public View getView(int position, View converView, ViewGroup parent) {
        // In the empty-view case, _data is never read, so position does not need to be a valid
        // index.
        if (_needShowEmptyView) {
            return super.getView(position, converView, parent);
        } else {
            MyHolder myHolder;
            // The item is read before the view check, so a bad position fails before any
            // inflation.
            PostStudentData postStudentData = _data.get(position);
            // checkVeiwNull comes from the base adapter; a new row is inflated only when it
            // returns true, and the holder rides in the tag for later reuse.
            if (checkVeiwNull(converView)) {
                myHolder = new MyHolder();
                converView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_clsitem, parent, false);
                myHolder.itemFace = (CircleImageView) converView.findViewById(R.id.itemFace);
                myHolder.itemIcon = (ImageView) converView.findViewById(R.id.itemIcon);
                myHolder.itemText = (TextView) converView.findViewById(R.id.itemText);
                myHolder.itemScore1 = (TextView) converView.findViewById(R.id.itemScore1);
                myHolder.itemScore2 = (TextView) converView.findViewById(R.id.itemScore2);
                myHolder.itemStatus = (TextView) converView.findViewById(R.id.itemStatus);
                converView.setTag(myHolder);
            } else {
                myHolder = (MyHolder) converView.getTag();
            }
            // The placeholder covers the recycled row's previous photo until the new image loads;
            // centerCrop fills the circular frame.
            Glide.with(parent.getContext()).load(postStudentData.getPhotoStr()).asBitmap().placeholder(R.drawable.img_def_loadimg).centerCrop().into(myHolder.itemFace);
            myHolder.itemText.setText(postStudentData.getRealName());
            // Empty values show the 暂无 label, so a recycled row never keeps the previous student's
            // score; for example, "85" renders as 测评成绩: 85.
            myHolder.itemScore1.setText(Utility.isEmpty(postStudentData.getExamStatus()) ? "测评成绩: 暂无" : "测评成绩: " + postStudentData.getExamStatus());
            myHolder.itemScore2.setText(Utility.isEmpty(postStudentData.getFeelStatus()) ? "读后感: 暂无" : "读后感: " + postStudentData.getFeelStatus());
            // The task-state text is matched by exact string. Any other value, null included, renders
            // as completed. Every branch sets icon, colour and text because recycled rows keep the
            // previous row's values.
            if ("进行中".equals(postStudentData.getTaskStateStr())) {
                myHolder.itemIcon.setImageResource(R.drawable.icon_taskdet_unfnsh);
                myHolder.itemStatus.setTextColor(parent.getContext().getResources().getColor(R.color.color_fdcd56));
                myHolder.itemStatus.setText("进行中");
            } else if ("未开始".equals(postStudentData.getTaskStateStr())) {
                myHolder.itemIcon.setImageResource(R.drawable.icon_task_todo);
                myHolder.itemStatus.setTextColor(parent.getContext().getResources().getColor(R.color.color_5e9cea));
                myHolder.itemStatus.setText("未开始");
            } else {
                myHolder.itemIcon.setImageResource(R.drawable.icon_taskdet_finish);
                myHolder.itemStatus.setTextColor(parent.getContext().getResources().getColor(R.color.color_9ed26a));
                myHolder.itemStatus.setText("已完成");
            }
            return converView;
        }
    }

    /**
     * Caches the six child views looked up once when a row is inflated.
     */
    private class MyHolder {
        public CircleImageView itemFace;
        public ImageView itemIcon;
        public TextView itemText;
        public TextView itemScore1;
        public TextView itemScore2;
        public TextView itemStatus;
    }

}
