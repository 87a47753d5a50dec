/*
 * Generic list adapter base that keeps items in _data and, when the data is empty and an empty
 * view is set, reports one row so the list shows that view. Every data change recomputes
 * _needShowEmptyView and then calls notifyDataSetChanged. Subclasses return super.getView for the
 * empty row and use checkVeiwNull so that view is never reused as a normal row.
 */
package com.belvador.happyread.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belvador.happyread.ui.sys.MREmptyView;

import java.util.ArrayList;

public class MRBaseAdapter<V> extends BaseAdapter {
	public ArrayList<V> _data;
	protected MREmptyView _emptyView;
	/**
	 * True only when the list is null or empty and an empty view exists; calling setEmptyView
	 * alone does not update it until the next data change.
	 */
	protected boolean _needShowEmptyView;
	private int _parentHeight = 0;

	public void setEmptyView(MREmptyView emptyView) {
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
	 * Removal uses equals; when data is null or the list is already null or empty nothing happens
	 * and no redraw is made.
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
	 * When _data is null the given list becomes the backing list itself, so later appends and
	 * removals also change the caller's list.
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
	 * A null item is ignored; otherwise the list is created on first use.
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
	 * A recycled view that is the empty view cannot be rebound as an item row, so it counts as
	 * absent.
	 */
	public boolean checkVeiwNull(View contentView) {
		return contentView == null || contentView instanceof MREmptyView;
	}	
	
	public ArrayList<V> getData() {
		return _data;
	}

	/**
	 * E.g. an empty list with an empty view gives 1, without one gives 0, and 4 items give 4.
	 */
	@Override
	public int getCount() {
		int count = _data == null ? 0 : _data.size();
		return _needShowEmptyView ? 1 : count;
	}
	
	/**
	 * Counts real items only, ignoring the empty-state row.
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
			// Uses _parentHeight when positive, else the parent's current height, so the empty
			// view fills the list area.
			_emptyView.setMinimumHeight(_parentHeight <= 0 ? parent.getHeight() : _parentHeight);
			return _emptyView;
		} 
		// Normal rows get null here; subclasses build them in their own getView.
		return null;
	}
	
	/**
	 * Clears the list in place before dropping it, so a caller that passed the same list to
	 * setData sees it emptied too.
	 */
	public void destory(){
		if(_data != null){
			_data.clear();
			_data = null;
		}
	}

	
}
