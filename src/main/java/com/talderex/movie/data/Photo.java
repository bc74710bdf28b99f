/*
 * Serializable photo entry holding the full image URL, thumbnail URL, title and content text.
 */
package com.talderex.movie.data;

import java.io.Serializable;

public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String image;
	public String thumb;
	
	public String title;
	public String content;
}
