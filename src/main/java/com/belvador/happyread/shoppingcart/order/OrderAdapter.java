/*
 * List adapter for order rows. Each row shows a nested list of the order's detail lines, the
 * creation time, the status name, the total quantity, the total price and the express fee. It also
 * has a watch-delivery button and a delete view whose visibility depends on the status. Clicks on
 * the button, the delete view and the nested list go to listeners the owner supplies. Each of
 * these views is tagged with the row position so the owner can find the order. Row views are
 * reused through the Holder stored as the view tag.
 */
package com.belvador.happyread.shoppingcart.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.shoppingcart.bean.OrderItem;
import com.belvador.happyread.utils.DoubleUtils;
import com.belvador.happyread.utils.StringUtils;
import com.belvador.happyread.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private List<OrderItem> list;
	private View.OnClickListener listener;
	private AdapterView.OnItemClickListener itemClickListener;
	
	public OrderAdapter(Context context){
		this.context = context;
		list = new ArrayList<OrderItem>();
	}
	
	/**
	 * A null list is ignored and the current data is kept, but the view is still refreshed. A
	 * non-null list is stored by reference, not copied.
	 */
	public void setList(List<OrderItem> list) {
		if(list != null){
			this.list = list;
		}
		notifyDataSetChanged();
	}
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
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
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		
		if(convertView == null){
			holder = new Holder();
			convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.order_adapter_layout, null);
			holder.itemList = (ListView) convertView.findViewById(R.id.order_item_list);
			holder.date = (TextView) convertView.findViewById(R.id.time);
			holder.status = (TextView) convertView.findViewById(R.id.deal_status);
			holder.count = (TextView) convertView.findViewById(R.id.total_count);
			holder.cast = (TextView) convertView.findViewById(R.id.cast_total);
			holder.delivery = (TextView) convertView.findViewById(R.id.delivery_cast);
			holder.watchDelivery = (Button) convertView.findViewById(R.id.watch_delivery);
			holder.delete = convertView.findViewById(R.id.order_item_delete);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		final OrderItem item = list.get(position);
		// A fresh nested adapter is built on every bind, so a recycled row never shows the
		// previous order's detail lines.
		holder.itemList.setAdapter(new OrderItemAdapter(context, item.getMyOrderDetail()));
		holder.date.setText(TimeUtils.getTimeByLong13(StringUtils.getTimeLong(item.getCreateTime())) + "");
		// Delete is reset to visible first, because a recycled row may still be GONE from a
		// not-received or not-delivered order. The status callbacks below hide it again where
		// needed.
		holder.delete.setVisibility(View.VISIBLE);
		final OrderStatus status = OrderStatus.Value(item.getOrderStatus());
		holder.status.setText(status != null ? status.getName() : "");
		
		// the tool calls back the matching method for the order status
		new OrderStatuTool(status) {
			
			// Cancelled and unpaid orders hide the delivery button. Completed orders show it.
			// Not-received orders show it and hide delete. Not-delivered orders hide both.
			@Override
			protected void setCancel() {
				OrderAdapter.this.setVisibility(holder.watchDelivery, false);
			}
			@Override
			protected void setComDeal() {
				OrderAdapter.this.setVisibility(holder.watchDelivery, true);
			}
			@Override
			protected void setNoRecive() {
				OrderAdapter.this.setVisibility(holder.watchDelivery, true);
				holder.delete.setVisibility(View.GONE);
			}
			@Override
			protected void setNoDelivery() {
				OrderAdapter.this.setVisibility(holder.watchDelivery, false);
				holder.delete.setVisibility(View.GONE);
			}
			@Override
			protected void setNoPay() {
				OrderAdapter.this.setVisibility(holder.watchDelivery, false);
			}
			@Override
			protected void setAll() {
			}
		};
		// The count is the total label, then the summed quantity from getNumber, then the shop
		// label.
		holder.count.setText(context.getString(R.string.total) + getNumber(item) + context.getString(R.string.shop));
		holder.cast.setText(context.getString(R.string.china_money) + DoubleUtils.get2(item.getTotalPrice()));
		// An express price of exactly 0 shows the free text. Any other price shows the contain_fee
		// text, the get2-formatted price and a closing ")".
		holder.delivery.setText(item.getExpressPrice() == 0 ? context.getString(R.string.free) : context.getString(R.string.contain_fee) + DoubleUtils.get2(item.getExpressPrice()) + ")");
		holder.watchDelivery.setOnClickListener(listener);
		// Tags are rewritten on every bind because views are recycled. The shared listener reads
		// the position from the tag to tell which order was clicked.
		holder.watchDelivery.setTag(position);
		holder.delete.setOnClickListener(listener);
		holder.delete.setTag(position);
		holder.itemList.setOnItemClickListener(itemClickListener);
		// The nested list carries the outer row position, so itemClickListener can recover the
		// order from the parent's tag.
		holder.itemList.setTag(position);
		return convertView;
	}
	
	private void setVisibility(View view, boolean visiable){
		// Hidden views become INVISIBLE, not GONE, so they keep their space in the row layout.
		view.setVisibility(visiable ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	class Holder{
		ListView itemList;
		TextView date;
		TextView status;
		TextView count;
		TextView cast;
		TextView delivery;
		Button watchDelivery;
		View delete;
	}

	/**
	 * Sums the quantity of every detail line: lines of 2 and 3 give "5". A null or empty detail
	 * list gives "0".
	 */
	private String getNumber(OrderItem item){
		if(item.getMyOrderDetail() != null){
			int num = 0;
			for(int i = 0; i < item.getMyOrderDetail().size(); i++){
				num += item.getMyOrderDetail().get(i).getNumber();
			}
			return num + "";
		}else{
			return "0";
		}
	}
}
