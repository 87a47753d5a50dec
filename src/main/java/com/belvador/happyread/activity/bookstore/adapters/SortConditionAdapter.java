/*
 * Shows a list of sort conditions, one row per item, each drawn as a TitleRowView. Every row is
 * also given the currently selected sort id so it can show the selection, and changing the
 * selection or the data redraws the list.
 */
package com.belvador.happyread.activity.bookstore.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.SortConditionItem;
import com.belvador.happyread.ui.TitleRowView;

import java.util.ArrayList;

public class SortConditionAdapter extends MRBaseAdapter<SortConditionItem> {

    /**
     * Holds the sort id of the selected condition, not its list position. It defaults to 0 and
     * every row receives it in getView.
     */
    public int _currentId = 0;

    public SortConditionAdapter() {

    }

    public SortConditionAdapter(int currentId, ArrayList<SortConditionItem> data) {
        this._currentId = currentId;
        this._data = data;
    }

    public void setCurrentId(int currentId) {
        this._currentId = currentId;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<SortConditionItem> data) {
        this._data = data;
        notifyDataSetChanged();
    }

    /**
     * Turns a tapped position into that item's sort id. If getItem returns null for the position,
     * the selection and the display are left unchanged.
     */
    public void updateCurrenetId(int pos){
        SortConditionItem sortConditionItem = getItem(pos);
        if (sortConditionItem != null) {
            _currentId = sortConditionItem.getSortId();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int index, View v, ViewGroup parent) {
        View view = v;
        // In empty-view mode the base adapter supplies the view, and no sort row is built.
        if (_needShowEmptyView) {
            view = super.getView(index, v, parent);
        } else {
            TitleRowView titleRowView;
            // A recycled view is cast straight to TitleRowView, so every view passed back here
            // must have come from this layout.
            if (checkVeiwNull(v)) {
                titleRowView = (TitleRowView) LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.item_bookstroe_sortcondition, parent, false);
                view = titleRowView;
            } else {
                titleRowView = (TitleRowView) v;
            }

            SortConditionItem sortConditionItem = getItem(index);
            // Each row compares its own item against _currentId to decide how it shows itself.
            titleRowView.showSortCondition(sortConditionItem, _currentId);
        }

        return view;
    }

}
