/*
 * A list row that shows one book of a reading task and runs its two actions, the evaluation test
 * and the written reflection. showReadingtaskDetailItemView stores the bean as a view tag keyed by
 * R.id.img_book_pic, fills the cover, name and read state, and shows each button according to
 * finishTaskType. One click listener reads that tag back. On a first tap it sends a server request
 * whose handler updates the bean, refreshes the row and then calls performClick, so the same
 * listener runs again and opens the next screen. The host context is cast to Activity and to
 * ReadingtaskDetailActivity, so the row only works inside that activity.
 */
package com.belvador.happyread.ui.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.WriteThoughtsActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskDetailActivity;
import com.belvador.happyread.activity.readingtask.ReadingtaskTestActivity;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.beans.CheckReadingtaskDetailStatusResult;
import com.belvador.happyread.beans.ReadingtaskDetailBean;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgrNonModel;
import com.belvador.happyread.communication.ServerAction;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ReadingtaskDetailItemView extends RelativeLayout {

    /**
     * Child views found in onFinishInflate; they stay null in the layout editor or when an id is
     * absent from the layout, which is why every use is null-checked.
     */
    private TextView _evaluatingBtn, _thoughtBtn, _evaluatScoreStr, _taskStatusText;
    private ImageView _img_book_pic, _taskStatusImage;
    private TextView _txt_book_name;

    public ReadingtaskDetailItemView(Context context) {
        super(context);
    }

    public ReadingtaskDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingtaskDetailItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        // Lookups run here because the children exist only once inflation has finished.
        _img_book_pic = (ImageView) findViewById(R.id.img_book_pic);
        _txt_book_name = (TextView) findViewById(R.id.txt_book_name);
        _taskStatusImage = (ImageView) findViewById(R.id.taskStatusImage);
        _taskStatusText = (TextView) findViewById(R.id.taskStatusText);
        _evaluatingBtn = (TextView) findViewById(R.id.evaluatingBtn);
        _thoughtBtn = (TextView) findViewById(R.id.thoughtBtn);
        _evaluatScoreStr = (TextView) findViewById(R.id.evaluatScoreStr);
        // A single listener serves both buttons and branches on the clicked view's id.
        View.OnClickListener listener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This is the bean stored by showReadingtaskDetailItemView; it is null if the row
                // was never bound or was bound with null, and then clicks do nothing.
                ReadingtaskDetailBean readingtaskDetailBean = (ReadingtaskDetailBean) getTag(R.id.img_book_pic);
                if (readingtaskDetailBean == null) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.evaluatingBtn:
                        // First tap: the exam status is fetched from the server. Its handler sets
                        // evaluatingChecked whether the request succeeds or fails, so the re-click
                        // it triggers lands in the else branch. A nonzero feelId also skips the
                        // request.
                        if (readingtaskDetailBean.getFeelId() == 0 && !readingtaskDetailBean.evaluatingChecked) {
                            getUserReadTaskCreateExamByBook(readingtaskDetailBean);
                        } else {
                            //测评
                            Activity activity = (Activity) getContext();
                            // isPass > 0 opens the result page with the bean's URLs; otherwise a
                            // tip dialog offers to start the test.
                            if (readingtaskDetailBean.getIsPass() > 0) {
                                //已经测评通过
                                Intent intent = new Intent(activity, ReadTestResultActivity.class);
                                intent.putExtra("lookurl", readingtaskDetailBean.getHttpUrl());
                                intent.putExtra("ReadTitle", readingtaskDetailBean.getBookName());
                                intent.putExtra("ShareUrl", readingtaskDetailBean.getShareUrl());
                                intent.putExtra("imageUrl", readingtaskDetailBean.getImageUrl());
                                activity.startActivity(intent);
                            } else {
                                //尚未测评通过
                                final AlertDialog dialog = new AlertDialog.Builder(activity, R.style.dialog).create();
                                dialog.show();
                                // The window's content is replaced only after show(), so the tip
                                // layout takes the place of the builder's default content, and
                                // btn_go_test is looked up in that layout.
                                dialog.getWindow().setContentView(R.layout.dialog_book_test_tip);
                                dialog.setCancelable(true);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.getWindow().findViewById(R.id.btn_go_test).setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        ((ReadingtaskDetailActivity) activity).setBookId(readingtaskDetailBean.getBookId());
                                        Intent intent = new Intent(activity, ReadingtaskTestActivity.class);
                                        intent.putExtra("bookId", readingtaskDetailBean.getBookId());
                                        intent.putExtra("comeFrom", readingtaskDetailBean.getComeFrom());
                                        intent.putExtra("userreadtaskbookid", readingtaskDetailBean.getUserReadTaskBookId());
                                        activity.startActivity(intent);
                                    }
                                });

                            }
                        }
                        break;

                    case R.id.thoughtBtn:
                        // Same two-pass pattern as the test button, guarded by the checked flag
                        // that handleWriteBookFeelPageRequestResult sets.
                        if (readingtaskDetailBean.getFeelId() == 0 && !readingtaskDetailBean.checked) {
                            getWriteBookFeelPageData(readingtaskDetailBean);
                        } else {
                            Activity activity = (Activity) getContext();
                            // feelId 0 means no reflection exists, so the writing screen opens
                            // with sourceType 1001; any other id opens the detail screen for that
                            // reflection.
                            if (readingtaskDetailBean.getFeelId() == 0) {
                                ((ReadingtaskDetailActivity) activity).setBookId(readingtaskDetailBean.getBookId());
                                Intent intent = new Intent(activity, WriteThoughtsActivity.class);
                                intent.putExtra("objId", readingtaskDetailBean.getBookId());
                                intent.putExtra("comeFrom", readingtaskDetailBean.getUserReadTaskBookId());
                                intent.putExtra("sourceType", 1001);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(getContext(), BookThoughtDetailActivity.class);
                                intent.putExtra("bookName", readingtaskDetailBean.getBookName());
                                intent.putExtra("feelId", readingtaskDetailBean.getFeelId());
                                getContext().startActivity(intent);
                            }
                        }
                        break;
                }
            }
        };
        _evaluatingBtn.setOnClickListener(listener);
        _thoughtBtn.setOnClickListener(listener);
    }

    /**
     * Posts bookId and userreadtaskbookid to UserReadTaskCreateExamByBook. Success and failure
     * both end in handleUserReadTaskCreateExamByBookRequestResult, with null passed on failure.
     * The client object is not kept, so the handler is the only path by which a result comes back.
     */
    private void getUserReadTaskCreateExamByBook(final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) {
            return;
        }
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The response body arrives as a string under the "info" key of the message data.
                String results = msg.getData().getString("info");
                handleUserReadTaskCreateExamByBookRequestResult(results, readingtaskDetailBean);
            }

            @Override
            public void failed(Message msg) {
                handleUserReadTaskCreateExamByBookRequestResult(null, readingtaskDetailBean);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(readingtaskDetailBean.getBookId()));
        params.put("userreadtaskbookid", String.valueOf(readingtaskDetailBean.getUserReadTaskBookId()));
        new OkHttp3ClientMgrNonModel(ServerAction.UserReadTaskCreateExamByBook, params, imageListhandler, 0);
    }

    /**
     * Parses the response into CheckReadingtaskDetailStatusResult; a null or empty string leaves
     * the result null. The bean's fields are overwritten only when myexamid > 0. Example: myexamid
     * 12, ispass 0, score 45 sets isTest to 1 and isPass to 0. The button then reads "再测一次" with
     * "测评不合格（45）" beside it, and the re-click opens the retry dialog.
     */
    private void handleUserReadTaskCreateExamByBookRequestResult(String results, final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) {
            return;
        }
        CheckReadingtaskDetailStatusResult checkReadingtaskDetailStatusResult = null;
        if (!TextUtils.isEmpty(results)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<CheckReadingtaskDetailStatusResult>() {
            }.getType();
            checkReadingtaskDetailStatusResult = (CheckReadingtaskDetailStatusResult) gson.fromJson(results, listType);
        }
        // Set before the update and on every path, so the coming re-click never sends the request
        // again.
        readingtaskDetailBean.evaluatingChecked = true;
        if (checkReadingtaskDetailStatusResult != null && checkReadingtaskDetailStatusResult.getMyexamid() > 0) {
            readingtaskDetailBean.setShareUrl(checkReadingtaskDetailStatusResult.getShareUrl());
            readingtaskDetailBean.setHttpUrl(checkReadingtaskDetailStatusResult.getHttpUrl());
            readingtaskDetailBean.setReadState(checkReadingtaskDetailStatusResult.getReadstate());
            readingtaskDetailBean.setIsPass(checkReadingtaskDetailStatusResult.getIspass());
            readingtaskDetailBean.setTestScore(checkReadingtaskDetailStatusResult.getScore());
            // Inside this block myexamid is already > 0, so isTest always becomes 1 here.
            readingtaskDetailBean.setIsTest(checkReadingtaskDetailStatusResult.getMyexamid() > 0 ? 1 : 0);
            ((ReadingtaskDetailActivity) getContext()).setTaskStutus(checkReadingtaskDetailStatusResult.getTaskstatestr());
            //update status
            updateEvalutaiongBtn(readingtaskDetailBean, true);
        }
        // Re-enters the click listener. That pass reads the bean from the view tag, not from this
        // parameter.
        if (_evaluatingBtn != null) _evaluatingBtn.performClick();
    }

    /**
     * Asks the WriteBookFeelPage action about the existing reflection for this task book. Both
     * outcomes go to handleWriteBookFeelPageRequestResult, with null on failure.
     */
    private void getWriteBookFeelPageData(final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) {
            return;
        }
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                String results = msg.getData().getString("info");
                handleWriteBookFeelPageRequestResult(results, readingtaskDetailBean);
            }

            @Override
            public void failed(Message msg) {
                handleWriteBookFeelPageRequestResult(null, readingtaskDetailBean);
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("userreadtaskbookid", String.valueOf(readingtaskDetailBean.getUserReadTaskBookId()));
        new OkHttp3ClientMgrNonModel(ServerAction.WriteBookFeelPage, params, imageListhandler, 0);
    }

    /**
     * Parses the response the same way. Only a returned feelid > 0 copies the reflection id, score
     * and read state into the bean and refreshes the thought button.
     */
    private void handleWriteBookFeelPageRequestResult(String results, final ReadingtaskDetailBean readingtaskDetailBean) {
        if (readingtaskDetailBean == null) {
            return;
        }
        CheckReadingtaskDetailStatusResult checkReadingtaskDetailStatusResult = null;
        if (!TextUtils.isEmpty(results)) {
            Gson gson = new Gson();
            Type listType = new TypeToken<CheckReadingtaskDetailStatusResult>() {
            }.getType();
            checkReadingtaskDetailStatusResult = (CheckReadingtaskDetailStatusResult) gson.fromJson(results, listType);
        }
        // Set on success and failure alike, so the re-click below takes the navigation branch.
        readingtaskDetailBean.checked = true;
        if (checkReadingtaskDetailStatusResult != null && checkReadingtaskDetailStatusResult.getFeelid() > 0) {
            readingtaskDetailBean.setFeelId(checkReadingtaskDetailStatusResult.getFeelid());
            readingtaskDetailBean.setReviewScore(checkReadingtaskDetailStatusResult.getScore());
            readingtaskDetailBean.setReadState(checkReadingtaskDetailStatusResult.getReadstate());
            ((ReadingtaskDetailActivity) getContext()).setTaskStutus(checkReadingtaskDetailStatusResult.getTaskstatestr());

            //更新状态
            updateStatus(readingtaskDetailBean, true);
        }
        // On the re-click, a feelId copied above opens the reflection detail; otherwise the
        // writing screen opens.
        if (_thoughtBtn != null) _thoughtBtn.performClick();
    }

    /**
     * Binds the row. The unkeyed tag holds userReadTaskBookId, or 0 for a null bean. The keyed tag
     * holds the bean itself, so binding null also clears what the click listener reads.
     */
    public void showReadingtaskDetailItemView(ReadingtaskDetailBean readingtaskDetailBean) {
        setTag(readingtaskDetailBean == null ? 0 : readingtaskDetailBean.getUserReadTaskBookId());
        setTag(R.id.img_book_pic, readingtaskDetailBean);
        if (readingtaskDetailBean != null) {
            if (_img_book_pic != null) {
                Glide.with(getContext()).load(readingtaskDetailBean.getImageUrl()).placeholder(R.drawable.book_default).centerCrop().into(_img_book_pic);
            }
            if (_txt_book_name != null) {
                _txt_book_name.setText(readingtaskDetailBean.getBookName());
            }
            //taskStatusImage
            if (_taskStatusImage != null) {
                // A readState of 0 or below counts as unfinished and gets the unfinished icon and
                // gray text; any positive value gets the finished icon and green.
                _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh : R.drawable.icon_task_finish);
            }
            if (_taskStatusText != null) {
                _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
                _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));
            }


            // finishTaskType selects the buttons. 1 shows only the test, 2 only the reflection,
            // and 3 or 4 show both. Any other value hides both.
            int finishTaskType = readingtaskDetailBean.getFinishTaskType();
            //测评状态
            if (_evaluatingBtn != null) {
                //测评状态
                if (finishTaskType == 1 || finishTaskType == 3 || finishTaskType == 4) {
                    _evaluatingBtn.setVisibility(VISIBLE);
                    // isImage is false because the status icon and text were just set above.
                    updateEvalutaiongBtn(readingtaskDetailBean, false);
                } else {
                    _evaluatingBtn.setVisibility(GONE);
                }
            }

            //读后感状态
            if (_thoughtBtn != null) {
                if (finishTaskType == 2 || finishTaskType == 3 || finishTaskType == 4) {
                    _thoughtBtn.setVisibility(VISIBLE);
                    updateStatus(readingtaskDetailBean, false);
                } else {
                    _thoughtBtn.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Sets the test button from the bean. When isImage is true, as when the request handler calls
     * it, the status icon and text are refreshed too.
     */
    public void updateEvalutaiongBtn(ReadingtaskDetailBean readingtaskDetailBean, boolean isImage) {
        if (readingtaskDetailBean == null) {
            return;
        }
        //taskStatusImage
        if (isImage && _taskStatusImage != null) {
            _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh : R.drawable.icon_task_finish);
        }
        //taskStatusText
        if (isImage && _taskStatusText != null) {
            _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
            _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));

        }

        if (_evaluatingBtn != null) {
            // isTest 0 means no test taken, so the plain label shows and no score line appears.
            if (readingtaskDetailBean.getIsTest() == 0) {
                _evaluatingBtn.setText("测评");
                if (_evaluatScoreStr != null) _evaluatScoreStr.setVisibility(GONE);
            } else if (readingtaskDetailBean.getIsPass() > 0) {
                // A passed test shows its score in the label, e.g. score 85 gives "测评：85".
                _evaluatingBtn.setText(String.format("测评：%d", readingtaskDetailBean.getTestScore()));
                if (_evaluatScoreStr != null) _evaluatScoreStr.setVisibility(GONE);
            } else {
                // A taken but failed test invites a retry and shows the failing score underneath.
                // The yellow background is set only in this case; the other cases leave the
                // background as it was.
                _evaluatingBtn.setText("再测一次");
                if (_evaluatScoreStr != null) {
                    _evaluatScoreStr.setVisibility(VISIBLE);
                    _evaluatScoreStr.setText(String.format("测评不合格（%d）", readingtaskDetailBean.getTestScore()));
                }
                _evaluatingBtn.setBackgroundResource(R.drawable.bg_btn_task_ylw);
            }
        }
    }

    /**
     * Sets the reflection button from the bean and, when isImage is true, also refreshes the
     * status icon and text.
     */
    public void updateStatus(ReadingtaskDetailBean readingtaskDetailBean, boolean isImage) {
        if (readingtaskDetailBean == null) {
            return;
        }
        //taskStatusImage
        if (isImage && _taskStatusImage != null) {
            _taskStatusImage.setImageResource(readingtaskDetailBean.getReadState() <= 0 ? R.drawable.icon_taskdet_unfnsh : R.drawable.icon_task_finish);
        }
        //taskStatusText
        if (isImage && _taskStatusText != null) {
            _taskStatusText.setText(readingtaskDetailBean.getReadStateStr());
            _taskStatusText.setTextColor(getResources().getColor(readingtaskDetailBean.getReadState() <= 0 ? R.color.font_gray : R.color.default_green));

        }

        //读后感状态
        if (_thoughtBtn != null) {
            if (readingtaskDetailBean.getFeelId() == 0) {
                _thoughtBtn.setText("写读后感");
            } else {
                // With a reflection present, a reviewScore of 0 gives a plain view label. Any
                // other score is shown, e.g. 90 gives "读后感：90".
                _thoughtBtn.setText(readingtaskDetailBean.getReviewScore() == 0 ? "查看读后感" : String.format("读后感：%d", readingtaskDetailBean.getReviewScore()));
            }
        }
    }
}
