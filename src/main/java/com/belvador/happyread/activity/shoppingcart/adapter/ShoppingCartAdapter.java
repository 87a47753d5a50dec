/*
 * Drives the shopping-cart list: each row shows a book with a selection checkbox, a quantity
 * stepper, a delete button and a price picked by the user's membership flag. All row controls
 * share one external click listener and carry their row position as tag, so that listener can tell
 * which item was hit. An edit flag switches every row between its editing and normal sections and
 * chooses which checked state the checkbox mirrors; toggling it redraws the list. When the base
 * class reports no data, its empty view is returned instead of a row.
 */
package com.belvador.happyread.activity.shoppingcart.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.activity.bookstore.BookDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.ShopItemBean;
import com.belvador.happyread.sp.UserSP;
import com.belvador.happyread.utils.DoubleUtils;

import java.util.List;

public class ShoppingCartAdapter extends MRBaseAdapter<ShopItemBean>{
	
	/**
	 * Read on every getView, so a change shows only after the next redraw; setShowCheck itself
	 * does not notify.
	 */
	private boolean showCheck=true;
	
	private boolean swipEnable=true;
	
	
	/**
	 * When true, rows show the editing section and the checkbox reflects isEditChecked instead of
	 * isChecked.
	 */
	private boolean edit=false;
	
	private View.OnClickListener listener;
	
	/**
	 * The listener receives clicks from the checkbox, minus, count, plus and delete controls of
	 * every row.
	 */
	public ShoppingCartAdapter(Context context,View.OnClickListener listener){
		this.listener=listener;
	}
	
	public boolean isSwipEnable() {
		return swipEnable;
	}

	public void setSwipEnable(boolean swipEnable) {
		this.swipEnable = swipEnable;
	}

	public boolean isShowCheck() {
		return showCheck;
	}

	public void setShowCheck(boolean showCheck) {
		this.showCheck = showCheck;
	}
	/**
	 * Returns the backing list itself, so changes made to its items appear once the adapter is
	 * notified.
	 */
	public List<ShopItemBean> getList(){
		return _data;
	}
	
	public boolean isEdit() {
		return edit;
	}

	/**
	 * Redraws at once because every visible row must swap sections and re-read its checked state.
	 */
	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		//如果没有数据，那么显示空错误图
		if (this._needShowEmptyView) 
			return super.getView(position, convertView, parent);
		
			Holder holder = null;
			
			if (checkVeiwNull(convertView)) {
				holder = new Holder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
				holder.checkBox = convertView.findViewById(R.id.check_item);
				holder.itemsIcon = convertView.findViewById(R.id.itemsIcon);
				holder.count_delet = convertView.findViewById(R.id.count_delete);	
				holder.count_add = convertView.findViewById(R.id.count_add);
				holder.shop_item_delete = convertView.findViewById(R.id.shop_item_delete);
				holder.shop_name = convertView.findViewById(R.id.shop_name);
				holder.shop_adapter_sigle_cast = convertView.findViewById(R.id.shop_adapter_sigle_cast);
				holder.shop_adapter_sigle_cast2 = convertView.findViewById(R.id.shop_adapter_sigle_cast2);
				holder.shop_count = convertView.findViewById(R.id.shop_count);
				holder.count = convertView.findViewById(R.id.count);
				holder.ly = convertView.findViewById(R.id.ly);
				holder.editing_status=convertView.findViewById(R.id.editing_status);
				holder.no_editing_status=convertView.findViewById(R.id.no_editing_status);
				holder.shop_info_content=convertView.findViewById(R.id.shop_info_content);
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			// Outside the empty state getCount equals the list size, so position is within range
			// and getItem does not return null here.
			final ShopItemBean shopItem = getItem(position);	
			// Listeners and tags are re-set on each bind because a recycled row may have belonged
			// to another position; the tag is the position the shared listener can look up.
			holder.checkBox.setOnClickListener(listener);
			holder.count_delet.setOnClickListener(listener);
			holder.count.setOnClickListener(listener);
			holder.count_add.setOnClickListener(listener);
			holder.shop_item_delete.setOnClickListener(listener);
			
			holder.checkBox.setVisibility(showCheck?View.VISIBLE:View.GONE);
			
			
			holder.checkBox.setTag(position);
			
			holder.count_add.setTag(position);
			holder.count.setTag(position);
			holder.count_delet.setTag(position);
			holder.shop_item_delete.setTag(position);
			
			// Minus is disabled at quantity 1 so the count cannot drop below one; plus is disabled
			// once quantity reaches stock, e.g. number 5 with stock 5 disables plus while 4 keeps
			// it enabled.
			holder.count_delet.setEnabled(shopItem.getNumber()!=1);
			holder.count_add.setEnabled(shopItem.getNumber()<shopItem.getStock());
			
			holder.shop_name.setText(shopItem.getBookName());
			// Concatenating with "" turns the number into text; a bare number passed to setText
			// would be looked up as a string resource id.
			holder.count.setText(""+shopItem.getNumber());
			holder.shop_count.setText("x"+shopItem.getNumber());
			
			// Flag "2" shows the VIP price; "0" and every other value show the discount price.
			// getIsvipSign must not be null here, as equals is called on it.
			if (new UserSP(parent.getContext()).getIsvipSign().equals("0")){
				holder.shop_adapter_sigle_cast.setText(parent.getContext().getString(R.string.money_char)+DoubleUtils.get2(shopItem.getDiscountPrice()));
			}else if (new UserSP(parent.getContext()).getIsvipSign().equals("2")){
				holder.shop_adapter_sigle_cast.setText(parent.getContext().getString(R.string.money_char)+DoubleUtils.get2(shopItem.getVipPrice()));
			}else {
				holder.shop_adapter_sigle_cast.setText(parent.getContext().getString(R.string.money_char)+DoubleUtils.get2(shopItem.getDiscountPrice()));
			}
			// The original price is always shown struck through beside the chosen price, both
			// formatted with DoubleUtils.get2.
			holder.shop_adapter_sigle_cast2.setText(parent.getContext().getString(R.string.money_char)+DoubleUtils.get2(shopItem.getPrice()));
			holder.shop_adapter_sigle_cast2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			
			Glide.with(parent.getContext()).load(shopItem.getImageUrl()).centerCrop().into(holder.itemsIcon);
			// Runs after the checkbox is configured so its checked state matches the current mode.
			setEditVisiable(holder, edit, shopItem);

			holder.ly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(), BookDetailActivity.class);
					intent.putExtra("bookId", shopItem.getBookId());
					intent.putExtra("type",0);
					parent.getContext().startActivity(intent);
				}
			});
			return convertView;
	}

	
	/**
	 * The two sections are always set opposite, so exactly one shows; e.g. visiable true shows
	 * editing_status, hides no_editing_status and checks the box from item.isEditChecked().
	 */
	private void setEditVisiable(Holder holder,boolean visiable,ShopItemBean item){
		holder.editing_status.setVisibility(visiable?View.VISIBLE:View.GONE);
		holder.no_editing_status.setVisibility(visiable?View.GONE:View.VISIBLE);
		holder.checkBox.setChecked(visiable?item.isEditChecked():item.isChecked());
	}

	/**
	 * Holds a cart row's child views so they are looked up once per inflated row.
	 */
	class Holder {
		ImageView itemsIcon;
		ImageView count_delet;
		ImageView count_add;
		ImageView shop_item_delete;
		RelativeLayout ly;
		TextView shop_name;
		TextView shop_count;
		TextView shop_adapter_sigle_cast;
		TextView shop_adapter_sigle_cast2;
		CheckBox checkBox;
		TextView count;
		View editing_status;
		View no_editing_status;
		View shop_info_content;

	}



}
