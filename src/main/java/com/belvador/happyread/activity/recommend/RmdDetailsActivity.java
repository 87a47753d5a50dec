/*
 * Detail screen for a recommended book with two swipeable pages: book info and class info. Both
 * fragments get the same RmdMyBookBean and BookDetailBean, read from the launching intent's
 * extras. The two radio buttons and the ViewPager drive each other, so a tap or a swipe leaves
 * both showing the same page. The template title bar is hidden and a separate close text calls
 * onBackPressed.
 */
package com.belvador.happyread.activity.recommend;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.posttask.adapter.FragmentAdapter;
import com.belvador.happyread.activity.recommend.fragment.RmdBkInfoFragment;
import com.belvador.happyread.activity.recommend.fragment.RmdClsInfoFragment;
import com.belvador.happyread.beans.BookDetailBean;
import com.belvador.happyread.beans.RmdMyBookBean;

import java.util.ArrayList;
import java.util.List;

//推荐书目 详情
public class RmdDetailsActivity extends TemplateActivity {
    private TextView tvClose;
    private ViewPager viewPager;
    private RadioButton rbBtn1, rbBtn2;
    private RadioGroup rgGroup;
    private RmdBkInfoFragment bkInfoFragment;
    private RmdClsInfoFragment clsInfoFragment;
    private List<Fragment> fragmentList;
    private RmdMyBookBean myBookBean;
    private BookDetailBean bookDetailBean;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_recommend_details;
    }

    @Override
    protected void initCenter(View centerView) {
        showTitleBar(false);
        tvClose = (TextView) findViewById(R.id.rmd_tvClose);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        rbBtn1 = (RadioButton) findViewById(R.id.rmd_btn1);
        rbBtn2 = (RadioButton) findViewById(R.id.rmd_btn2);
        rgGroup = (RadioGroup) findViewById(R.id.rmd_rgGroup);
    }

    @Override
    protected void initData() {
        // The intent must carry extras, since getExtras() is dereferenced here; a missing key just
        // hands a null bean to both fragments.
        myBookBean = (RmdMyBookBean)getIntent().getExtras().getSerializable("RmdMyBookBean");
        bookDetailBean = (BookDetailBean)getIntent().getExtras().getSerializable("BookDetailBean");
        fragmentList = new ArrayList<>();
        bkInfoFragment = new RmdBkInfoFragment();
        // Each fragment gets its own Bundle rather than a shared one.
        Bundle b = new Bundle();
        b.putSerializable("RmdMyBookBean", myBookBean);
        b.putSerializable("BookDetailBean", bookDetailBean);
        bkInfoFragment.setArguments(b);

        clsInfoFragment = new RmdClsInfoFragment();
        Bundle b1 = new Bundle();
        b1.putSerializable("RmdMyBookBean", myBookBean);
        b1.putSerializable("BookDetailBean", bookDetailBean);
        clsInfoFragment.setArguments(b1);

        fragmentList.add(bkInfoFragment);
        fragmentList.add(clsInfoFragment);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList, null));
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // rebuild either page.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    protected void initAction() {
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Button taps move the pager, and the page listener below checks the matching button.
        // setChecked does not fire onClick, so the two never loop.
        rbBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        rbBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Any no-data state from the template is cleared on each page change, before the
                // tab is synced. Checking one button in the RadioGroup unchecks the other.
                showNoData(false);
                if (position == 0) {
                    rbBtn1.setChecked(true);
                } else {
                    rbBtn2.setChecked(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
