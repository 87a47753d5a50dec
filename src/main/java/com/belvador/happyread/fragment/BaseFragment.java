/*
 * Base fragment that gives subclasses a cached application object and helpers for a shared header
 * layout. The helpers set the title and show either an image or a text button on the right, and
 * another helper broadcasts the home-refresh action. The header helpers look up fixed view ids and
 * swallow any exception, so a layout without those ids stays unchanged without any error.
 */
package com.belvador.happyread.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvador.happyread.HappyReadApplication;
import com.belvador.happyread.R;
import com.belvador.happyread.config.BroadcastReceiverAction;

public class BaseFragment extends Fragment
{
	public HappyReadApplication mainApp;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getActivity() is attached during onCreate, and the cast assumes the application class is
		// HappyReadApplication; any other class throws ClassCastException here.
		mainApp = (HappyReadApplication) getActivity().getApplication();
	}

	/**
	 * 头部标题
	 * 
	 * @param view
	 * @param title
	 */
	public void setHeadTitle(View view, String title)
	{
		try
		{
			((TextView) view.findViewById(R.id.head_title)).setText(title);
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * 头部标题
	 * 
	 * @param view
	 * @param id
	 */
	public void setHeadTitle(View view, int id)
	{
		try
		{
			((TextView) view.findViewById(R.id.head_title)).setText(id);
		}
		catch (Exception ex)
		{

		}
	}

	/**
	 * 头部右按钮
	 * 
	 * @param view
	 * @param resorceId
	 * @param visable
	 */
	public void setRightImg(View view, int resorceId, int visable)
	{
		try
		{
			// The right-side image and text button are exclusive: this overload shows the image
			// and hides text_btn, and the String overload does the reverse. The container
			// teambuy_share takes the same visibility in both.
			ImageView img = (ImageView) view.findViewById(R.id.pic_head_right);
			img.setImageResource(resorceId);
			img.setVisibility(visable);
			view.findViewById(R.id.teambuy_share).setVisibility(visable);
			// A missing id throws a NullPointerException that the catch swallows, so the steps
			// after it are skipped and the header may be only partly updated.
			view.findViewById(R.id.text_btn).setVisibility(View.GONE);
		}
		catch (Exception e)
		{

		}
	}

	public void setRightImg(View view, String btnName, int visable)
	{
		try
		{
			TextView img = (TextView) view.findViewById(R.id.text_btn);
			img.setText(btnName);
			img.setVisibility(visable);
			view.findViewById(R.id.teambuy_share).setVisibility(visable);
			view.findViewById(R.id.pic_head_right).setVisibility(View.GONE);
		}
		catch (Exception ex)
		{

		}
	}

	public void sendRefrshCast()
	{
		// 发送广播刷新首页
		Intent intent = new Intent(BroadcastReceiverAction.ACTION_HOME_INFO_UPDATE);
		// getActivity() must be non-null, so call this only while the fragment is attached; every
		// receiver registered for ACTION_HOME_INFO_UPDATE gets the broadcast.
		getActivity().sendBroadcast(intent);
	}
}
