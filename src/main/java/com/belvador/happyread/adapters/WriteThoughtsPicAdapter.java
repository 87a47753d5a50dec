/*
 * Shows the chosen pictures of a thought as grid cells sized _width by _height; with fewer than
 * three pictures one extra last cell shows the upload button. Both counts are cached in _count and
 * _realCount, and setData and appendData of a list reset them to be recomputed.
 */
package com.belvador.happyread.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;

import java.util.ArrayList;

public class WriteThoughtsPicAdapter extends MRBaseAdapter<String> {
	
	/**
	 * Zero means not yet computed; the next getCount fills it in.
	 */
	int _count = 0;
	
	private int _realCount = 0;
	
	private int _width,_height;

	public WriteThoughtsPicAdapter() {}
	
	public WriteThoughtsPicAdapter(int width, int height) {
		_width = width;
		_height = height;
	}
	
	@Override
	public void setData(ArrayList<String> data) {
		_count = 0;
		_realCount = 0;
		super.setData(data);
	}
	
	@Override
	public void appendData(ArrayList<String> data) {
		_count = 0;
		_realCount = 0;
		super.appendData(data);
	}
	
	// below 3 pictures, one extra cell holds the upload button
	@Override
	public int getCount() {
		// E.g. 2 pictures give 3 cells with the button last, 3 pictures give 3 with no button, and
		// none give 1, the button alone.
		return _count>0?_count:((_count = (_data == null ? 0 : _data.size()))>=3? _count : ++_count);
	}
	
	@Override
	public int getRealCount() {
		// Cached like _count; zero triggers a recount from the list size.
		return _realCount>0?_realCount:(_realCount = _data==null?0:_data.size());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView pic = null;
		if (null==pic) {
			pic = (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_thought_picture, parent, false);
			// AbsListView.LayoutParams is used because the cells sit in an AbsListView parent,
			// giving each the fixed width and height.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(_width,_height);
			pic.setLayoutParams(params);
		}else pic = (ImageView) convertView;

		int count = getCount();
		// Only the last cell is the upload button, and only while real pictures are fewer than
		// cells, e.g. 2 pictures, count 3, position 2.
		if (getRealCount() < count && position==count-1)
			Glide.with(parent.getContext()).load(R.drawable.btn_writethought_uploadimg).placeholder(R.drawable.btn_writethought_uploadimg).centerCrop().into(pic);
		else
			Glide.with(parent.getContext()).load(getItem(position)).placeholder(R.drawable.btn_thought_uploadimg).centerCrop().into(pic);
		
		return pic;
	}

}
