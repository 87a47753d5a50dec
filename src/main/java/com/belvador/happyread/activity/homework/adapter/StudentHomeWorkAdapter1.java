/*
 * Shows a student's homework books as a RecyclerView list, one row per UserReadTaskBookShow, with
 * a cover, a title, a reading-test grade row, a reading-reflection grade row and two action
 * buttons. setData hands in the rows and refreshes the list, and onBindViewHolder picks which rows
 * and buttons to show from FinishTaskType, IsTest, IsFeel and IsCheck. The button labels it writes
 * then decide, when tapped, whether to open the test report, open the reflection, or open the
 * screen for marking it. A tap on the cover or the title opens the book's detail screen, unless
 * the book is no longer published.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.bookstore.BookThoughtDetailActivity;
import com.belvador.happyread.activity.marking.MarkFeelActivity;
import com.belvador.happyread.activity.readtest.ReadTestResultActivity;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.UserReadTaskBookShow;
import com.belvador.happyread.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds each row from the list and starts the detail, report, reflection and marking screens from
 * the Context given to the constructor.
 */
public class StudentHomeWorkAdapter1 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and replaced wholesale by setData, so the adapter holds whatever list the caller
     * passed rather than its own copy.
     */
    public List<UserReadTaskBookShow> list = new ArrayList<UserReadTaskBookShow>();

    private MyItemClickListener myItemClickListener;
    /**
     * Used to load covers with Glide, to read colours and to start every Activity, so it must be
     * able to start activities.
     */
    private Context mContext;

    public void setMyItemClickListener(MyItemClickListener myItemClickListener) {
        this.myItemClickListener = myItemClickListener;
    }

    public StudentHomeWorkAdapter1(Context context){
        this.mContext = context;
    }

    /**
     * Keeps the caller's list reference and redraws every row; a null list is allowed because
     * getItemCount reports zero for it.
     */
    public void setData(List<UserReadTaskBookShow> list){
        this.list = list;

        notifyDataSetChanged();
    }

    /**
     * Inflates one row; passing false keeps the view unattached, as RecyclerView adds it itself
     * while the parent still supplies the layout params.
     */
    @Override
    public StudentHomeWorkAdapter1.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_student_book, parent, false);
        MyViewHolder vh = new MyViewHolder(view);

        return vh;
    }

    /**
     * Fills one row and wires its click listeners. Each FinishTaskType branch first sets the
     * visibility of both buttons, both grade rows and the divider, because a holder may be reused
     * from a row with a different layout.
     */
    @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final MyViewHolder holder1r = (MyViewHolder) holder;

        // A null entry skips all binding and leaves its listeners unset.
        final UserReadTaskBookShow bean = (UserReadTaskBookShow) list.get(position);

        if (bean != null) {

            // The default book drawable shows while loading and also when the image fails to load.
            Glide.with(mContext).load(bean.ImageUrl).placeholder(R.drawable.book_default).error(R.drawable.book_default).into(holder1r.iv_book_bg);


            holder1r.tv_book_name.setText(bean.BookName);


            // Type 3 shows both grade rows. When a test exists, the first button opens the report
            // and the second handles the reflection. When there is no test, the second button is
            // hidden and the first takes over the reflection action. Example: IsTest 1, IsFeel 1,
            // IsCheck 0 shows TestShow, then "awaiting review", then the view-report label on
            // tv_do1 and the review-reflection label on tv_do2.
            if ( bean.FinishTaskType == 3) {//测试和读后感
                holder1r.tv_do1.setVisibility(View.VISIBLE);
                holder1r.tv_do2.setVisibility(View.VISIBLE);

                holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                holder1r.line.setVisibility(View.VISIBLE);
                // The label text set here is also the key the click listeners compare against, so
                // it must match the strings in those listeners exactly.
                if(bean.IsTest == 1){//有测试数据的
                    holder1r.tv_test_grade.setText(bean.TestShow);
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                    holder1r.tv_do1.setText("查看报告");
                    if(bean.IsFeel == 1){//有读后感
                        // IsCheck 1 means the reflection has been marked, so its grade text and
                        // the view label appear. Any other value shows the awaiting-review text
                        // and the label that opens the marking screen.
                        if(bean.IsCheck == 1){
                            holder1r.tv_read_grade.setText(bean.FeelShow);
                            holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                            holder1r.tv_do2.setText("看读后感");
                        }else{
                            holder1r.tv_read_grade.setText("待批阅");
                            holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                            holder1r.tv_do2.setText("批阅读后感");
                        }
                    }else{
                        // INVISIBLE rather than GONE keeps the empty button's space, so tv_do1
                        // stays in place.
                        holder1r.tv_do2.setVisibility(View.INVISIBLE);
                        holder1r.tv_read_grade.setText("无");
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));
                    }
                }else{//没测试数据
                    holder1r.tv_test_grade.setText("无");
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));
                    // With no test, the second button is hidden before the reflection checks, and
                    // those checks put their label on tv_do1.
                    holder1r.tv_do2.setVisibility(View.INVISIBLE);

                    if(bean.IsFeel == 1){//有读后感
                        if(bean.IsCheck == 1){
                            holder1r.tv_read_grade.setText(bean.FeelShow);
                            holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                            holder1r.tv_do1.setText("看读后感");
                        }else{
                            holder1r.tv_read_grade.setText("待批阅");
                            holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                            holder1r.tv_do1.setText("批阅读后感");
                        }
                    }else{
                        // With neither a test nor a reflection, both buttons end up invisible and
                        // both grades read "none" in the content colour.
                        holder1r.tv_do1.setVisibility(View.INVISIBLE);
                        holder1r.tv_read_grade.setText("无");
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));
                    }
                }
            }

            // Type 1 has only a reading test. The reflection row and the divider are GONE, and
            // tv_do1 either opens the report or is hidden when IsTest is not 1.
            if(bean.FinishTaskType == 1){//阅读测试
                holder1r.tv_do1.setVisibility(View.VISIBLE);
                holder1r.tv_do2.setVisibility(View.INVISIBLE);
                holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                holder1r.ll_read_grade.setVisibility(View.GONE);
                holder1r.line.setVisibility(View.GONE);
                if(bean.IsTest == 1){
                    holder1r.tv_test_grade.setText(bean.TestShow);
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                    holder1r.tv_do1.setText("查看报告");
                }else{
                    holder1r.tv_do1.setVisibility(View.INVISIBLE);
                    holder1r.tv_test_grade.setText("无");
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));
                }


            }

            // Type 2 has only a reflection. The test row and the divider are GONE, and tv_do1
            // carries the view or review label depending on IsCheck.
            if(bean.FinishTaskType == 2){//读后感
                holder1r.tv_do1.setVisibility(View.VISIBLE);
                holder1r.tv_do2.setVisibility(View.INVISIBLE);

                holder1r.ll_test_grade.setVisibility(View.GONE);
                holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                holder1r.line.setVisibility(View.GONE);
                if(bean.IsFeel == 1){//有读后感
                    if(bean.IsCheck == 1){
                        holder1r.tv_read_grade.setText(bean.FeelShow);
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                        holder1r.tv_do1.setText("看读后感");
                    }else{
                        holder1r.tv_read_grade.setText("待批阅");
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                        holder1r.tv_do1.setText("批阅读后感");
                    }
                }else{
                    holder1r.tv_do1.setVisibility(View.INVISIBLE);
                    holder1r.tv_read_grade.setText("无");
                    holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));
                }
            }

            // Type 4 decides the layout from the exact pair (IsTest, IsFeel). Each of the four 0/1
            // pairs gets its own branch, and other values keep the both-rows-visible defaults set
            // just above.
            if(bean.FinishTaskType == 4){//按有无测试和读后感分别显示
                holder1r.tv_do1.setVisibility(View.VISIBLE);
                holder1r.tv_do2.setVisibility(View.VISIBLE);

                holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                holder1r.line.setVisibility(View.VISIBLE);

                // Both a test and a reflection exist: tv_do1 opens the report, and tv_do2 views
                // the reflection or opens the marking screen.
                if(bean.IsTest == 1 && bean.IsFeel == 1) {
                    holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                    holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                    holder1r.line.setVisibility(View.VISIBLE);

                    holder1r.tv_test_grade.setText(bean.TestShow);
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));

                    holder1r.tv_do1.setVisibility(View.VISIBLE);
                    holder1r.tv_do2.setVisibility(View.VISIBLE);

                    holder1r.tv_do1.setText("查看报告");

                    if (bean.IsCheck == 1) {
                        holder1r.tv_read_grade.setText(bean.FeelShow);
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));

                        holder1r.tv_do2.setText("看读后感");
                    } else {
                        holder1r.tv_read_grade.setText("待批阅");
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));

                        holder1r.tv_do2.setText("批阅读后感");
                    }
                }else if(bean.IsTest == 1 && bean.IsFeel == 0){
                    holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                    holder1r.ll_read_grade.setVisibility(View.GONE);
                    holder1r.line.setVisibility(View.GONE);

                    holder1r.tv_test_grade.setText(bean.TestShow);
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));

                    holder1r.tv_do1.setVisibility(View.VISIBLE);
                    holder1r.tv_do2.setVisibility(View.INVISIBLE);

                    holder1r.tv_do1.setText("查看报告");
                }else if(bean.IsTest == 0 && bean.IsFeel == 1){
                    holder1r.ll_test_grade.setVisibility(View.GONE);
                    holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                    holder1r.line.setVisibility(View.GONE);

                    holder1r.tv_read_grade.setText(bean.TestShow);
                    holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));

                    holder1r.tv_do1.setVisibility(View.VISIBLE);
                    holder1r.tv_do2.setVisibility(View.INVISIBLE);



                    // The IsCheck outcome sets the final reflection grade text shown in this row.
                    if (bean.IsCheck == 1) {
                        holder1r.tv_read_grade.setText(bean.FeelShow);
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                        holder1r.tv_do1.setText("看读后感");
                    } else {
                        holder1r.tv_read_grade.setText("待批阅");
                        holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.color_fa6c51));
                        holder1r.tv_do1.setText("批阅读后感");
                    }
                }else if(bean.IsTest == 0 && bean.IsFeel == 0){
                    holder1r.ll_test_grade.setVisibility(View.VISIBLE);
                    holder1r.ll_read_grade.setVisibility(View.VISIBLE);
                    holder1r.line.setVisibility(View.VISIBLE);

                    holder1r.tv_test_grade.setText("无");
                    holder1r.tv_test_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));

                    holder1r.tv_read_grade.setText("无");
                    holder1r.tv_read_grade.setTextColor(mContext.getResources().getColor(R.color.font_black_content));

                    holder1r.tv_do1.setVisibility(View.GONE);
                    holder1r.tv_do2.setVisibility(View.GONE);

                }
            }


            // New listeners are made on every bind and capture this position's bean, so a reused
            // holder always opens the book it now shows.
            holder1r.iv_book_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        if (bean != null) {
                            // Any IsPublish value other than 1 shows a short "book taken off the
                            // shelves" toast and opens nothing.
                            if (bean.IsPublish != 1) {
                                T.showShort(mContext, "对不起本书已经下架");
                                return;
                            }
                            Intent intent = new Intent(mContext, BookDetailActivity.class);
                            BookBean bookBean = new BookBean();
                            bookBean.setName(bean.BookName);
                            // ComeFrom picks the id field: 1 sets the promoted-book id and type 1,
                            // and 0 sets the plain id and type 0. Other values add neither extra
                            // nor an id, but the screen still opens with only the name.
                            if (bean.ComeFrom == 1) {

                                bookBean.setPromoteBookId(bean.BookId);
                                intent.putExtra("type", 1);
                                intent.putExtra("bookId", bean.BookId);
                            } else if (bean.ComeFrom == 0) {

                                bookBean.setId(bean.BookId);
                                intent.putExtra("type", 0);
                                intent.putExtra("bookId", bean.BookId);
                            }
                            // The BookBean goes in as a Serializable extra under "bookBean", next
                            // to the plain "type" and "bookId" extras.
                            Bundle b = new Bundle();
                            b.putSerializable("bookBean", bookBean);
                            intent.putExtras(b);
                            mContext.startActivity(intent);
                        }
                }
            });
            // Same as the cover tap, so tapping the title or the cover opens the same detail
            // screen.
            holder1r.tv_book_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bean != null) {
                        if (bean.IsPublish != 1) {
                            T.showShort(mContext, "对不起本书已经下架");
                            return;
                        }
                        Intent intent = new Intent(mContext, BookDetailActivity.class);
                        BookBean bookBean = new BookBean();
                        bookBean.setName(bean.BookName);
                        if (bean.ComeFrom == 1) {

                            bookBean.setPromoteBookId(bean.BookId);
                            intent.putExtra("type", 1);
                            intent.putExtra("bookId", bean.BookId);
                        } else if (bean.ComeFrom == 0) {

                            bookBean.setId(bean.BookId);
                            intent.putExtra("type", 0);
                            intent.putExtra("bookId", bean.BookId);
                        }
                        Bundle b = new Bundle();
                        b.putSerializable("bookBean", bookBean);
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                }
            });

            // Chooses the screen by reading the button's current label, so the branch that ran in
            // onBindViewHolder decides what this tap does. A label that matches none of the three
            // strings does nothing.
            holder1r.tv_do1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // The report screen gets the result URL, the title, the share URL and
                        // image, and the test id.
                        if ("查看报告".equals(holder1r.tv_do1.getText().toString())) {
                            Intent readTestIntent = new Intent(mContext, ReadTestResultActivity.class);
                            readTestIntent.putExtra("lookurl", bean.HttpUrl);
                            readTestIntent.putExtra("ReadTitle", bean.BookName);
                            readTestIntent.putExtra("ShareUrl", bean.ShareUrl);
                            readTestIntent.putExtra("imageUrl", bean.ShareImageUrl);
                            readTestIntent.putExtra("mytestId", bean.TestId);
                            mContext.startActivity(readTestIntent);
                        }
                        // Opens the reflection detail with its bottom button turned on.
                        if ("看读后感".equals(holder1r.tv_do1.getText().toString())) {
                            Intent bookDetailIntent = new Intent(mContext, BookThoughtDetailActivity.class);
                            bookDetailIntent.putExtra("feelId", bean.FeelId);
                            bookDetailIntent.putExtra("needBottomBtn", true);
                            mContext.startActivity(bookDetailIntent);
                        }

                        // Opens the marking screen for an unmarked reflection, passing the
                        // reflection id and the book name as its title.
                        if ("批阅读后感".equals(holder1r.tv_do1.getText().toString())) {
                            Intent intent = new Intent(mContext, MarkFeelActivity.class);
                            intent.putExtra("feelId", bean.FeelId);
                            intent.putExtra("feelTitle", bean.BookName);
                            mContext.startActivity(intent);
                        }
                    }
                }
            });

            // Does the same label-based dispatch as tv_do1. In the shown branches tv_do2 only ever
            // carries the report or reflection labels while both grade rows are visible.
            holder1r.tv_do2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("查看报告".equals(holder1r.tv_do2.getText().toString())) {
                        Intent readTestIntent = new Intent(mContext, ReadTestResultActivity.class);
                        readTestIntent.putExtra("lookurl", bean.HttpUrl);
                        readTestIntent.putExtra("ReadTitle", bean.BookName);
                        readTestIntent.putExtra("ShareUrl", bean.ShareUrl);
                        readTestIntent.putExtra("imageUrl", bean.ShareImageUrl);
                        readTestIntent.putExtra("mytestId", bean.TestId);

                        mContext.startActivity(readTestIntent);
                    }
                    if ("看读后感".equals(holder1r.tv_do2.getText().toString())) {

                        Intent bookDetailIntent = new Intent(mContext, BookThoughtDetailActivity.class);
                        bookDetailIntent.putExtra("feelId", bean.FeelId);
                        bookDetailIntent.putExtra("needBottomBtn", true);
                        mContext.startActivity(bookDetailIntent);
                    }

                    if ("批阅读后感".equals(holder1r.tv_do2.getText().toString())) {

                        Intent intent = new Intent(mContext, MarkFeelActivity.class);
                        intent.putExtra("feelId", bean.FeelId);
                        intent.putExtra("feelTitle", bean.BookName);
                        mContext.startActivity(intent);
                    }
                }
            });
        }

    }


    /**
     * Returns zero for a null list, so setData(null) empties the view. Example: a list of 3
     * entries gives 3.
     */
    @Override
    public int getItemCount() {
        int size = 0;

        if (list != null) {
            size = list.size();
        }
        return size;
    }

    /**
     * Uses the adapter position as the item id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Holds each row's views, found once when the holder is created, so binding does not search
     * the layout again. The two LinearLayouts wrap the grade rows whose visibility the adapter
     * switches, and line is the divider shown only when both rows appear.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_book_bg;
        TextView tv_book_name;
        TextView tv_test_grade;//阅读测试等级
        TextView tv_read_grade;//读后感等级
        TextView tv_do1;//操作1
        TextView tv_do2;//操作2
        LinearLayout ll_test_grade;//阅读测试等级
        LinearLayout ll_read_grade;//读后感等级
        View line;



        /**
         * Every view is looked up from item_homework_student_book, so these ids must exist in that
         * layout.
         */
        public MyViewHolder(View itemView) {
            super(itemView);

            iv_book_bg = (ImageView) itemView.findViewById(R.id.iv_book_bg);

            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            tv_test_grade = (TextView) itemView.findViewById(R.id.tv_test_grade);//阅读测试等级
            tv_read_grade = (TextView) itemView.findViewById(R.id.tv_read_grade);//读后感等级
            tv_do1 = (TextView) itemView.findViewById(R.id.tv_do1);
            tv_do2 = (TextView) itemView.findViewById(R.id.tv_do2);

            ll_test_grade = (LinearLayout) itemView.findViewById(R.id.ll_test);//阅读测试等级
            ll_read_grade = (LinearLayout) itemView.findViewById(R.id.ll_read);//读后感等级
            line = itemView.findViewById(R.id.line);
        }
    }


}
