/*
 * Feeds delivery addresses into an AdapterView, one swipeable row per DeliveryItem showing
 * recipient, phone, address and a default marker. getView reuses recycled rows through a Holder
 * kept in the view tag. On each bind it attaches the one shared click listener to the edit and
 * trash views, with the row position as their tag, so the listener can find the item. setListener
 * does not refresh the list, so rows already shown keep the earlier listener until they are bound
 * again.
 */
package com.belvador.happyread.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.shoppingcart.bean.DeliveryItem;
import com.thirdparty.swipelayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter {
	private List<DeliveryItem> list;
	private Context context;
	private View.OnClickListener listener;
	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing.
	 */
	public ChooseAddressAdapter(List<DeliveryItem> list,Context context){
		this.list=null==list?new ArrayList<DeliveryItem>():list;
		this.context=context;
	}

	/**
	 * Returns the live backing list; changes made through it show only after notifyDataSetChanged.
	 */
	public List<DeliveryItem> getList() {
		return list;
	}

	public void setList(List<DeliveryItem> list) {
		this.list =null==list?new ArrayList<DeliveryItem>(): list;
		notifyDataSetChanged();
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
		Holder holder;
		if(null==convertView){
			holder=new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.choose_adapter_layout, null);
			holder.name=(TextView)convertView.findViewById(R.id.receiver_name);
			holder.phone=(TextView)convertView.findViewById(R.id.receiver_phone);
			holder.defult=(TextView)convertView.findViewById(R.id.is_defulte);
			holder.address=(TextView)convertView.findViewById(R.id.detial_address);
			holder.edit= convertView.findViewById(R.id.address_edit);
			holder.trash=(TextView) convertView.findViewById(R.id.trash);
			holder.adapter_content_view=convertView.findViewById(R.id.adapter_content_view);
			holder.swipely_layout=(SwipeLayout) convertView.findViewById(R.id.swipely_layout);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		DeliveryItem deliveryItem=list.get(position);
		holder.name.setText(deliveryItem.getDeliver());
		holder.phone.setText(deliveryItem.getMobile());
		holder.address.setText(deliveryItem.getAddress());
		// Tags are rewritten on every bind because a recycled row still carries the position of
		// the row it last showed, e.g. a view first built for position 3 and reused for position
		// 7.
		holder.trash.setTag(position);
		holder.trash.setOnClickListener(listener);
		// Only IsDefault equal to 1 shows the marker; INVISIBLE keeps its space, so the row text
		// does not shift between default and other rows.
		holder.defult.setVisibility(deliveryItem.getIsDefault()== 1?View.VISIBLE:View.INVISIBLE);
		holder.edit.setOnClickListener(listener);
		holder.edit.setTag(position);
		holder.swipely_layout.setShowMode(SwipeLayout.ShowMode.PullOut);
		holder.adapter_content_view.setTag(R.string.tag_one, position);
		return convertView;
	}
	
	class Holder{
		View adapter_content_view;
		TextView name;
		TextView phone;
		TextView defult;
		TextView address;
		View edit;
		TextView trash;
		SwipeLayout swipely_layout;
	}
}
