/*
 * Shows a book's description, author, press, ISBN and date; setBookDes fills these views and must
 * run after onCreateView, since the view fields are null until the layout is inflated.
 */
package com.belvador.happyread.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvador.happyread.R;

public class BookDescriptFragment extends BaseFragment {
	private TextView text;
	private TextView author;
	private TextView press;
	private TextView isbn;
	private TextView date;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout parameters from the container are not applied to
		// the root view.
		View view = inflater.inflate(R.layout.fragment_book_des, null);
		text = (TextView) view.findViewById(R.id.text);
		author = (TextView) view.findViewById(R.id.author);
		press = (TextView) view.findViewById(R.id.press);
		isbn = (TextView) view.findViewById(R.id.isbn);
		date = (TextView) view.findViewById(R.id.date);
		return view;
	}
	
	/**
	 * Each argument is written straight into its view with no formatting or null check of its own.
	 */
	public void setBookDes(String m_des, String m_author, String m_press, String m_isbn, String m_date)
	{
		text.setText(m_des);
		author.setText(m_author);
		press.setText(m_press);
		isbn.setText(m_isbn);
		date.setText(m_date);
	}
}
