/*
 * Keeps the logged-in teacher's bean, the class list and all OrderButtons in statics that every
 * screen shares until the process ends. It also turns server time text into display dates:
 * getDateString tries the "/Date(ms)/" form first, then a fixed list of text patterns.
 */
package com.belvador.happyread.utils;

import com.belvador.happyread.beans.TeacherBean;
import com.belvador.happyread.beans.TeacherClassBean;
import com.belvador.happyread.ui.sys.OrderButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * State shared by the screens for the logged-in teacher (the login reply's user and the teacher's
 * classes) and date helpers.
 */
public class SystemInfo {

	private static TeacherBean teacherBean;

	/** The teacher's classes, filled from the server's classList. */
	public static ArrayList<TeacherClassBean> TeacherClassList = new ArrayList<TeacherClassBean>();

	/** Every OrderButton created; checking one resets the others. */
	public static List<OrderButton> OrderButtonList = new ArrayList<OrderButton>();

	public static TeacherBean getTeacherBean() {
		return teacherBean;
	}

	public static void setTeacherBean(TeacherBean bean) {
		teacherBean = bean;
	}

	/** True for text that is neither empty nor the word "null". */
	public static boolean isString(String str) {
		// Nothing is trimmed: "" and "null" give false, but " " gives true.
		return str != null && str.length() > 0 && !"null".equals(str);
	}

	/**
	 * A server time ("/Date(1490000000000)/", "2017-03-20T08:00:00" or "2017-03-20 08:00:00") in
	 * the given pattern; other text comes back unchanged, null as "".
	 */
	public static String getDateString(String time, String pattern) {
		if (time == null) {
			return "";
		}
		Date date = null;
		if (time.contains("(") && time.contains(")")) {
			long ms = StringUtils.getTimeLong(time);
			// A result of 0 is treated as no date, so the input comes back as it was.
			if (ms != 0) {
				date = new Date(ms);
			}
		} else {
			// Every 'T' becomes a space. SimpleDateFormat.parse accepts a matching prefix, so the
			// patterns run from longest to shortest, and a date-only text fails the two time forms
			// before "yyyy-MM-dd" matches it.
			String text = time.replace('T', ' ');
			String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd"};
			for (String p : patterns) {
				try {
					date = new SimpleDateFormat(p, Locale.CHINA).parse(text);
					break;
				} catch (ParseException e) {
					// try the next form
				}
			}
		}
		return date == null ? time : new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** Today plus the given number of days, as yyyy-MM-dd. */
	public static String getCurDate(int days) {
		Calendar c = Calendar.getInstance();
		// Negative counts go back in time, and month and year ends roll over.
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
	}

	/**
	 * True when date1 is a later day than date2 (both yyyy-MM-dd). Text that is not such a date
	 * (e.g. a "开始日期" hint) also gives true, so a date not chosen fails the caller's check.
	 */
	public static boolean compareDate(String date1, String date2) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		// Non-lenient, so month 13 or day 32 throws instead of rolling into the next period.
		df.setLenient(false);
		try {
			return df.parse(date1).after(df.parse(date2));
		} catch (Exception e) {
			// Equal days give false; null text also throws here and gives true.
			return true;
		}
	}
}
