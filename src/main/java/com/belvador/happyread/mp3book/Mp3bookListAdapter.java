/*
 * Lists audio books by name in built-in single-line rows. Tapping a row starts
 * Mp3bookPlayerListActivity for that book, passing its id under "bookID" and its name under
 * "bookName". The list is held by reference and read on every bind, so changes to it show after
 * notifyDataSetChanged.
 */
package com.belvador.happyread.mp3book;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.model.MusicBookModel;

import java.util.List;

/**
 * The audio books by name; tapping one opens its track list.
 */
public class Mp3bookListAdapter extends BaseAdapter {
	private Context context;
	private List<MusicBookModel> list;

	public Mp3bookListAdapter(Context context, List<MusicBookModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list must not be null, or this throws NullPointerException.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow the list order rather than the books.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		// Declared final so the click listener below can capture this row's book.
		final MusicBookModel book = list.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(book.getName());
		// A new listener is set on every bind and replaces the reused row's old one, so a reused
		// row opens its current book and not the one it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Mp3bookPlayerListActivity.class);
				// The id sent here is MusicBookModel's id, under the key "bookID".
				intent.putExtra("bookID", book.getId());
				intent.putExtra("bookName", book.getName());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
