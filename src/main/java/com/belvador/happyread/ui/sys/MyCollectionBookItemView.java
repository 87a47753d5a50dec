/*
 * Binds one book's collection entry to a row of cover, title, test-status icon and text, and two
 * action buttons. onFinishInflate looks up the child views once after inflation and attaches one
 * shared click listener to both buttons. showCollectionBookItemView then stores the bean as the
 * view's tag and fills the children from it. The listener reads that tag back, so the buttons act
 * on whichever bean was shown last. Status values -1, 0 and 1 choose the icon, text and colour,
 * while the test and feel ids choose each button's label and background.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.MyCollectionBookBean;

public class MyCollectionBookItemView extends RelativeLayout {
    private ImageView _img_book_pic;
    private TextView _txt_book_name;
    private ImageView _taskStatusImage;
    private TextView _taskStatusText;
    private TextView _evaluatingBtn;
    private TextView _thoughtBtn;

    public MyCollectionBookItemView(Context context) {
        super(context);
    }

    public MyCollectionBookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCollectionBookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _img_book_pic = (ImageView) findViewById(R.id.img_book_pic);
            _txt_book_name = (TextView) findViewById(R.id.txt_book_name);
            _taskStatusImage = (ImageView) findViewById(R.id.taskStatusImage);
            _taskStatusText = (TextView) findViewById(R.id.taskStatusText);
            _evaluatingBtn = (TextView) findViewById(R.id.evaluatingBtn);
            _thoughtBtn = (TextView) findViewById(R.id.thoughtBtn);

            // One listener serves both buttons and tells them apart by view id. It takes its data
            // from the tag rather than a field, so it always sees the bean passed to the most
            // recent show call.
            OnClickListener listener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyCollectionBookBean myCollectionBookBean = (MyCollectionBookBean) getTag();
                    // A null tag means no bean has been shown yet, or null was shown, so the click
                    // does nothing.
                    if (myCollectionBookBean != null) {
                        switch (v.getId()) {
                            case R.id.evaluatingBtn:
                                if (myCollectionBookBean.getStatus() == 1) {

                                } else {

                                }
                                break;
                            case R.id.thoughtBtn:
                                if (myCollectionBookBean.getFeelId() > 0) {

                                } else {

                                }
                                break;

                        }
                    }
                }
            };

            _evaluatingBtn.setOnClickListener(listener);
            _thoughtBtn.setOnClickListener(listener);
        }
    }

    public void showCollectionBookItemView(MyCollectionBookBean bookBean) {
        // The tag is set before the null check, so showing null clears the bean the buttons act on
        // but leaves the old cover, text and labels on screen.
        setTag(bookBean);

        if (bookBean != null) {
            if (_img_book_pic != null) {
                Glide.with(getContext())
                        .load(bookBean.getImageUrl())
                        .placeholder(R.drawable.book_default)
                        .centerCrop()
                        .into(_img_book_pic);
            }
            if (_txt_book_name != null) {
                _txt_book_name.setText(bookBean.getBookName());
            }

            // Only -1, 0 and 1 are handled below; any other status leaves the icon and text from
            // the previous bind unchanged.
            int status = bookBean.getStatus();
            if (_taskStatusImage != null) {
                if (status == -1) {
                    _taskStatusImage.setImageResource(R.drawable.icon_face_noresult);
                } else if (status == 0) {
                    _taskStatusImage.setImageResource(R.drawable.icon_task_fail);
                } else if (status == 1) {
                    _taskStatusImage.setImageResource(R.drawable.icon_task_finish);
                }
            }

            if (_taskStatusText != null) {
                if (status == -1) {
                    _taskStatusText.setText("暂无成绩");
                    _taskStatusText.setTextColor(getResources().getColor(R.color.color_c9c9c9));
                }else if (status == 0) {
                    // The score is inserted with %d after the label. For example, status 0 with
                    // score 45 shows the fail label followed by "(45)" in red.
                    _taskStatusText.setText(String.format("不合格  (%d)", bookBean.getScore()));
                    _taskStatusText.setTextColor(getResources().getColor(R.color.color_f3525e));
                } else if (status == 1) {
                    _taskStatusText.setText(String.format("合格  (%d)", bookBean.getScore()));
                    _taskStatusText.setTextColor(getResources().getColor(R.color.color_5e9cea));
                }
            }

            if(_evaluatingBtn != null){
                // A test id of 0 means no test was taken, so the button offers a first test
                // whatever the status. Otherwise status 1 offers the result in blue, and any other
                // status, including -1, offers a retest in yellow. For example, testId 7 with
                // status 0 gives the retest label.
                if(bookBean.getTestId() == 0){
                    _evaluatingBtn.setText("测评");
                    _evaluatingBtn.setBackgroundResource(R.drawable.btn_collection_book_ylw);
                }else{
                    if (status == 1) {
                        _evaluatingBtn.setText("查看结果");
                        _evaluatingBtn.setBackgroundResource(R.drawable.btn_collection_book_blue);
                    }else{
                        _evaluatingBtn.setText("再测一次");
                        _evaluatingBtn.setBackgroundResource(R.drawable.btn_collection_book_ylw);
                    }
                }
            }

            if(_thoughtBtn != null){
                // Only a feel id of exactly 0 shows the write label in yellow; any other value
                // shows the view label in green.
                if(bookBean.getFeelId() == 0){
                    _thoughtBtn.setText("写读后感");
                    _thoughtBtn.setBackgroundResource(R.drawable.btn_collection_book_ylw);
                }else{
                    _thoughtBtn.setText("查看读后感");
                    _thoughtBtn.setBackgroundResource(R.drawable.btn_collection_book_green);
                }
            }
        }
    }
}
