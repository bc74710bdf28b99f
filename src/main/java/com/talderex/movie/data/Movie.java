/*
 * Serializable record of one movie, filled in by the list parsers with ids, titles, poster URLs by
 * size, credits, rating strings and tags.
 */
package com.talderex.movie.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Movie implements Serializable {
	
	/**
	 * Lists start empty so parsers can append without null checks, and revenue starts at -1, which
	 * stays when no box figure is parsed.
	 */
	public Movie() {
		revenue = -1;
		directors = new ArrayList<String>();
		casts = new ArrayList<String>();
		types = new ArrayList<String>();
		tags = new ArrayList<String>();
	}
	
	/**
	 * Returns the text after the last '/', so "a/movie/123" gives "123"; with no '/' the whole id
	 * is returned.
	 */
	public String getId() {
		return id.substring(id.lastIndexOf("/") + 1);
	}
	
	public String getDisplayTitle() {
		if (cnTitle != null) {
			return cnTitle;
		} else {
			return title;
		}
	}
	
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String cnTitle;
	public String image;
	public String eposImage;
	public String lposImage;
	public String mposImage;
	public String sposImage;
	public String tposImage;
	public int revenue;
	
	public List<String> directors;
	public List<String> casts;
	public List<String> types;
	public String pubDate;
	
	public String summary;
	public String ratingAverage;
	public String ratingValue;
	public String numRaters;
	
	public String trailer;
	
	public List<String> tags;
}
