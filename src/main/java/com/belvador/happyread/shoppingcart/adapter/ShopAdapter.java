/*
 * Binds cart items to list rows with a checkbox, quantity controls, price, cover image and a
 * swipe-out trash button, and switches every row between a normal and an editing layout. Three
 * flags drive binding: edit, showCheck and swipEnable. Only setEdit refreshes the list; the other
 * two apply as rows are next bound. All clickable parts share one listener and carry the row
 * position as their tag so the listener can find the ShopItem. The checkbox shows a separate
 * selection per mode, stored on the item itself.
 */
package com.belvador.happyread.shoppingcart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;
import com.belvador.happyread.shoppingcart.bean.ShopItem;
import com.belvador.happyread.utils.DoubleUtils;
import com.thirdparty.swipelayout.SwipeLayout;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends BaseAdapter {
	private boolean edit = false;
	private List<ShopItem> list;
	private Context context;
	private View.OnClickListener listener;
	private boolean showCheck = true;
	private boolean swipEnable = true;// 默认支持侧滑删除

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
	 * The list starts empty, so the adapter can be attached before any data arrives.
	 */
	public ShopAdapter(Context context, View.OnClickListener listener) {
		this.context = context;
		this.listener = listener;
		list = new ArrayList<ShopItem>();
	}

	public List<ShopItem> getList() {
		return list;
	}

	public void setList(List<ShopItem> list) {
		this.list = null == list ? new ArrayList<ShopItem>() : list;
		notifyDataSetChanged();
	}

	public boolean isEdit() {
		return edit;
	}

	/**
	 * Rebinds all visible rows so their layouts and checkbox states flip at once.
	 */
	public void setEdit(boolean edit) {
		this.edit = edit;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	public View.OnClickListener getListener() {
		return listener;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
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
		Holder holder = null;
		if (null == convertView) {
			holder = new Holder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.shop_adapter_layout, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_item);
			holder.itemsIcon = (ImageView) convertView.findViewById(R.id.itemsIcon);
			holder.count_delet = (ImageView) convertView.findViewById(R.id.count_delete);
			holder.count_add = (ImageView) convertView.findViewById(R.id.count_add);
			holder.shop_item_delete = (ImageView) convertView.findViewById(R.id.shop_item_delete);
			holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.shop_adapter_sigle_cast = (TextView) convertView.findViewById(R.id.shop_adapter_sigle_cast);
			holder.shop_count = (TextView) convertView.findViewById(R.id.shop_count);
			holder.count = (EditText) convertView.findViewById(R.id.count);
			holder.swipeLayout = (SwipeLayout) convertView.findViewById(R.id.swipely_layout);
			holder.editing_status = convertView.findViewById(R.id.editing_status);
			holder.no_editing_status = convertView.findViewById(R.id.no_editing_status);
			holder.trash = (TextView) convertView.findViewById(R.id.trash);
			holder.shop_info_content = convertView.findViewById(R.id.shop_info_content);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ShopItem shopItem = list.get(position);
		// Listeners and tags are reassigned on every bind, because a recycled row otherwise keeps
		// the position of the item it showed before.
		holder.checkBox.setOnClickListener(listener);
		holder.count_delet.setOnClickListener(listener);
		holder.count_add.setOnClickListener(listener);
		holder.shop_item_delete.setOnClickListener(listener);
		holder.trash.setOnClickListener(listener);
		holder.checkBox.setVisibility(showCheck ? View.VISIBLE : View.GONE);
		holder.trash.setTag(position);
		holder.checkBox.setTag(position);
		holder.count_add.setTag(position);
		holder.count_delet.setTag(position);
		// Minus is disabled only when the number is exactly 1, and plus once the number reaches
		// stock; e.g. stock 5 with number 5 disables plus, number 1 disables minus, and number 3
		// leaves both enabled.
		holder.count_delet.setEnabled(shopItem.getNumber() == 1?false:true);
		holder.count_add.setEnabled(shopItem.getNumber() >= shopItem.getStock()?false:true);	
		holder.shop_item_delete.setTag(position);
		holder.shop_name.setText(shopItem.getBookName());
		holder.count.setText(shopItem.getNumber() + "");
		// The same number appears twice, plain in the editable field and prefixed in the summary
		// text, e.g. 3 gives "3" and "x3".
		holder.shop_count.setText("x" + shopItem.getNumber());
		// Price text is the currency string resource followed by DoubleUtils.get2 applied to the
		// discount price.
		holder.shop_adapter_sigle_cast
				.setText(context.getString(R.string.china_money) + DoubleUtils.get2(shopItem.getDiscountPrice()));
		Glide.with(context).load(shopItem.getImageUrl()).into(holder.itemsIcon);
		holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
		holder.swipeLayout.setEnable(swipEnable);
		setEditVisiable(holder, edit, shopItem);
		return convertView;
	}

	/**
	 * Editing mode shows editing_status and hides no_editing_status, and the reverse otherwise.
	 * The checkbox reads isDeleteSelect while editing and isSelected otherwise, so each mode keeps
	 * its own selection on the item and switching modes restores it. It is set on every bind
	 * because a recycled checkbox still holds the previous row's state.
	 */
	private void setEditVisiable(Holder holder, boolean edit, ShopItem shopItem) {
		holder.editing_status.setVisibility(edit ? View.VISIBLE : View.GONE);
		holder.no_editing_status.setVisibility(edit ? View.GONE : View.VISIBLE);
		holder.checkBox.setChecked(edit ? shopItem.isDeleteSelect() : shopItem.isSelected());
	}

	class Holder {
		CheckBox checkBox;
		ImageView itemsIcon;
		ImageView count_delet;
		ImageView count_add;
		ImageView shop_item_delete;
		TextView shop_name;
		TextView shop_adapter_sigle_cast;
		TextView shop_count;
		EditText count;
		SwipeLayout swipeLayout;
		View no_editing_status;
		View editing_status;
		TextView trash;
		View shop_info_content;
	}

}
