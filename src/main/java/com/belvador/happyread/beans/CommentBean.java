/*
 * Holds one comment with its author, reply target and type, and builds a colored display text for
 * it. getRepostCommentSp joins an optional reply prefix to the content, colors the reply name by
 * ReplyCommentType, and caches the result. Setters called after the first call therefore do not
 * change the text it returns. isCustomUser reads CommentType, which the two-argument constructor
 * sets together with the content.
 */
package com.belvador.happyread.beans;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.belvador.happyread.R;
import com.belvador.happyread.utils.Utility;

public class CommentBean {
    private int CommentId;
    private String Content;
    private String CreateTimeStr;
    private int ReplyId;
    private String ReplyName;
    private int ReplyCommentType;
    private String RealName;
    private String JobTile;
    private String PhotoUrl;
    private int UserId;

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    private String UserName;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getReplyName() {
        return ReplyName;
    }

    public void setReplyName(String replyName) {
        ReplyName = replyName;
    }

    public int getReplyId() {
        return ReplyId;
    }

    public void setReplyId(int replyId) {
        ReplyId = replyId;
    }

    public CommentBean() {}

    /**
     * Builds a comment from just its text and type; every other field keeps its default of 0 or
     * null.
     */
    public CommentBean(String content, int commentType)
    {
        Content = content;
        CommentType = commentType;
    }

    public boolean isCustomUser()
    {
        return CommentType == 0;
    }

    public String getJobTile() {
        return JobTile;
    }

    public void setJobTile(String jobTile) {
        JobTile = jobTile;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getRealName() {
        return RealName;
    }

    public String getPhotoUrl() {
        return PhotoUrl;
    }

    private int CommentType;//0为自定义会员

    public int getCommentType() {
        return CommentType;
    }

    public void setCommentType(int commentType) {
        CommentType = commentType;
    }

    public void setPhotoUrl(String photoUrl) {
        PhotoUrl = photoUrl;
    }

    public String getCreateTimeStr() {
        return CreateTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        CreateTimeStr = createTimeStr;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public int getCommentId() {
        return CommentId;
    }

    public void setCommentId(int commentId) {
        CommentId = commentId;
    }

    public boolean hasDeleted = false;

    /**
     * Cache for getRepostCommentSp; null means not built yet, and nothing in this class resets it.
     */
    private SpannableString _repostCommentSp = null;

    public SpannableString getRepostCommentSp(Context context)
    {
        // Built once per instance, so a Context passed on later calls is ignored once the cache is
        // filled.
        if(_repostCommentSp == null)
        {
            StringBuilder sb = new StringBuilder();

            // With a reply name the text reads 回复 plus name plus ':' plus content; for ReplyName
            // "AB" and Content "ok" that gives "回复AB:ok". A null Content is appended as the text
            // "null".
            if(!Utility.isEmpty(ReplyName))
            {
                sb.append("回复").append(ReplyName).append(":").append(Content);
            }else
            {
                sb.append(Content);
            }

            _repostCommentSp = new SpannableString(sb.toString());

            //设置颜色
            int color = 0;
            // ReplyCommentType 0 picks the green color resource; any other value picks yellow.
            if(ReplyCommentType == 0)
            {
                color = context.getResources().getColor(R.color.default_green);
            }else
            {
                color = context.getResources().getColor(R.color.default_yellow);
            }

            // The span starts at index 2, right after the two-character 回复 prefix, and ends before
            // 3 + name length, so it covers the name and the colon. For "回复AB:ok" it spans indices
            // 2 to 5, that is "AB:". Without a reply name, no span is set and the text stays
            // uncolored.
            if(!Utility.isEmpty(ReplyName))
            {
                _repostCommentSp.setSpan(new ForegroundColorSpan(color),
                        2,
                        3 + ReplyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

        return _repostCommentSp;
    }
}
