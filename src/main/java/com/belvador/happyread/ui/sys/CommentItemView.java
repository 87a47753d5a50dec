/*
 * Row view for one CommentBean: shoCommentItemView stores the bean as the view's tag and renders
 * the avatar, name, time or job title, content and position-dependent separators. One shared click
 * listener, attached to the delete button, the reply button, the content and the whole row, reads
 * that tag and either asks to delete the comment or opens CustomInputActivity to write a reply.
 * Deletion goes through a confirmation dialog and then a server request through OkHttp3ClientMgr;
 * on success the bean is marked hasDeleted and posted on the default EventBus so that a subscriber
 * can react to it. Comments with a negative type are drawn in a highlight colour and ignore all
 * clicks.
 */
package com.belvador.happyread.ui.sys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.CustomInputActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.beans.CommentBean;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.CustomInputType;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CommentItemView extends RelativeLayout {

    private CircleImageView _image_head;
    private TextView _userName;
    private TextView _publichTime;
    private TextView _content;
    private View _line;
    private View _space;
    private View _leftSpace;
    private ImageView _btnDelete;

    public CommentItemView(Context context) {
        super(context);
    }

    public CommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            _image_head = (CircleImageView) findViewById(R.id.image_head);
            _userName = (TextView) findViewById(R.id.userName);
            _publichTime = (TextView) findViewById(R.id.publichTime);
            _content = (TextView) findViewById(R.id.content);
            _space = findViewById(R.id.space);
            _line = findViewById(R.id.line);
            _leftSpace = findViewById(R.id.leftSpace);

            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommentBean commentBean = (CommentBean) getTag();
                    // A negative comment type makes the row display-only: clicks on any of the
                    // four targets, including the delete button, return here.
                    if (commentBean == null || commentBean.getCommentType() < 0)
                        return;
                    // Only the delete button is told apart by its id; the reply button, the
                    // content text and the row itself all fall to the default branch.
                    switch (v.getId()) {
                        case R.id.btn_delete:
                            deleteCommentItem(commentBean);
                            break;
                        default:
                            // Negative types have already returned, so this holds only for type 0:
                            // only type 0 comments open the reply screen, and positive types
                            // ignore the click.
                            if (commentBean.getCommentType() <= 0) {
                                repostComment(v.getContext(), commentBean.getCommentId(), commentBean.getReplyId());
                            }
                            break;
                    }
                }
            };
            _btnDelete = (ImageView) findViewById(R.id.btn_delete);
            if (_btnDelete != null)
                _btnDelete.setOnClickListener(listener);
            View repostCommentBtn = findViewById(R.id.btn_RepostComment);
            if (repostCommentBtn != null)
                repostCommentBtn.setOnClickListener(listener);
            // _content is used without the null check applied to the other optional views, so the
            // layout must contain R.id.content.
            _content.setOnClickListener(listener);
            setOnClickListener(listener);
        }
    }

    /**
     * Packs everything CustomInputActivity needs into the intent: title, confirm label, a maxCount
     * of 50, the reply input type, a hint, the AddCommentReply endpoint as url, and commentId and
     * replyId as a HashMap extra, which travels as a Serializable.
     */
    private void repostComment(Context context, int commentId, int replyId) {
        Intent intent = new Intent(context, CustomInputActivity.class);
        intent.putExtra("title", "回复评论");
        intent.putExtra("commitTilte", "完成");
        intent.putExtra("maxCount", 50);
        intent.putExtra("intputType", CustomInputType.CustomInputType_RepComment);
        intent.putExtra("inputHint", "回复评论...");
        intent.putExtra("url", ServerAction.AddCommentReply);
        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("commentId", String.valueOf(commentId));
        maps.put("replyId", String.valueOf(replyId));
        intent.putExtra("requestData", maps);
        context.startActivity(intent);
    }

    /**
     * position is the row index; only row 0 shows the top space and the divider line.
     */
    public void shoCommentItemView(CommentBean commentBean, int position) {
        // The tag is set even for a null bean, so the click listener then ignores the row instead
        // of acting on the previously bound comment.
        setTag(commentBean);
        if (commentBean != null) {
            if (_image_head != null) {
                Glide.with(getContext()).load(commentBean.getPhotoUrl()).placeholder(R.drawable.img_photo_def).centerCrop().into(_image_head);
            }
            if (_userName != null) {
                // The real name wins whenever it is non-null, even if it is empty; only a null
                // real name falls back to the user name.
                if (commentBean.getRealName() != null)
                    _userName.setText(commentBean.getRealName());
                else
                    _userName.setText(commentBean.getUserName());
            }

            // The delete button is visible only when the comment's user id equals the logged-in
            // user id held by GlobalContext.
            if (_btnDelete != null)
                _btnDelete.setVisibility((commentBean.getUserId() == GlobalContext.getInstance().getUserId()) ? View.VISIBLE : View.GONE);

            // Custom users show the creation time in this slot; other users show the job title.
            if (_publichTime != null)
                _publichTime.setText(commentBean.isCustomUser() ? commentBean.getCreateTimeStr() : commentBean.getJobTile());
            if (_content != null) {
                // A type 0 comment with a positive replyId is a reply and is rendered through
                // getRepostCommentSp with the view's context; every other case shows the plain
                // content.
                if (commentBean.getCommentType() == 0) {
                    if (commentBean.getReplyId() <= 0) {
                        _content.setText(commentBean.getContent());
                    } else {
                        _content.setText(commentBean.getRepostCommentSp(getContext()));
                    }
                } else {
                    _content.setText(commentBean.getContent());
                }
            }
            if (_space != null) {
                _space.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            }
            if (_line != null) {
                _line.setVisibility((position == 0) ? View.VISIBLE : View.GONE);
            }
            // Among negative types, -1 uses default_yellow and every other negative value uses
            // color_fa6c51, applied to both the left bar background and the content text colour.
            if (commentBean.getCommentType() < 0) {
                if (_leftSpace != null)
                    _leftSpace.setBackgroundResource((commentBean.getCommentType() == -1) ? R.color.default_yellow : R.color.color_fa6c51);
                if (_content != null)
                    _content.setTextColor(getResources().getColor((commentBean.getCommentType() == -1) ? R.color.default_yellow : R.color.color_fa6c51));
            }
        }
    }

    /**
     * Shows a cancellable warning dialog; only the confirm button goes on to deleteComment, while
     * cancel, back and a touch outside just close the dialog.
     */
    private void deleteCommentItem(final CommentBean commentBean) {
        if (commentBean != null) {
            SweetAlertDialog sd = new SweetAlertDialog(getContext(), SweetAlertDialog.WARNING_TYPE);
            sd.setTitleText("提示");
            sd.setContentText("确认删除该评论吗？");
            sd.setCancelable(true);
            sd.setCanceledOnTouchOutside(true);
            sd.setCancelText("取消");
            sd.setConfirmText("确定");
            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                }
            });
            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    deleteComment(commentBean);
                }
            });
            sd.show();
        }
    }

    /**
     * Replies (replyId > 0) go to DeleteCommentReply with commentId and replyId; top-level
     * comments go to DeleteComment with bookId and comeFrom read from the hosting
     * BookDetailActivity, so that branch requires that host. The OkHttp3ClientMgr instance is not
     * kept; the outcome arrives only through this handler.
     */
    private void deleteComment(final CommentBean commentBean) {
        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {
                Bundle bundle = msg.getData();
                // The response JSON is read from the "info" entry; a null or empty string leaves
                // commentResult null and leads to the generic failure toast.
                String result = bundle.getString("info");
                CommentResult commentResult = null;

                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(result, type);
                }
                if (commentResult == null) {
                    T.showLong(getContext(), "删除评论失败");
                    return;
                }
                // A parsed result that is not ok shows the server's own message and leaves the
                // bean untouched.
                if (!commentResult.isOk()) {
                    T.showLong(getContext(), commentResult.getMsg());
                } else {
                    T.showLong(getContext(), "删除评论成功");
                    commentBean.hasDeleted = true;
                    // The same bean instance is posted with hasDeleted set to true, so subscribers
                    // receive the exact object that was bound to this row.
                    EventBus.getDefault().post(commentBean);
                }
            }

            @Override
            public void failed(Message msg) {
            }
        };
        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", String.valueOf(commentBean.getCommentId()));
        if (commentBean.getReplyId() > 0) {
            params.put("replyId", String.valueOf(commentBean.getReplyId()));
            new OkHttp3ClientMgr(getContext(),
                    ServerAction.DeleteCommentReply, params,
                    imageListhandler, 0);
        } else {
            BookDetailActivity detailActivity = (BookDetailActivity) getContext();
            params.put("bookId", String.valueOf(detailActivity.getBookId()));
            params.put("comeFrom", String.valueOf(detailActivity.getType()));
            new OkHttp3ClientMgr(getContext(),
                    ServerAction.DeleteComment, params,
                    imageListhandler, 0);
        }
    }
}
