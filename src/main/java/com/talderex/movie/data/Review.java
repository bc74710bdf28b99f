/*
 * Serializable review parsed from a feed entry, with votes and rating kept as strings.
 */
package com.talderex.movie.data;

import java.io.Serializable;
import java.util.List;

public class Review implements Serializable {
	
	/**
	 * These "0" defaults remain when an entry carries no votes or rating element.
	 */
	public Review() {
		votes = "0";
		ratingScore = "0";
		bVoted = false;
	}
	
	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String summary;
	public String content;
	public String authorName;
	public String votes;
	public String ratingScore;
	public String status;
	public List<String> tags;
	public boolean bVoted;
	
	/**
	 * Parses the segment after the last '/' as an int; non-numeric text throws
	 * NumberFormatException.
	 */
	public int getId() {
		return Integer.parseInt(id.substring(id.lastIndexOf("/") + 1));
	}
	
	/**
	 * An entry with neither a title nor a summary is treated as a comment.
	 */
	public boolean isComment() {
		return title == null && summary == null;
	}
	
	@Override
	public String toString() {
		return id + ":" + title + ":" + authorName + ":" + summary + ":" + content + ":" + votes +
				":" + ratingScore + ":" + status;
	}
}
