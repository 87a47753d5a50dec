/*
 * Empty-aware generic list adapter: items live in _data, and when the data is empty and an
 * MREmptyView1 is set, getCount reports one row and getView returns that view with emptyName
 * written into its tv_name label. Each data change recomputes _needShowEmptyView and calls
 * notifyDataSetChanged. Subclasses return super.getView for the empty row and use checkVeiwNull so
 * the empty view is never rebound as an item row.
 */
package com.belvador.happyread.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.ui.sys.MREmptyView1;

import java.util.ArrayList;

public class MRBaseAdapter1<V> extends BaseAdapter {
	public ArrayList<V> _data;
	protected MREmptyView1 _emptyView;
	/**
	 * True only while the list is null or empty and an empty view is set; recomputed by each data
	 * change, not by setEmptyView.
	 */
	protected boolean _needShowEmptyView;
	private int _parentHeight = 0;
	/**
	 * Written into the empty view's tv_name each time the empty row is drawn.
	 */
	public String emptyName = "";

	/**
	 * Takes effect on the next redraw of the empty row; no notify is made here.
	 */
	public void setEmptyName(String emptyName) {
		this.emptyName = emptyName;
	}

	public void setEmptyView(MREmptyView1 emptyView) {
		_emptyView = emptyView;
	}
	
	public void setData(ArrayList<V> data) {
		_data = data;
		if (_data == null || _data.size() == 0) {
			if(_emptyView != null) {
				_needShowEmptyView = true;
			} else {
				_needShowEmptyView = false;
			}
		} else {
			_needShowEmptyView = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Nothing happens, and no redraw is made, when data is null or the list is null or already
	 * empty.
	 */
	public void removeData(V data) {
		if(data != null && _data != null && _data.size() != 0) {
			_data.remove(data);
			if (_data == null || _data.size() == 0) {
				if(_emptyView != null) {
					_needShowEmptyView = true;
				} else {
					_needShowEmptyView = false;
				}
			} else {
				_needShowEmptyView = false;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Removes every element equal to one in data; the same guard as the single-item removal
	 * applies.
	 */
	public void removeData(ArrayList<V> data) {
		if(data != null && _data != null && _data.size() != 0) {
			_data.removeAll(data);
			if (_data == null || _data.size() == 0) {
				if(_emptyView != null) {
					_needShowEmptyView = true;
				} else {
					_needShowEmptyView = false;
				}
			} else {
				_needShowEmptyView = false;
			}
			notifyDataSetChanged();
		}
	}


	
	/**
	 * A null backing list takes the passed list itself, so the caller's list then changes with
	 * later edits.
	 */
	public void appendData(ArrayList<V> data) {
		if (data != null && data.size() != 0) {
			if(_data == null) {
				_data = data;
			} else {
				_data.addAll(data);
			}
			
			if (_data == null || _data.size() == 0) {
				if(_emptyView != null) {
					_needShowEmptyView = true;
				} else {
					_needShowEmptyView = false;
				}
			} else {
				_needShowEmptyView = false;
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * A null item is ignored; the backing list is created on first append.
	 */
	public void appendData(V data) {
		if (data != null) {
			if(_data == null) {
				_data = new ArrayList<V>();
			} 
			_data.add(data);
			
			if (_data == null || _data.size() == 0) {
				if(_emptyView != null) {
					_needShowEmptyView = true;
				} else {
					_needShowEmptyView = false;
				}
			} else {
				_needShowEmptyView = false;
			}
			notifyDataSetChanged();
		}
	}
	
	/**
	 * The empty view is treated like no view so a fresh row is inflated instead.
	 */
	public boolean checkVeiwNull(View contentView) {
		return contentView == null || contentView instanceof MREmptyView1;
	}	
	
	public ArrayList<V> getData() {
		return _data;
	}

	@Override
	public int getCount() {
		// E.g. zero items with an empty view give 1, zero without give 0, 6 items give 6.
		int count = _data == null ? 0 : _data.size();
		return _needShowEmptyView ? 1 : count;
	}
	
	/**
	 * Counts only real items, never the empty-state row.
	 */
	public int getRealCount(){
		return _data == null?0:_data.size();
	}

	@Override
	public V getItem(int position) {
		if(_data == null || _data.size() == 0 || position < 0 || position >= _data.size()) return null;
		return _data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setParentHeight(int parentHeight) {
		_parentHeight = parentHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(_needShowEmptyView && _emptyView != null) {
			// _parentHeight wins when positive; otherwise the parent's current height is used so
			// the empty view fills the list area.
			_emptyView.setMinimumHeight(_parentHeight <= 0 ? parent.getHeight() : _parentHeight);
			// The label is optional: an empty view without tv_name is returned without text.
			TextView tv_name = _emptyView.findViewById(R.id.tv_name);
			if (tv_name != null) tv_name.setText(emptyName);
			return _emptyView;
		} 
		// Item rows are built by subclasses; this base returns null for them.
		return null;
	}
	
	/**
	 * The list is cleared in place first, so any other holder of the same list also sees it empty.
	 */
	public void destory(){
		if(_data != null){
			_data.clear();
			_data = null;
		}
	}

	
}
