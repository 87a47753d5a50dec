/*
 * Lets the user pick recommended books across two tabbed book-list fragments and hands the picks
 * back over EventBus. initData merges the books already chosen, passed in as the intent extras
 * bookList and dataList, into one list and gives it to both fragments, the first with Mode 1 and
 * the second with Mode 2. The 完成 button reads only the first fragment's checked books, sorts them
 * into a PostAddEvent, posts it and finishes. Tab changes and the back key close any window either
 * fragment has open, so both fragments must exist before a tab is selected or back is pressed.
 */
package com.belvador.happyread.activity.posttask;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.belvador.happyread.R;
import com.belvador.happyread.TemplateActivity;
import com.belvador.happyread.activity.posttask.adapter.FragmentAdapter;
import com.belvador.happyread.activity.posttask.fragment.BookListFragment1;
import com.belvador.happyread.activity.posttask.fragment.BookListFragment2;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.eventbus.PostAddEvent;
import com.belvador.happyread.utils.T;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PostBooKListActivity1 extends TemplateActivity {

    public List<BookBean> selectDaTa = new ArrayList<BookBean>();//已经选择的图书


    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Static, so it is reachable beyond this activity instance; each initData replaces it with a
     * new fragment.
     */
    public static BookListFragment1 bkFragment1;
    public BookListFragment2 bkFragment2;
    private List<Fragment> fragmentList;

    @Override
    protected int centerLayoutId() {
        return R.layout.activity_post_booklist;
    }

    @Override
    protected void initCenter(View centerView) {
        setTitleTextRes("添加书目");
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        setOtherTextView("完成", 0, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ArrayList<BookBean> dtList = new ArrayList<BookBean>();
                // Only the first fragment's checked list is read; selections made in the second
                // fragment never reach the event.
                dtList.addAll(bkFragment1.getCheckedBookList());
                PostAddEvent event = new PostAddEvent();
                // Books with comeFrom 1 go to the event's data list with promoteBookId set to
                // their own id, comeFrom 0 goes to the book list, and nulls and other values are
                // dropped. For example, checked books [A(1), B(0), null] give dataList [A] and
                // bookList [B].
                for (BookBean bk : dtList) {
                    if (bk != null) {
                        if (bk.getComeFrom() == 1) {
                            bk.setPromoteBookId(bk.getId());
                            event.getDataList().add(bk);
                        } else if (bk.getComeFrom() == 0) {
                            event.getBookList().add(bk);
                        }
                    }
                }

                // The limit counts the fragment's raw checked list, nulls included, and runs after
                // the loop. With 11 checked books the event is discarded and the activity stays
                // open, but the comeFrom 1 beans already carry promoteBookId.
                if (bkFragment1.getCheckedBookList().size() > 10) {
                    T.showLong(activity, "推荐书目不能大于10本!");
                } else {
                    // Subscribers receive the event before finish() closes this screen.
                    EventBus.getDefault().post(event);
                    finish();
                }
            }
        });
    }

    @Override
    protected void initData() {
        String[] tabs = this.getResources().getStringArray(R.array.tab_list1);
        fragmentList = new ArrayList<Fragment>();
        bkFragment1 = new BookListFragment1();
        Bundle b = new Bundle();
        List<BookBean> tempList = new ArrayList<BookBean>();
        // getExtras() must return a bundle. Each key is optional and, when present, its list is
        // appended: bookList first, then dataList.
        if (this.getIntent().getExtras().containsKey("bookList")) {
            List<BookBean> tempList1 = (List<BookBean>) this.getIntent().getExtras().getSerializable("bookList");
            tempList.addAll(tempList1);
        }

        if (this.getIntent().getExtras().containsKey("dataList")) {
            List<BookBean> tempList2 = (List<BookBean>) this.getIntent().getExtras().getSerializable("dataList");
            tempList.addAll(tempList2);
        }
        // Both fragments get the merged list under the same key; only Mode tells them apart.
        b.putSerializable("bookList", (Serializable) tempList);
        b.putInt("Mode", 1);
        bkFragment1.setArguments(b);
        fragmentList.add(bkFragment1);

        bkFragment2 = new BookListFragment2();
        Bundle b1 = new Bundle();
        b1.putSerializable("bookList", (Serializable) tempList);

        b1.putInt("Mode", 2);
        bkFragment2.setArguments(b1);
        fragmentList.add(bkFragment2);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragmentList, tabs));
        // With two pages, a limit of 4 keeps both fragments alive once created, so closeWindow and
        // isOpen can be called on either at any time.
        viewPager.setOffscreenPageLimit(4);
        for (int i = 0; i < tabs.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabs[i]));
        }
        // setupWithViewPager rebuilds the tabs from the adapter's titles and links tab selection
        // to paging.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initAction() {
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any tab change closes both fragments' windows so none stays open over the other
                // page.
                bkFragment1.closeWindow();
                bkFragment2.closeWindow();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes one open window per press, the first fragment's first; only when neither is
        // open does the activity leave.
        if (bkFragment1.isOpen()) {
            bkFragment1.closeWindow();
            return;
        } else if (bkFragment2.isOpen()) {
            bkFragment2.closeWindow();
            return;
        } else {
            super.onBackPressed();
        }
    }
}
