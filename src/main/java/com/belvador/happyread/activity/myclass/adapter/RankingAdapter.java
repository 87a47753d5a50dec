/*
 * Binds each RankingBean in the adapter's data list to a recycled ranking-card row showing photo,
 * name, title, three counts, phone and a 1-based rank, and a tap on the phone row opens the dialer
 * with that number. The public type field decides whether the card block is shown: 1 shows it and
 * any other value hides it, for rows bound after the change. Fast-scroll section lookups scan the
 * data in order, comparing the first pinyin letter of each real name with the requested section.
 * While the base adapter is in its empty-view state, row building and position lookup both defer
 * to it.
 */
package com.belvador.happyread.activity.myclass.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.promeg.pinyinhelper.Pinyin;
import com.belvador.happyread.R;
import com.belvador.happyread.adapters.MRBaseAdapter;
import com.belvador.happyread.beans.RankingBean;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankingAdapter extends MRBaseAdapter<RankingBean> implements SectionIndexer {

	public int type=1;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// The base class builds the empty-view row here, so _data is never indexed in that state.
		if (_needShowEmptyView) {
			return super.getView(position, convertView, parent);
		}
		final viewHolder h;
		// Holder pattern: a fresh row inflates the layout and caches its child views in the tag,
		// while a recycled row reuses that holder, so findViewById runs once per inflated row.
		if (checkVeiwNull(convertView)) {
			h = new viewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ranking_card, parent, false);

			h.ly_card= (LinearLayout)convertView.findViewById(R.id.ly_card);
			h.image_head=(CircleImageView)convertView.findViewById(R.id.image_head);
			h.txt_user_name=(TextView)convertView.findViewById(R.id.txt_user_name);
			h.txt_user_level=(TextView)convertView.findViewById(R.id.txt_user_level);
			h.txt_flower=(TextView)convertView.findViewById(R.id.txt_flower);
			h.tv_text_count=(TextView)convertView.findViewById(R.id.tv_text_count);
			h.tv_text_qualified=(TextView)convertView.findViewById(R.id.tv_text_qualified);
			h.tv_phone=(TextView)convertView.findViewById(R.id.tv_phone);
			h.tv_number=(TextView)convertView.findViewById(R.id.tv_number);
			h.ll_tel = (LinearLayout) convertView.findViewById(R.id.ll_tel);

			convertView.setTag(h);
		} else {
			h = (viewHolder) convertView.getTag();
		}

		final RankingBean bean = _data.get(position);
		// Glide shows the default photo until the bitmap arrives and center-crops it into the
		// circular view.
		Glide.with(parent.getContext()).load(bean.getPhotoStr()).asBitmap().placeholder(R.drawable.img_photo_def).centerCrop().into(h.image_head);
		h.txt_user_name.setText(bean.getRealName());
		h.txt_user_level.setText(bean.getMyTitle());
		// Each count is concatenated with "" so setText receives a String; passing the int itself
		// would make it a resource id lookup.
		h.txt_flower.setText(bean.getFlowerNumber()+"");
		h.tv_text_count.setText(bean.getTestPassNum()+"");
		h.tv_text_qualified.setText(bean.getExcellentBookFeelNum()+"");
		h.tv_phone.setText(bean.getMobile());
		h.tv_phone.setTextColor(parent.getContext().getResources().getColor(R.color.color_73b0f4));
		// The rank is the list position plus one, so the first row reads 1.
		h.tv_number.setText((position+1)+"");

		// Both branches set visibility because a recycled row keeps whatever visibility its
		// previous bean left.
		if (type==1){
			h.ly_card.setVisibility(View.VISIBLE);
		}else {
			h.ly_card.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind and captures this row's bean, so a recycled row
		// dials the current bean's mobile number, not the one it showed before.
		if(h.ll_tel!=null){
			h.ll_tel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						Uri uri = Uri.parse("tel:"+bean.getMobile());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						parent.getContext().startActivity(intent);
					}
					catch(Throwable e)
					{

					}
				}
			});
		}


		return convertView;
	}


	public void setType(int type) {
		this.type = type;
	}

	class viewHolder {

		private LinearLayout ly_card;
		private CircleImageView image_head;
		private TextView txt_user_name;
		private TextView txt_user_level;
		private TextView txt_flower;
		private TextView tv_text_count,tv_text_qualified,tv_phone,tv_number;
		LinearLayout ll_tel;

	}




	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		if (!_needShowEmptyView) {
			for (int i = 0, count = getCount(); i < count; i++) {
				// Takes the first character of each name, converts it to pinyin and compares that
				// pinyin's first letter with section as a char code; for example, a section of 90
				// matches a first letter 'Z'. The first matching index is returned, and -1 when
				// nothing matches or the empty view is showing.
				char[] chars = _data.get(i).getRealName().substring(0, 1).toCharArray();
				char firstPinyin = Pinyin.toPinyin(chars[0]).charAt(0);
				if (firstPinyin == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// This returns the char code of the name's raw first character, not of its pinyin letter.
		return (int) _data.get(position).getRealName().charAt(0);
	}
}
