/*
 * Groups a named book list, held both as raw maps and as BookBean objects.
 */
package com.belvador.happyread.beans;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class BookListBean implements Serializable {

	public String bookListName;
	public List<Map<String, Object>> bookMap;
	public List<BookBean> bookList;
}
