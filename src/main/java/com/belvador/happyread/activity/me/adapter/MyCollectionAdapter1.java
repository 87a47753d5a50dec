/*
 * Shows collected books grouped by day. Each outer row holds a date and a nested ExpandListView
 * with its own MyCollectionBookAdapter1. Appended pages are merged so one day never splits across
 * two rows. Tapping a book opens BookDetailActivity, or warns if the book is unpublished, and
 * remembers the nested adapter and list it came from. updateCollectionBookItem later uses them to
 * drop the book from that group. A long press asks for confirmation, then posts a
 * DeleteBookCollect request whose reply shows a toast and, on success, broadcasts a RefreshEvent.
 */
package com.belvador.happyread.activity.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.activity.me.MeCollectionActivity1;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.BookBean;
import com.belvador.happyread.beans.CommentResult;
import com.belvador.happyread.beans.MyCollectionBookBean;
import com.belvador.happyread.beans.MyCollectionItemBean1;
import com.belvador.happyread.communication.MyHandler;
import com.belvador.happyread.communication.OkHttp3ClientMgr;
import com.belvador.happyread.communication.ServerAction;
import com.belvador.happyread.eventbus.RefreshEvent;
import com.belvador.happyread.ui.ExpandListView;
import com.belvador.happyread.ui.sys.MyCollectionBookItemView1;
import com.belvador.happyread.utils.T;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionAdapter1 extends MRBaseAdapter<MyCollectionItemBean1>
{
    private int _topMargn = 0;
    private Context context;
    public MyCollectionAdapter1(Context c)
    {
        _topMargn = c.getResources().getDimensionPixelOffset(R.dimen.dp_10);
        context = c;
    }

    /**
     * Appends a page of day groups. If the current last group and the page's first group have the
     * same date, their books are joined. For example, groups D1,D2 plus a page D2,D3 give D1, D2
     * with both pages' books, and D3.
     */
    @Override
    public void appendData(ArrayList<MyCollectionItemBean1> data)
    {
        if (data == null || data.size() == 0)
        {
            return;
        }

        // With nothing loaded, the incoming list object itself becomes the data, not a copy of it.
        if (_data == null || _data.size() == 0)
        {
            _data = data;
        }
        else
        {
            MyCollectionItemBean1 lastBean = _data.get(_data.size() - 1);
            MyCollectionItemBean1 newFirstBean = data.get(0);
            // A null date on the last group never matches, so the page is appended unmerged.
            if (lastBean.getDateTime() != null && lastBean.getDateTime().equals(newFirstBean.getDateTime()))
            {
                //同一天的收藏放一起
                ArrayList<MyCollectionBookBean> myCollectionBookBeens = lastBean.getBookList();
                // An empty or missing book list on the last group is replaced by the new group's
                // list. Otherwise the new books are added to it, if any.
                if (myCollectionBookBeens == null || myCollectionBookBeens.size() == 0)
                    lastBean.setBookList(newFirstBean.getBookList());
                else
                {
                    if (newFirstBean.getBookList() != null)
                        myCollectionBookBeens.addAll(newFirstBean.getBookList());
                }
                // The merged group is removed from the caller's list so addAll doesn't repeat that
                // day.
                data.remove(newFirstBean);
            }
            _data.addAll( data );
        }

        // The empty flag is raised only when an empty view exists. Without one, an empty list
        // shows nothing.
        if (_data == null || _data.size() == 0)
        {
            //需显示为空
            if(_emptyView != null)
                _needShowEmptyView = true;
        }
        else
        {
            _needShowEmptyView = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if( _needShowEmptyView )
            return super.getView(position, convertView, parent);

        ViewHolder holder = null;
        // The nested list, its adapter and both listeners are created once per inflated row.
        // Recycled rows keep them and only receive a new book list below.
        if(checkVeiwNull(convertView))
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycollection1, parent, false);

            holder = new ViewHolder();
            holder.left_line = convertView.findViewById(R.id.left_line);
            holder.text_date = (TextView)convertView.findViewById(R.id.text_date);
            ExpandListView listView = (ExpandListView)convertView.findViewById(R.id.listView);
            final MyCollectionBookAdapter1 adapter = new MyCollectionBookAdapter1();
            holder.adapter = adapter;
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    // The nested list returns the tapped book. An IsPublish value of 0 shows a
                    // warning dialog instead of opening details.
                    MyCollectionBookBean myCollectionBookBean = (MyCollectionBookBean)parent.getItemAtPosition(pos);
                    if(myCollectionBookBean != null)
                    {
                        if( myCollectionBookBean.IsPublish == 0)
                        {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("该书已经下架！");
                            sd.setCanceledOnTouchOutside(true);
                            sd.setConfirmText("确定");
                            sd.show();
                        }
                        else
                        {
                            // These two fields remember where the tapped book lives, so
                            // updateCollectionBookItem can remove it after the detail screen. The
                            // cast below requires the hosting context to be MeCollectionActivity1.
                            _adapter = adapter;
                            _listView = listView;
                            ((MeCollectionActivity1)parent.getContext()).setMyCollectionBookItemView((MyCollectionBookItemView1) view);
                            Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
                            intent.putExtra("bookId", myCollectionBookBean.getBookId());
                            intent.putExtra("type", myCollectionBookBean.getComeFrom());
                            // The BookBean's id field depends on comeFrom. Store books (0) set the
                            // id, and promoted books (1) set the promote id. Any other value sets
                            // neither and leaves the book type unset.
                            Bundle b = new Bundle();
                            BookBean bookBean = new BookBean();
                            //如果收藏是书城书
                            if(myCollectionBookBean.getComeFrom() == 0 ) {
                                bookBean.setId(myCollectionBookBean.getBookId());
                                bookBean.setBookType(myCollectionBookBean.getComeFrom());
                            }
                            //如果收藏是推广书
                            if(myCollectionBookBean.getComeFrom() == 1) {
                                bookBean.setPromoteBookId(myCollectionBookBean.getBookId());
                                bookBean.setBookType(myCollectionBookBean.getComeFrom());
                            }
                            b.putSerializable("bookBean", bookBean);
                            intent.putExtras(b);
                            parent.getContext().startActivity(intent);

                        }
                    }
                }
            });

            // A long press asks whether to cancel the collection. Confirming sends the removal
            // request with this book's id and source.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
                {
                    final MyCollectionBookBean myCollectionBookBean = (MyCollectionBookBean)parent.getItemAtPosition(position);
                    if(myCollectionBookBean != null)
                    {
                        {
                            SweetAlertDialog sd = new SweetAlertDialog(parent.getContext(), SweetAlertDialog.WARNING_TYPE);
                            sd.setTitleText("提示");
                            sd.setContentText("是否取消收藏！");
                            sd.setCanceledOnTouchOutside(true);
                            sd.setCancelText("取消");
                            sd.setConfirmText("确定");
                            sd.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    collcetionBtnClicked(false, myCollectionBookBean.getBookId(), myCollectionBookBean.getComeFrom());
                                    sd.dismiss();
                                }
                            });
                            sd.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sd.dismiss();
                                }
                            });
                            sd.show();
                        }
                    }
                    // Returning true consumes the long press, so the tap listener doesn't also
                    // open the book.
                    return true;
                }
            });
            listView.setAdapter(holder.adapter);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // The row's date text and nested book list are rebound on every call, which is what
        // refreshes a recycled row.
        MyCollectionItemBean1 collectionItemBean = getItem(position);
        if (collectionItemBean != null)
        {
            holder.text_date.setText(collectionItemBean.getDateTime());
            holder.adapter.setData(collectionItemBean.getBookList());
        }

        return convertView;
    }

    //从列表中移除已取消收藏的书
    public void updateCollectionBookItem(int bookId)
    {
        // Works only on the nested list remembered by the most recent book tap, and ignores a book
        // id of 0.
        if(_adapter == null || bookId == 0 || _listView == null)
            return ;

        ArrayList<MyCollectionBookBean> items = _adapter.getData();
        // The remembered references are cleared before searching, so each tap allows at most one
        // removal.
        _adapter = null;
        _listView = null;
        if(items == null || items.size() == 0)
            return;
        // Only the first book with a matching id is removed. The loop stops right after removing
        // it.
        for (MyCollectionBookBean item:items)
        {
            if( item != null && item.getBookId() == bookId)
            {
                items.remove(item);
                break;
            }
        }
        // When a group loses its last book, the group is found by reference to that same list
        // object. It is dropped only if the nested adapter holds the group's own list.
        if(items.size() == 0) {
            for (int i = 0; i < _data.size(); i++)
            {
                if (_data.get(i) != null && _data.get(i).getBookList() == items)
                {
                    _data.remove(i);
                    break;
                }
            }
        }
        // With no groups left, the adapter is reset through setData(null). Otherwise rows are
        // rebound, which also refreshes the nested lists.
        if(_data.size() == 0)
            setData(null);
        else
            notifyDataSetChanged();
    }

    /**
     * Set by a book tap and read once by updateCollectionBookItem.
     */
    private MyCollectionBookAdapter1 _adapter = null;
    private ExpandListView _listView = null;

    /**
     * Holds the row's date text and the nested adapter that is reused when the row is recycled.
     */
    class ViewHolder
    {
        View left_line;
        TextView text_date;
        MyCollectionBookAdapter1 adapter;
    }

    //取消收藏
    private void collcetionBtnClicked(final boolean isCollection, int bookId, int type){
        MyHandler imageListhandler = new MyHandler() {
            @Override
            public void success(Message msg) {
                // The reply's info string is parsed as a CommentResult. An empty string leaves the
                // result null, which is reported as a failure.
                CommentResult commentResult = null;
                String info = msg.getData().getString("info");
                if (!TextUtils.isEmpty(info)) {
                    Gson gson = new Gson();
                    Type type1 = new TypeToken<CommentResult>() {
                    }.getType();
                    commentResult = gson.fromJson(info, type1);
                }
                if (commentResult == null) {
                    T.showShort(context, isCollection ? "收藏失败" : "取消收藏失败");
                } else if (commentResult.isOk()) {
                    T.showShort(context, isCollection ? "收藏成功" : "取消收藏成功");

                    //通知前台刷新数据
                    EventBus.getDefault().post(new RefreshEvent(1));

                }else {
                    T.showShort(context, commentResult.getMsg());
                }

            }

            // A failed request produces no message.
            @Override
            public void failed(Message msg) {
            }
        };
        // The server receives the book id and its source as strings under bookId and comeFrom.
        Map<String, String> params = new HashMap<String, String>();
        params.put("bookId", String.valueOf(bookId));
        params.put("comeFrom", String.valueOf(type));
        // The manager is created with the action, parameters and handler and not kept. Results
        // arrive only through the handler.
        new OkHttp3ClientMgr(context, ServerAction.DeleteBookCollect, params, imageListhandler, 0);

    }

}
