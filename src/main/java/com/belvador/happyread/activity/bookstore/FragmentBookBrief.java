/*
 * Shows a book's brief details. onCreate inflates the layout and finds the rows, setSource stores
 * two source flags, and setData fills the rows from a BookDetailBean, so setSource must run before
 * setData for the flags to take effect.
 */
package com.belvador.happyread.activity.bookstore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.MRBaseFragment;
import com.belvador.happyread.R;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.ui.TitleRowView;
import com.tendcloud.tenddata.TCAgent;

/**
 * 书籍简介
 */
public class FragmentBookBrief extends MRBaseFragment {

    private TitleRowView _readinggrade;
    private TitleRowView _author;
    private TitleRowView _isbn;
    private TitleRowView _publich;
    private TitleRowView _press;
    private TextView _text_brief;
    private int _comeFrom;
    private int _createType;

    /**
     * Both values are read only in setData; comeFrom 1 together with createType 1 selects the
     * reduced layout.
     */
    public void setSource(int comeFrom, int createType) {
        _comeFrom = comeFrom;
        _createType = createType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_book_brief, (ViewGroup) getActivity().findViewById(R.id.viewpager), false);
        _readinggrade = (TitleRowView) findViewById(R.id.readinggrade);
        _author = (TitleRowView) findViewById(R.id.author);
        _isbn = (TitleRowView) findViewById(R.id.isbn);
        _publich = (TitleRowView) findViewById(R.id.publich);
        _press = (TitleRowView) findViewById(R.id.press);
        _text_brief = (TextView) findViewById(R.id.text_brief);
    }

    public void setData(BookDetailBean bean) {
        // A null bean leaves every view untouched.
        if (bean != null) {
            // An id of 0 replaces the whole brief with a tip view and fills no rows.
            if (bean.getId() == 0) {
                findViewById(R.id.bookBriefScrollview).setVisibility(View.GONE);
                findViewById(R.id.kUndercarriageTip).setVisibility(View.VISIBLE);

            } else {
                findViewById(R.id.bookBriefScrollview).setVisibility(View.VISIBLE);
                findViewById(R.id.kUndercarriageTip).setVisibility(View.GONE);

                _author.setTitle(bean.getAuthor());
                _press.setTitle(bean.getPress());
                _text_brief.setText(bean.getIntroduce());
                if (_comeFrom == 1 && _createType == 1) {//只显示提示，不显示阅读年级、ISBN和出版时间
                    findViewById(R.id.tipsLayout).setVisibility(View.VISIBLE);
                } else {
                    // The ISBN and publish-time rows are made visible only in this branch, so in
                    // the reduced branch they keep their visibility from the layout.
                    _readinggrade.setTitle(bean.getGradeName());
                    _isbn.setVisibility(View.VISIBLE);
                    _isbn.setTitle(bean.getISBN());
                    _publich.setVisibility(View.VISIBLE);
                    _publich.setTitle(bean.getPubTimeStr());
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starts or ends the analytics page as the fragment becomes visible or hidden in the
        // pager.
        if (isVisibleToUser) {
            TCAgent.onPageStart(mContext, "书籍简介");
        } else {
            TCAgent.onPageEnd(mContext, "书籍简介");
        }
    }
}
