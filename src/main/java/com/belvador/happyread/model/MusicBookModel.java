/*
 * An audio book in the list. getId supplies the id that Mp3bookListAdapter sends as bookID, and
 * getName gives the name shown.
 */
package com.belvador.happyread.model;

/**
 * One audio book of GetBookMusicList: its music id, book id, cover and name.
 */
public class MusicBookModel {
	private int id;
	/**
	 * bookid and url have setters only; nothing in this class reads them back.
	 */
	private int bookid;
	private String url;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setBookid(int bookid) {
		this.bookid = bookid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
