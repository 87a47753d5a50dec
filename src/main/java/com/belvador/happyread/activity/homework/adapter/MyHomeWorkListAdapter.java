/*
 * Shows a student's homework books, one BookShow per row. Each row has a cover, name, HTML
 * introduction, like and flower counts, grade and reader count. Tapping the cover or the name runs
 * the same logic. Books whose IsPublish is not 1 get a short toast; any other book opens
 * BookDetailActivity. That activity receives the book id, a "type" flag and a BookBean whose id
 * field depends on ComeFrom.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookShow;
import com.belvador.happyread.utils.T;
import com.belvador.happyread.utils.Utility;

/**
 * 我的作业(书籍)列表框 Adapter(学生首页)
 * 
 * 
 */
public class MyHomeWorkListAdapter extends MRBaseAdapter<BookShow> {

	/**
	 * Named values for the type field, which setType assigns.
	 */
	public static final int TYPE_HOMEWORK = 0;
	public static final int TYPE_TEST = 1;
	public int type;

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Empty-view mode defers to the base class.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}
		ViewHolder holder;
		// New rows are inflated and their views cached in the tag; a recycled view's tag is used
		// directly as its holder.
		if (checkVeiwNull(convertView)) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_book, parent,
					false);
			holder.iv_book_bg = (ImageView) convertView.findViewById(R.id.iv_book_bg);
			holder.tv_book_name = (TextView) convertView.findViewById(R.id.tv_book_name);
			holder.tv_introduce = (TextView) convertView.findViewById(R.id.tv_introduce);
			holder.tv_flower = (TextView) convertView.findViewById(R.id.tv_flower);
			holder.tv_zan = (TextView) convertView.findViewById(R.id.tv_zan);
			holder.tv_grade = (TextView) convertView.findViewById(R.id.tv_grade);
			holder.tv_read_count = (TextView) convertView.findViewById(R.id.tv_read_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// bean is final so the click listeners can capture the book shown in this row.
		final BookShow bean = _data.get(position);
		if (bean != null) {
			Glide.with(parent.getContext()).load(bean.QiniuMobileImageUrl).placeholder(R.drawable.book_default)
					.error(R.drawable.book_default).into(holder.iv_book_bg);
			holder.tv_book_name.setText(bean.BookName);
			// Introduce is parsed as HTML, so tags in it render as formatting rather than as text.
			holder.tv_introduce.setText(Html.fromHtml(bean.Introduce));
			// Like and read counts pass through Utility.showData before display, while Flower is
			// shown as its raw number.
			holder.tv_zan.setText(Utility.showData(bean.GoodCount));
			holder.tv_flower.setText(bean.Flower + "");
			holder.tv_grade.setText(bean.GradeName);
			holder.tv_read_count.setText(Utility.showData(bean.ReadCount) + "人读过");
			// 进入书本详情
			holder.iv_book_bg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean != null) {
						// Only IsPublish equal to 1 counts as available; any other value shows the
						// removed notice and starts nothing.
						if (bean.IsPublish != 1) {
							T.showShort(parent.getContext(), "对不起本书已经下架");
						} else {
							Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
							BookBean bookBean = new BookBean();
							bookBean.setName(bean.BookName);
							// ComeFrom 1 stores BookId as the promote-book id and sends type 1;
							// ComeFrom 0 stores it as the plain id and sends type 0. For any other
							// ComeFrom neither extra is set, and the BookBean carries only the
							// name.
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
							parent.getContext().startActivity(intent);
						}
					}

				}
			});

			// 进入书本详情
			holder.tv_book_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (bean != null) {
						if (bean.IsPublish != 1) {
							T.showShort(parent.getContext(), "对不起本书已经下架");
						} else {
							Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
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
							parent.getContext().startActivity(intent);
						}
					}

				}
			});
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_book_bg;
		TextView tv_book_name;
		TextView tv_introduce;
		TextView tv_flower;
		TextView tv_zan;
		TextView tv_grade;
		TextView tv_read_count;
	}

}
