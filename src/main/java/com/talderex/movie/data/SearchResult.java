/*
 * One page of parsed results: the feed's paging numbers plus its items in document order, with the
 * list starting empty.
 */
package com.talderex.movie.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SearchResult<E> implements Serializable {
	
	public SearchResult() {
		list = new ArrayList<E>();
	}
	
	private static final long serialVersionUID = 1L;
	
	public int totalResults;
	public int startIndex;
	public int itemsPerPage;
	public List<E> list;
}
