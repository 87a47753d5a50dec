/*
 * One audio track with its name, MP3 URL and a playing flag. bookID can be set, but there is no
 * getter for it.
 */
package com.belvador.happyread.model;

/**
 * One track of an audio book (GetBookMusicSortList), and whether it is the one playing.
 */
public class MusicBookDetailModel {
	private int bookID;
	private String name;
	private String mp3Url;
	/**
	 * Defaults to false. Mp3bookPlayerListAdapter shows a row checked exactly when this flag is
	 * true.
	 */
	private boolean playing;

	public void setBookID(int bookID) {
		this.bookID = bookID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMp3Url() {
		return mp3Url;
	}

	public void setMp3Url(String mp3Url) {
		this.mp3Url = mp3Url;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}
}
