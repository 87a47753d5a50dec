/*
 * Feeds an ExpandableListView whose groups are BookSheetBean book sheets and whose children are
 * book rows. Children are not held here: every child lookup goes through the static map
 * BookListFragment2.dataChild, keyed by sheet id, where each entry is a list of maps holding a
 * "BookBean" and a "selected" flag. With no sheets and an empty view set, the adapter reports one
 * group and draws the empty view in its place. Group rows switch between two arrow icons according
 * to expansion state, and isfirst can force the collapsed arrow once.
 */
package com.belvador.happyread.activity.posttask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.posttask.fragment.BookListFragment2;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.BookSheetBean;
import com.belvador.happyread.ui.sys.MREmptyView1;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookListAdapter2 extends BaseExpandableListAdapter {
    /**
     * Public, and replaced by reference in setData, so the adapter and the caller share one list
     * object.
     */
    public List<BookSheetBean> dataGoup = new ArrayList<BookSheetBean>();

    Context mContext;
    MREmptyView1 _emptyView;
    /**
     * A one-shot flag read in getGroupView: when true, the next group row drawn shows the
     * collapsed arrow and the flag clears.
     */
    boolean isfirst = false;

    public BookListAdapter2(Context pContext) {
        mContext = pContext;
    }

    public void setData(List<BookSheetBean> pData) {
        // Keeps the given list without copying it or notifying. A later appendData adds into this
        // same object, so the caller's list grows too. After setData the caller must call
        // notifyDataSetChanged itself.
        dataGoup = pData;
    }

    public void setIsFirst(boolean isfirst) {
        this.isfirst = isfirst;
    }

    public void appendData(List<BookSheetBean> pData) {
        // A null or empty page is ignored and does not notify.
        if (pData == null || pData.size() == 0) {
            return;
        }
        // With no list yet, the appended page itself becomes the backing list.
        if (dataGoup == null) {
            dataGoup = pData;
        } else {
            dataGoup.addAll(pData);
        }
        this.notifyDataSetChanged();
    }

    private ExpandableListView mListView;

    public void setLisView(ExpandableListView pLisView) {
        mListView = pLisView;
    }

    @Override
    public int getGroupCount() {
        // Example: with 3 sheets this returns 3. With 0 sheets and an empty view set it returns 1,
        // so getGroupView can show the empty view; with 0 sheets and no empty view it returns 0.
        if ((dataGoup != null && dataGoup.size() >= 1) || _emptyView == null) {
            return dataGoup.size();
        } else {
            return 1;
        }
    }

    public void setEmptyView(MREmptyView1 pEmptyView) {
        _emptyView = pEmptyView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int chidcount = 0;
        // A sheet with no entry in dataChild, or a position beyond the sheet list, has no
        // children.
        if (dataGoup.size() > 0 && groupPosition < dataGoup.size()) {
            List<Map<String, Object>> dataChilds = BookListFragment2.dataChild
                    .get(dataGoup.get(groupPosition).getId());
            if (dataChilds == null) {
                chidcount = 0;
            }  else {
                chidcount = BookListFragment2.dataChild
                        .get(dataGoup.get(groupPosition).getId()).size();
            }
        }
        return chidcount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (dataGoup.size() > 0 && groupPosition < dataGoup.size())
            return dataGoup.get(groupPosition);
        else
            return null;

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition must lie within the sheet list; a sheet with no child list gives null.
        List<Map<String, Object>> dataChild = BookListFragment2.dataChild
                .get(dataGoup.get(groupPosition).getId());
        if (dataChild == null) {
            return null;
        } else {
            return dataChild.get(childPosition);
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions and hasStableIds is false, so ids shift when sheets are added or
        // reordered.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        // The empty view takes the full parent height, and its tv_name gets the no-sheets message.
        // It is returned for the single group that getGroupCount reports.
        if ((dataGoup == null || dataGoup.size() < 1) && _emptyView != null) {
            _emptyView.setMinimumHeight(parent.getHeight());
            TextView emptyTextView = (TextView) _emptyView
                    .findViewById(R.id.tv_name);
            if (emptyTextView != null) {
                emptyTextView.setText("暂无书单");
            }

            return (View) _emptyView;
        }
        // With no sheets and no empty view, no row view is produced.
        if (dataGoup == null || dataGoup.size() < 1) {
            return null;
        }
        GroupHolder groupHolder;

        if (convertView == null) {

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_booklist_name, null);

            groupHolder = new GroupHolder();
            groupHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_name);
            groupHolder.iv_arrow_more = (ImageView) convertView
                    .findViewById(R.id.iv_arrow_more);
            groupHolder.iv_arrow_down = (ImageView) convertView
                    .findViewById(R.id.iv_arrow_down);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
            // A recycled view without a GroupHolder tag is replaced by a newly inflated group row.
            if (groupHolder == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_booklist_name, null);
                groupHolder = new GroupHolder();
                groupHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                groupHolder.iv_arrow_more = (ImageView) convertView
                        .findViewById(R.id.iv_arrow_more);
                groupHolder.iv_arrow_down = (ImageView) convertView
                        .findViewById(R.id.iv_arrow_down);

                convertView.setTag(groupHolder);
            }
            if (groupHolder == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_booklist_name, null);
                groupHolder = new GroupHolder();
                groupHolder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                groupHolder.iv_arrow_more = (ImageView) convertView
                        .findViewById(R.id.iv_arrow_more);
                groupHolder.iv_arrow_down = (ImageView) convertView
                        .findViewById(R.id.iv_arrow_down);
                convertView.setTag(groupHolder);
            }

        }
        // Collapsed groups show iv_arrow_more and expanded groups show iv_arrow_down.
        if (!isExpanded) {
            groupHolder.iv_arrow_more.setVisibility(View.VISIBLE);
            groupHolder.iv_arrow_down.setVisibility(View.GONE);
        } else {
            groupHolder.iv_arrow_more.setVisibility(View.GONE);
            groupHolder.iv_arrow_down.setVisibility(View.VISIBLE);
        }
        // isfirst overrides the expansion state for just one group row and then clears, so later
        // rows follow isExpanded again.
        if (isfirst) {
            groupHolder.iv_arrow_more.setVisibility(View.VISIBLE);
            groupHolder.iv_arrow_down.setVisibility(View.GONE);
            isfirst = false;
        }
        // The sheet name is bound only for an in-range position.
        if (dataGoup.size() > 0 && groupPosition < dataGoup.size())
            groupHolder.tv_name.setText(dataGoup.get(groupPosition)
                    .getSheetName());

        return convertView;

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ItemHolder mh;
        // Child rows reuse an ItemHolder from the row tag, as in BookListAdapter.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_post_smlistitem, null);

            mh = new ItemHolder();

            mh.itemImage = (ImageView) convertView
                    .findViewById(R.id.ListItem_Image);
            mh.itemText = (TextView) convertView
                    .findViewById(R.id.ListItem_Title);
            mh.itemContext = (TextView) convertView.findViewById(R.id.ListItem_date);
            convertView.setTag(mh);
        } else {
            mh = (ItemHolder) convertView.getTag();
        }

        if (dataGoup.size() > 0 && groupPosition < dataGoup.size()) {
            // Binding happens only when dataChild holds an entry for this sheet and the row map
            // has a BookBean. Otherwise a recycled row keeps the text and icon it already shows.
            boolean isHave = isHave(dataGoup.get(groupPosition).getId());
            if (isHave) {
                List<Map<String, Object>> dataChilds = BookListFragment2.dataChild.get(
                        dataGoup.get(groupPosition).getId());
                if (dataChilds != null && dataChilds.get(childPosition) != null) {
                    BookBean item = (BookBean) dataChilds.get(childPosition).get("BookBean");
                    if (item != null) {
                        String bkName = item.getName();
                        mh.itemText.setText(bkName);
                        String conten = String.format("%s   %s", item.getPress(), item.getAuthor());
                        mh.itemContext.setText(conten);
                        // As in BookListAdapter, only the String "true" under "selected" shows the
                        // checked box.
                        if ("true".equals(dataChilds.get(childPosition).get("selected")))
                            mh.itemImage
                                    .setImageResource(R.drawable.icon_task_chb_s);
                        else
                            mh.itemImage
                                    .setImageResource(R.drawable.icon_cart_chb_def);
                    }
                }
            }
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as selectable, so the list delivers child clicks for them.
        return true;
    }

    class GroupHolder {
        public TextView tv_name;
        public ImageView iv_arrow_more, iv_arrow_down;
    }

    class ItemHolder {
        public ImageView itemImage;
        public TextView itemText;
        public TextView itemContext;
    }

    public boolean isHave(int sheetId) {
        // True only when the static map exists and has a list for this sheet id; getChildView
        // calls it before reading the map.
        return !(BookListFragment2.dataChild == null || BookListFragment2.dataChild
                .get(sheetId) == null);
    }

}
