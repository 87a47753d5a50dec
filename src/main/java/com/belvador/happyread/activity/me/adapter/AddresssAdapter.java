/*
 * Binds shipping addresses to list rows, reusing each row's Holder. The base class draws the empty
 * view when _needShowEmptyView is set. Otherwise each row shows the recipient, phone, a
 * default-address badge and the address in two lines, plus an edit icon that opens
 * AddressDetailActivity for that address.
 */
package com.belvador.happyread.activity.me.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.R;
import com.belvador.happyread.activity.me.AddressDetailActivity;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.AddressBean;

public class AddresssAdapter extends MRBaseAdapter<AddressBean> {	
	
	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		// When the base class has to show its empty placeholder, it builds that row instead.
		if (_needShowEmptyView)
			return super.getView(position, convertView, parent);
		Holder holder;
		if (checkVeiwNull(convertView)) {
			holder = new Holder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.item_address_list, parent, false);
			holder.txt_deliver = (TextView) convertView.findViewById(R.id.txt_deliver);
			holder.txt_mobile =  (TextView) convertView.findViewById(R.id.txt_mobile);
			holder.txt_default_address =  (TextView) convertView.findViewById(R.id.txt_default_address);
			holder.txt_address1 =  (TextView) convertView.findViewById(R.id.txt_address1);
			holder.txt_address2 =  (TextView) convertView.findViewById(R.id.txt_address2);
			holder.img_edt_address =  (ImageView) convertView.findViewById(R.id.img_edt_address);
			convertView.setTag(holder);

		} else {
			holder = (Holder) convertView.getTag();
		}

		final AddressBean bean = getItem(position);
		if (null != bean) {	
		    //截取收货人长度
			if(bean.getDeliver() != null && bean.getDeliver().length() > 4){
				holder.txt_deliver.setText("收货人： " + bean.getDeliver().substring(0, 4)+"...");
			}else{
				// A null recipient is concatenated as the text "null".
				holder.txt_deliver.setText("收货人： " + bean.getDeliver());
			}
			holder.txt_mobile.setText(bean.getMobile());
            //设置是否为默认地址
            if(bean.getIsDefault() == 1){
            	holder.txt_default_address.setVisibility(View.VISIBLE);
            }else{
            	holder.txt_default_address.setVisibility(View.GONE);
            }
            //地址修改按钮
            holder.img_edt_address.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(parent.getContext(),AddressDetailActivity.class);
					// Type 2 is passed to AddressDetailActivity along with the bean itself; its
					// meaning is decided there.
					intent.putExtra("type", 2);
					intent.putExtra("addressBean", bean);
					parent.getContext().startActivity(intent);
					
					
				}
			});
			//地址
			holder.txt_address1.setText(bean.getProvince() + bean.getCity() + bean.getStateArea());
			holder.txt_address2.setText(bean.getAddress());
		}
		return convertView;
	}	
	
	
	
	
	class Holder {
		private TextView txt_deliver;
		private TextView txt_mobile;
		private TextView txt_default_address;
		private TextView txt_address1;
		private TextView txt_address2;
		private ImageView img_edt_address;
	}

}
