/*
 * Fills a book detail screen from a BookDetailBean passed in the fragment arguments. initCenter
 * reads the bean and binds the views, and initData, which dereferences that bean, then fills them.
 * The filled views are one text label per class of the book, the cover image, title, author,
 * publisher, an HTML introduction and a one-line summary of the grades those classes belong to.
 * The class list is sorted first when it has two or more entries, and that order drives both the
 * labels and the grade summary.
 */
package com.belvador.happyread.activity.recommend.fragment;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.TemplateFragment;
import com.belvador.happyread.activity.recommend.util.ComparatorList;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.ui.ExpandGridView;
import com.belvador.happyread.utils.DensityUtils;
import com.belvador.happyread.utils.SystemInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RmdBkInfoFragment extends TemplateFragment {

    private ImageView imgBook;
    private TextView tvTitle, tvnj, tvzz, tvcbs, tvjj;
    private LinearLayout clsLayout;
    private ExpandGridView clsgridview;

    private BookDetailBean bookDetailBean;
    private int bookId;

    @Override
    protected int centerLayoutId() {
        return R.layout.fragment_recommend_bookinfo;
    }

    @Override
    protected void initCenter(View centerView) {
        // The bean is kept for initData; if the argument is missing, getSerializable returns null
        // and initData fails on its first use.
        bookDetailBean = (BookDetailBean) getArguments().getSerializable("BookDetailBean");

        clsgridview = (ExpandGridView) findViewById(R.id.post_clsgridview);
        imgBook = (ImageView) findViewById(R.id.post_imgbook);
        tvTitle = (TextView) findViewById(R.id.post_tvTitle);
        tvnj = (TextView) findViewById(R.id.post_tvnj);
        tvzz = (TextView) findViewById(R.id.post_tvzz);
        tvcbs = (TextView) findViewById(R.id.post_tvcbs);
        tvjj = (TextView) findViewById(R.id.post_tvjj);
        clsLayout = (LinearLayout) findViewById(R.id.post_clsLayout);
    }

    @Override
    protected void initData() {
        bookId = bookDetailBean.getId();
        List<Map<String, String>> tcList = bookDetailBean.getClassList();
        // A list of zero or one entries needs no sorting. Otherwise the sorted list replaces
        // tcList, so both the labels and the grade summary below follow the sorted order.
        if (tcList.size() > 1) {
            tcList = (ArrayList<Map<String, String>>) ComparatorList.sort(bookDetailBean.getClassList());
        }

        // Clearing first keeps labels from piling up if initData runs again on the same view.
        clsLayout.removeAllViews();
        for (Map<String, String> dtMap : tcList) {
            TextView tv = new TextView(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are given in dp and converted to pixels, so the 25 dp right and 10 dp top
            // spacing looks the same across screen densities.
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 25);
            layoutParams.topMargin = DensityUtils.dp2px(getContext(), 10);
            tv.setLayoutParams(layoutParams);
            tv.setTextSize(14);

            String GradeName = dtMap.get("GradeName");
            // The grade name is prefixed only when SystemInfo.isString accepts it, so a class with
            // no grade shows just its class name. For example, GradeName "三年级" and ClassName "2班"
            // give "三年级2班".
            tv.setText((SystemInfo.isString(GradeName) ? GradeName : "") + dtMap.get("ClassName"));
            clsLayout.addView(tv);
        }

        // The placeholder drawable shows until Glide has loaded the cover, which is then cropped
        // to fill the ImageView.
        Glide.with(this).load(bookDetailBean.getImg_url()).asBitmap().placeholder(R.drawable.img_def_loadimg)
                .centerCrop().into(imgBook);
        tvTitle.setText(bookDetailBean.getName());

        String gradeName = "";
        int i = 0;
        for (Map<String, String> map : tcList) {
            String clsName = getGrade(map.get("GradeName"));

            // Keeps each grade once, in first-seen order. Grade names "一年级", "三年级" and "一年级"
            // give "一、三" and then "一、三年级". Only the leading character is tested.
            if (gradeName.lastIndexOf(clsName) == -1) {

                gradeName += (clsName + "、");
                i++;
            }
        }
        // Drops the trailing "、" left by the loop. With no classes the string stays empty, and the
        // label reads just "年级".
        if (gradeName.length() > 0)
            gradeName = gradeName.substring(0, gradeName.length() - 1);

        gradeName += "年级";
        tvnj.setText(gradeName);
        tvzz.setText(bookDetailBean.getAuthor());
        tvcbs.setText(bookDetailBean.getPress());
        // The introduction is rendered as HTML, so its markup shows as styled text rather than
        // tags.
        tvjj.setText(Html.fromHtml(bookDetailBean.getIntroduce()));
    }

    @Override
    protected void initAction() {

    }

    // 根据班级名称开头的数字取年级，无法识别时按一年级
    private String getGrade(String clsName) {
        String gradeName = "一";
        if (clsName == null)
            return gradeName;

        // Each nested test checks one grade by its Chinese numeral or ASCII digit prefix, and the
        // first match from one to six wins. For example, "五年级" gives "五", "3年级" gives "三", and
        // "初一" matches none and gives "一".
        if (!clsName.startsWith("一") && !clsName.startsWith("1"))
            if (!clsName.startsWith("二") && !clsName.startsWith("2"))
                if (!clsName.startsWith("三") && !clsName.startsWith("3"))
                    if (!clsName.startsWith("四") && !clsName.startsWith("4"))
                        if (!clsName.startsWith("五") && !clsName.startsWith("5"))
                            if (!clsName.startsWith("六") && !clsName.startsWith("6"))
                                gradeName = "一";
                            else
                                gradeName = "六";
                        else
                            gradeName = "五";
                    else
                        gradeName = "四";
                else
                    gradeName = "三";
            else
                gradeName = "二";
        else
            gradeName = "一";
        return gradeName;
    }

    /**
     * Maps grade ids 1 to 6 to their grade names; 0, negatives and anything above 6 give "全部年级".
     */
    private String getGrade(int gradeId) {
        String gradeName = "全部年级";
        if (gradeId == 1)
            gradeName = "一年级";
        else if (gradeId == 2)
            gradeName = "二年级";
        else if (gradeId == 3)
            gradeName = "三年级";
        else if (gradeId == 4)
            gradeName = "四年级";
        else if (gradeId == 5)
            gradeName = "五年级";
        else if (gradeId == 6)
            gradeName = "六年级";
        else
            gradeName = "全部年级";
        return gradeName;
    }
}
