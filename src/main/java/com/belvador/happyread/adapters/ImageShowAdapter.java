/*
 * Pages through a list of image URLs as zoomable PhotoViews, inflating one page per position and
 * attaching the shared tap listener to each. Pages are added to and removed from the container
 * directly, and each page view serves as its own key object, which isViewFromObject checks by
 * identity.
 */
package com.belvador.happyread.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.belvador.happyread.R;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageShowAdapter extends PagerAdapter{
	
	private ArrayList<String> _data;
	
	private PhotoViewAttacher.OnPhotoTapListener _tapListener;

	public ImageShowAdapter(){}
	
	/**
	 * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
	 * changed URL list shows at once.
	 */
	@Override
	public int getItemPosition(Object object) {
		return PagerAdapter.POSITION_NONE;
	}

	public ImageShowAdapter(ArrayList<String> data,PhotoViewAttacher.OnPhotoTapListener tapListener ){
		_data = data;
		_tapListener = tapListener;
	}
	

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View imgView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_imageshow, container, false);
		PhotoView imageItem = imgView.findViewById(R.id.imageItem);
		imageItem.setOnPhotoTapListener(_tapListener);
		Glide.with(container.getContext()).load(_data.get(position)).placeholder(R.drawable.img_def_loadimg).fitCenter().into(imageItem);
		container.addView(imgView);
		return imgView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null list yields no pages, which covers the no-argument constructor until data is
		// given.
		return _data==null?0:_data.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
