/*
 * Callback that receives a clicked view together with its list position.
 */
package com.belvador.happyread.activity.homework.adapter;

import android.view.View;

public interface MyItemClickListener {

	public void onItemClick(View v, int position);
}
