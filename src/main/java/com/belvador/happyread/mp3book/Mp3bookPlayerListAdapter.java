/*
 * Lists an audio book's tracks in built-in checked rows and checks the row whose model reports
 * isPlaying. The adapter reads the shared list on every bind, so after the playing flags change
 * the owner must call notifyDataSetChanged to move the check mark.
 */
package com.belvador.happyread.mp3book;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.belvador.happyread.model.MusicBookDetailModel;

import java.util.List;

/**
 * The tracks of an audio book; the one playing is shown checked.
 */
public class Mp3bookPlayerListAdapter extends BaseAdapter {
	private Context context;
	private List<MusicBookDetailModel> list;

	public Mp3bookPlayerListAdapter(Context context, List<MusicBookDetailModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_checked, parent, false);
		}
		// The row layout's root is a CheckedTextView, so the whole row is cast to one.
		CheckedTextView text = (CheckedTextView) convertView;
		text.setText(list.get(position).getName());
		// The check state is set on every bind, true or false, so a reused row never keeps the
		// previous track's check.
		text.setChecked(list.get(position).isPlaying());
		return convertView;
	}
}
