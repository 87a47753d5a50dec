/*
 * Row view for one EventItemBean: onFinishInflate finds the image, name, status, time and
 * type-logo views, and showEventItemView fills them. The status text picks its colour from the
 * substrings it contains, the activity type picks both a logo and a time label, and the start and
 * end strings are merged into one range. A null bean leaves every view as it was.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.EventItemBean;
import com.belvador.happyread.utils.Utility;

public class EventItemView extends LinearLayout {

    private ImageView _img_event;
    private TextView _txt_event_name;
    private TextView _txt_event_status;
    private TextView _txt_event_time;
    private ImageView _img_eventlogo;

    public EventItemView(Context context) {
        super(context);
    }

    public EventItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EventItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _img_event = (ImageView) findViewById(R.id.img_event);
            _txt_event_name = (TextView) findViewById(R.id.txt_event_name);
            _txt_event_status = (TextView) findViewById(R.id.txt_event_status);
            _txt_event_time = (TextView) findViewById(R.id.txt_event_time);
            _img_eventlogo = (ImageView) findViewById(R.id.img_eventlogo);
        }
    }

    public void showEventItemView(EventItemBean eventItemBean) {
        if (eventItemBean != null) {
            if (_img_event != null) {
                // Glide loads the image asynchronously, centre-cropped, with img_def_loadimg shown
                // while it loads.
                Glide.with(getContext()).load(eventItemBean.getActivityImageUrl()).placeholder(R.drawable.img_def_loadimg).centerCrop().into(_img_event);
            }
            if (_txt_event_name != null)
                _txt_event_name.setText(eventItemBean.getActivityName());
            if (_txt_event_status != null) {
                String status = eventItemBean.getStatusStr();
                _txt_event_status.setText(status);
                // Checked in order: text containing 进行 (in progress) gets color_9ed26a, 结束 (ended)
                // gets color_f3525e, 未开 (not started) gets color_5e9cea; any other text keeps the
                // colour it already had.
                if (!Utility.isEmpty(status)) {
                    if (status.contains("进行")) {
                        _txt_event_status.setTextColor(getResources().getColor(R.color.color_9ed26a));
                    } else if (status.contains("结束")) {
                        _txt_event_status.setTextColor(getResources().getColor(R.color.color_f3525e));
                    } else if (status.contains("未开")) {
                        _txt_event_status.setTextColor(getResources().getColor(R.color.color_5e9cea));
                    }
                }
            }
            if (_img_eventlogo != null) {
                // Types 1 to 4 select icon_activity_compt, icon_activity_article,
                // icon_activity_read and icon_activity_offline; any other value leaves the current
                // image in place.
                int type = eventItemBean.getActivityType();
                if (type == 1) {
                    _img_eventlogo.setImageResource(R.drawable.icon_activity_compt);
                } else if (type == 2) {
                    _img_eventlogo.setImageResource(R.drawable.icon_activity_article);
                } else if (type == 3) {
                    _img_eventlogo.setImageResource(R.drawable.icon_activity_read);
                } else if (type == 4) {
                    _img_eventlogo.setImageResource(R.drawable.icon_activity_offline);
                }
            }
            if (_txt_event_time != null) {
                String start = eventItemBean.getStartDate();
                String end = eventItemBean.getEndDate();
                int eventType = eventItemBean.getActivityType();
                String format_f = "比赛时间：";
                // Types 3 and 4 use the 活动时间 (activity time) label; every other type, unknown ones
                // included, uses 比赛时间 (match time).
                if (eventType == 3 || eventType == 4) {
                    format_f = "活动时间：";
                }
                // With an empty start only the end is shown after the label, and with an empty end
                // only the start is shown.
                if (Utility.isEmpty(start)) {
                    _txt_event_time.setText(String.format("%s%s", format_f, end));
                } else if (Utility.isEmpty(end)) {
                    _txt_event_time.setText(String.format("%s%s", format_f, start));
                } else if (start.contains(" ") && end.contains(" ")) {
                    String[] startSpilt = start.split(" ");
                    String[] endSpilt = end.split(" ");
                    if (startSpilt[0].contentEquals(endSpilt[0])) {
                        _txt_event_time.setText(String.format("%s%s-%s", format_f, start, endSpilt[1]));
                    } else {
                        _txt_event_time.setText(String.format("%s%s-%s", format_f, start, end));
                    }
                } else {
                    // If either value has no space, both are shown in full, joined by a hyphen.
                    _txt_event_time.setText(String.format("%s%s-%s", format_f, start, end));
                }
            }
        }
    }
}
