/*
 * Feeds a RecyclerView with comments in two sections, each led by a header row that the adapter
 * inserts itself: expert comments (positive type) under a -2 header, then user comments (type 0)
 * under a -1 header. Every added comment goes through handleData, which places it and keeps two
 * indices, the positions of the last expert and last user comment. getItemViewType maps each type
 * to a layout, and onBindViewHolder fills it and wires taps to a profile page, a delete
 * confirmation and a reply editor. Confirmed deletions go to the server, and a success posts the
 * bean on the default EventBus.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.CustomInputActivity;
import com.belvador.happyread.GlobalContext;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.personalpage.PersonalHomePage;
import com.belvador.happyread.beans.CommentBean;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.CustomInputType;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.ui.sys.CommentItemView;
import com.belvador.happyread.ui.sys.MREmptyView;
import com.belvador.happyread.utils.T;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class BookCommentItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the last expert comment. Because the expert header sits at index 0, this also
     * equals the number of expert comments; 0 means the expert section does not exist yet.
     */
    private int _recommedLastIndex = 0;
    /**
     * Index of the last user comment; 0 means the user section and its header do not exist yet.
     * Expert inserts push it along, because the user section sits after the experts.
     */
    private int _customLastIndex = 0;
    /**
     * The displayed rows, headers included; null or empty gives an item count of zero.
     */
    private ArrayList<CommentBean> _data;
    /**
     * True only when the list is empty and an empty view has been supplied; it is recomputed after
     * every change.
     */
    private boolean _needShowEmptyView;
    private MREmptyView _emptyView;
    private boolean isShow;
    private CommentItemView commentItemView;
    private Context context;
    public BookCommentItemAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Layouts by view type: 0 is a header row, 1 an expert comment, 2 a user comment.
     * getItemViewType returns only these three values, so a view is always inflated.
     */
    @Override
    public reViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        commentItemView = null;
        if (viewType == 0) {
            commentItemView = (CommentItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_book_comment_tips, parent, false);

        } else if(viewType == 1){
            commentItemView = (CommentItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_book_comment, parent, false);
        } else if(viewType == 2){
            commentItemView = (CommentItemView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_book_comment_user, parent, false);
        }

        return new reViewHolder(commentItemView);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final reViewHolder viewHolder = (reViewHolder) holder;
        final CommentBean commentBean = _data.get(position);

        // One listener serves every tappable view in the row and branches on the tapped view's id.
        // Header rows (negative type) ignore all taps.
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(commentBean == null || commentBean.getCommentType() < 0) {
                    return;
                }
                switch (v.getId()) {
                    case R.id.image_head:
                    case R.id.userName:
                        Intent intent = new Intent(context, PersonalHomePage.class);
                        intent.putExtra("uid", "" + (commentBean.getUserId()));
                        context.startActivity(intent);
                        break;
                    case R.id.btn_delete:
                        deleteCommentItem(commentBean);
                        break;
                    case R.id.tv_title:
                        viewHolder._image.setVisibility(View.VISIBLE);
                        break;
                    // Any other view, such as the content text or the reply button, opens the
                    // reply editor for this comment.
                    default:
                        repostComment(v.getContext(), commentBean.getCommentId(), commentBean.getReplyId());
                        break;
                }
            }
        };

        if(viewHolder._btnDelete != null) viewHolder._btnDelete.setOnClickListener(listener);
        if(viewHolder.repostCommentBtn != null) viewHolder.repostCommentBtn.setOnClickListener(listener);

        viewHolder._content.setOnClickListener(listener);

        if (commentBean != null) {

            if(viewHolder._image_head != null) {
                Glide.with(context).load(commentBean.getPhotoUrl())
                        .placeholder(R.drawable.img_photo_def).centerCrop()
                        .into(viewHolder._image_head);
            }

            // Holders are reused across rows, so the name and avatar listeners are set or cleared
            // on every bind. Expert comments (type 1) do not open a profile; user comments (type
            // 0) do.
            if(commentBean.getCommentType() == 1){
                viewHolder._userName.setOnClickListener(null);
                viewHolder._image_head.setOnClickListener(null);
            }else if(commentBean.getCommentType() == 0) {
                viewHolder._userName.setOnClickListener(listener);
                viewHolder._image_head.setOnClickListener(listener);
            }

            // Views missing from a row's layout are null in the holder, hence these checks.
            if(viewHolder._userName != null) {
                if (commentBean.getRealName() != null) {
                    viewHolder._userName.setText(commentBean.getRealName());
                } else {
                    viewHolder._userName.setText(commentBean.getUserName());
                }
            }

            if(viewHolder._btnDelete != null) {
                // The delete button shows only on comments whose user id matches the signed-in
                // user's id.
                viewHolder._btnDelete.setVisibility(commentBean.getUserId() == GlobalContext.getInstance().getUserId() ? View.VISIBLE : View.GONE);
            }

            if(viewHolder._publichTime != null) {
                viewHolder._publichTime.setText(commentBean.getCreateTimeStr());
            }

            if(viewHolder._content != null) {
                viewHolder._content.setText(commentBean.getRepostCommentSp(context));
            }

            // The spacer and divider show only on the first row.
            if(viewHolder._space != null) {
                viewHolder._space.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            if(viewHolder._line != null) {
                viewHolder._line.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            }

            // Header rows are tinted by section: -1 (user comments) gets default_green, and any
            // other negative type gets color_fa6c51.
            if(commentBean.getCommentType() < 0) {
                if(viewHolder._leftSpace != null) {
                    viewHolder._leftSpace.setBackgroundResource(commentBean.getCommentType() == -1 ? R.color.default_green : R.color.color_fa6c51);
                }

                if(viewHolder._content != null) {
                    viewHolder._content.setTextColor(context.getResources().getColor(commentBean.getCommentType() == -1 ? R.color.default_green : R.color.color_fa6c51));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return _data == null ? 0 : _data.size();
    }

    /**
     * Looks up every view that any of the three layouts might contain; an id missing from the
     * inflated layout leaves its field null.
     */
    public class reViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView _image_head;
        private TextView _userName;
        private TextView _publichTime;
        private TextView _content;
        private TextView _title;
        private ImageView _image;
        private View repostCommentBtn;
        private View _space;
        private View _line;
        private View _leftSpace;
        private ImageView _btnDelete;

        public reViewHolder(View itemView) {
            super(itemView);
            _image_head = (CircleImageView) itemView.findViewById(R.id.image_head);
            _userName = (TextView) itemView.findViewById(R.id.userName);
            _publichTime = (TextView) itemView.findViewById(R.id.publichTime);
            _content = (TextView) itemView.findViewById(R.id.content);
            _title = (TextView) itemView.findViewById(R.id.tv_title);
            _image = (ImageView) itemView.findViewById(R.id.image);
            _space = (View) itemView.findViewById(R.id.space);
            _line = (View) itemView.findViewById(R.id.line);
            _leftSpace = (View)itemView.findViewById(R.id.leftSpace);
            _btnDelete = (ImageView) itemView.findViewById(R.id.btn_delete);
            repostCommentBtn = (View) itemView.findViewById(R.id.btn_RepostComment);
        }
    }

    @Override
    public int getItemViewType(int position) {
        CommentBean bean = _data.get(position);


        // Trace: type 1 gives 1, type 0 gives 2, and every other type, including the -1 and -2
        // headers, gives 0.
        return bean.getCommentType() == 1 ? 1 : bean.getCommentType() == 0 ? 2 : 0;
    }

    public void setEmptyView(MREmptyView emptyView) {
        _emptyView = emptyView;
    }

    /**
     * Treats the removed item as a user comment and shifts the user-section end back by one. If
     * the row now at that index is the -1 header, the section is empty and the header goes too.
     * Example: [H-1, c1] with index 1; removing c1 gives index 0, which holds H-1, so H-1 is
     * removed and the index is reset to 0.
     */
    public void removeData(CommentBean data) {
        if(data == null || _data == null || _data.size() == 0) {
            return;
        }
        _data.remove(data);
        _customLastIndex--;
        CommentBean item = _data.get(_customLastIndex);
        if(item.getCommentType() == -1) {
            _data.remove(item);
            _customLastIndex = 0;
        }
        // The empty view is requested only when every row, header included, is gone and an empty
        // view was set.
        if (_data == null || (_data != null && _data.size() == 0)) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Rebuilds from scratch: both indices are reset and the comments are placed into a fresh list,
     * so headers are added. A null or empty argument is stored as it is and shows no rows.
     */
    public void setData(ArrayList<CommentBean> data) {
        _recommedLastIndex = 0;
        _customLastIndex = 0;
        if(data != null && data.size() > 0) {
            ArrayList<CommentBean> arr = new ArrayList<CommentBean>();
            handleData(data, arr);
            _data = arr;
        }else {
            _data = data;
        }

        if (_data == null || (_data != null && _data.size() == 0)) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    /**
     * Appends a page of comments. With no list yet it behaves as setData; otherwise each comment
     * goes to the end of its section in the existing list, and the indices carry on from earlier
     * calls.
     */
    public void appendData(ArrayList<CommentBean> data) {
        if (data == null || (data != null && data.size() == 0)) {
            return;
        }

        if (_data == null) {
            setData(data);
        } else {


            handleData(data, _data);

            if (_data == null || (_data != null && _data.size() == 0)) {
                _needShowEmptyView = _emptyView != null;
            } else {
                _needShowEmptyView = false;
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Adds one comment with isLast false, so a user comment lands at the top of the user section
     * instead of the end. An expert comment still goes to the end of its section.
     */
    public void appendData(CommentBean data) {
        if (data == null) {
            return;
        }

        if (_data == null) {
            _data = new ArrayList<>();
        }



        handleData(false, data, _data);

        if (_data == null || (_data != null && _data.size() == 0)) {
            _needShowEmptyView = _emptyView != null;
        } else {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();

    }

    private void handleData(ArrayList<CommentBean> data, ArrayList<CommentBean> result) {

        for (CommentBean bean : data) {
            handleData(true, bean, result);
        }
    }

    /**
     * Example: user c1 into an empty list gives [H-1, c1] with user index 1. Then expert e1
     * inserts H-2 at 0, which moves the user index to 2; e1 goes in at 1 and the user index
     * becomes 3, giving [H-2, e1, H-1, c1].
     */
    private void handleData(boolean isLast, CommentBean data, ArrayList<CommentBean> result) {
        CommentBean headBean;


        if (data.getCommentType() == 0) {

            // First user comment: if experts exist, its header goes right after the last expert,
            // at expert index + 1.
            if(_customLastIndex == 0) {

                if(_recommedLastIndex > 0) {
                    _customLastIndex += _recommedLastIndex + 1;
                }

                headBean = new CommentBean("用户评论", -1);
                result.add(_customLastIndex, headBean);
            }

            // With isLast, the comment follows the current last user comment. Otherwise it goes
            // right under the user header: at 1 with no experts, or at expert index + 2 with them.
            // For example, [H-2, e1, H-1, c1] plus c2 gives [H-2, e1, H-1, c2, c1].
            _customLastIndex++;
            if(isLast) {
                result.add(_customLastIndex, data);
            }else {
                if(_recommedLastIndex > 0) {
                    result.add(_recommedLastIndex + 2, data);
                }else {
                    result.add(_recommedLastIndex + 1, data);
                }
            }

        } else if(data.getCommentType() > 0){
            // First expert comment: the -2 header goes at index 0, ahead of any user section,
            // which moves down one.
            if(_recommedLastIndex == 0) {

                if(_customLastIndex > 0) {
                    _customLastIndex ++;
                }

                headBean = new CommentBean("专家点评", -2);
                result.add(_recommedLastIndex, headBean);
            }
            _recommedLastIndex++;
            // Every expert row inserted also pushes an existing user section down one.
            if(_customLastIndex > 0) {
                _customLastIndex++;
            }

            result.add(_recommedLastIndex, data);
        }
    }

    /**
     * Asks for confirmation first. Only the confirm button sends the delete request; cancel or a
     * touch outside just closes the dialog.
     */
    private void deleteCommentItem(final CommentBean commentBean) {
        if(commentBean != null) {
            final SweetAlertDialog sd = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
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

    private void deleteComment(final CommentBean commentBean) {

        MyHandler imageListhandler = new MyHandler() {

            @Override
            public void success(Message msg) {

                String result = msg.getData().getString("info");
                CommentResult cr = null;
                // An empty reply leaves cr null and is reported as a failure, as is a null parse
                // result.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    Type type = new TypeToken<CommentResult>() {
                    }.getType();
                    cr = gson.fromJson(result, type);
                }

                if (cr == null) {
                    T.showLong(context, "删除评论失败");
                    return;
                } else if (cr.isOk()) {
                    T.showLong(context, "删除评论成功");
                    // The bean is flagged as deleted and posted itself as the event, so receivers
                    // can tell which row was removed.
                    commentBean.hasDeleted = true;
                    EventBus.getDefault().post(commentBean);
                }else {
                    T.showLong(context, cr.getMsg());
                }
            }

            @Override
            public void failed(Message msg) {

            }
        };

        Map<String, String> params = new HashMap<String, String>();
        params.put("commentId", String.valueOf(commentBean.getCommentId()));
        // A positive reply id means the row is a reply, deleted by comment id and reply id.
        // Otherwise the whole comment is deleted, which also needs the book id and source type
        // from the hosting screen.
        if(commentBean.getReplyId() > 0) {
            params.put("replyId", String.valueOf(commentBean.getReplyId()));

            new OkHttp3ClientMgr(context, ServerAction.DeleteCommentReply, params,
                    imageListhandler, 0);
        }else {
            // This cast requires the adapter's context to be a BookDetailActivity; any other
            // context throws ClassCastException here.
            BookDetailActivity detailActivity = ((BookDetailActivity) context);
            params.put("bookId", String.valueOf(detailActivity.getBookId()));
            params.put("comeFrom", String.valueOf(detailActivity.getType()));

            new OkHttp3ClientMgr(context, ServerAction.DeleteComment, params,
                    imageListhandler, 0);
        }



    }

    /**
     * Opens the input screen set up to post a reply. It carries a 140-character limit and the
     * reply endpoint as its "url", and passes the comment and reply ids as strings under
     * "requestData".
     */
    private void repostComment(Context context, int commentId, int replyId) {
        Intent intent = new Intent(context, CustomInputActivity.class);
        intent.putExtra("title", "回复评论");
        intent.putExtra("commitTilte", "完成");
        intent.putExtra("maxCount", 140);
        intent.putExtra("intputType", CustomInputType.CustomInputType_RepComment);
        intent.putExtra("inputHint", "回复评论...");
        intent.putExtra("url", ServerAction.AddCommentReply);

        HashMap<String, String> maps = new HashMap<String, String>();
        maps.put("commentId", String.valueOf(commentId));
        maps.put("replyId", String.valueOf(replyId));
        intent.putExtra("requestData", maps);
        context.startActivity(intent);
    }
}
