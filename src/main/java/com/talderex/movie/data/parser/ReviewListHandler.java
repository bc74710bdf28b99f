/*
 * SAX handler that turns a review feed into a SearchResult of Review objects. startDocument must
 * run first, because it creates the result and the buffer. An entry start tag opens a Review;
 * rating and votes start tags fill it from their value attribute, and id, title, summary, content
 * and name end tags fill it from the trimmed buffered text. The entry end tag appends the Review,
 * and every end tag clears the buffer.
 */
package com.talderex.movie.data.parser;

import com.talderex.movie.data.Review;
import com.talderex.movie.data.SearchResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReviewListHandler extends DefaultHandler {
	
	private SearchResult<Review> result;
	
	private StringBuilder builder;
	private Review currentReview;
	
	public SearchResult<Review> getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new SearchResult<Review>();
		builder = new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		
		if (localName.equalsIgnoreCase("entry")) {
			currentReview = new Review();
		}
		
		// Each value attribute replaces the "0" set by the Review constructor; if the attribute is
		// absent, getValue gives null and the field becomes null.
		if (localName.equalsIgnoreCase("rating")) {
			currentReview.ratingScore = attributes.getValue("value");
		} else if (localName.equalsIgnoreCase("votes")) {
			currentReview.votes = attributes.getValue("value");
		}
	}

	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		super.endElement(uri, localName, name);
		
		// Paging elements are matched by local name, which SAX fills only when the parser is
		// namespace-aware; non-numeric text throws NumberFormatException.
		if (localName.equalsIgnoreCase("startIndex")) {
			result.startIndex = Integer.parseInt(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("totalResults")) {
			result.totalResults = Integer.parseInt(builder.toString().trim());
		} else if (localName.equalsIgnoreCase("itemsPerPage")) {
			result.itemsPerPage = Integer.parseInt(builder.toString().trim());
		}
		
		// Only text inside an entry is kept; feed-level id and title elements are ignored.
		if (currentReview != null) {
			if (localName.equalsIgnoreCase("id")) {
				currentReview.id = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("title")) {
				currentReview.title = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("summary")) {
				currentReview.summary = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("content")) {
				currentReview.content = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("name")) {
				currentReview.authorName = builder.toString().trim();
			} else if (localName.equals("entry")) {
				// Adds the review and clears it, so elements after the entry cannot change it.
				result.list.add(currentReview);
				currentReview = null;
			}			
		}
		
		// Clearing the buffer after every end tag keeps one element's text out of the next
		// element's value.
		builder.setLength(0);
	}

}
