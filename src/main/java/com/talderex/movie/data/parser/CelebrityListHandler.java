/*
 * SAX handler that turns a feed of movie entries into a SearchResult of Movie objects.
 * startDocument must run first, because it creates the result and the text buffer. characters
 * appends text, and endElement reads the trimmed buffer and then clears it. An entry start tag
 * opens a current Movie, later elements fill it, and the entry end tag appends it to the list.
 * Attribute elements carry their meaning in a name attribute, which is held in currentTag from the
 * start tag to the end tag. Read getResult only after parsing ends.
 */
package com.talderex.movie.data.parser;

import com.talderex.movie.data.Movie;
import com.talderex.movie.data.SearchResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CelebrityListHandler extends DefaultHandler {
	
	private SearchResult<Movie> result;
	
	private StringBuilder builder;
	private Movie currentMovie;
	/**
	 * Name attribute of the open attribute element, possibly rewritten to aka_zh_CN, or null for
	 * any other element.
	 */
	private String currentTag;
	
	public CelebrityListHandler() {
		super();
	}
	
	public SearchResult<Movie> getResult() {
		return this.result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}
	
	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new SearchResult<Movie>();
		builder = new StringBuilder();
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("entry")) {
			currentMovie = new Movie();
		}
		// Reset at every start tag so that only an attribute element's own name decides the branch
		// taken at its end tag.
		currentTag = null;
		if (localName.equalsIgnoreCase("attribute")) {
			for (int i = 0; i < attributes.getLength(); i++) {
				String t = attributes.getLocalName(i);
				if ("name".equalsIgnoreCase(t)) {
					currentTag = attributes.getValue(i);
					// An aka attribute with lang zh_CN is renamed so that endElement stores it as
					// cnTitle, which getDisplayTitle prefers over title.
					if (currentTag.equalsIgnoreCase("aka") && "zh_CN".equals(attributes.getValue("lang")))
						currentTag = "aka_zh_CN";
				}
			}			
		} else if (localName.equalsIgnoreCase("rating")) {
			currentMovie.ratingAverage = attributes.getValue("average");
			currentMovie.ratingValue = attributes.getValue("value");
			currentMovie.numRaters = attributes.getValue("numRaters");
		} else if (localName.equalsIgnoreCase("link") && "image".equalsIgnoreCase(attributes.getValue("rel"))) {
			// Image links are sorted by the size path segment they contain; indexOf > 0 requires
			// the segment to appear after the first character.
			String imageUrl = attributes.getValue("href");
			if (imageUrl.indexOf("/epos/") > 0) {
				currentMovie.eposImage = imageUrl;
			} else if (imageUrl.indexOf("/lpos/") > 0) {
				currentMovie.lposImage = imageUrl;
			} else if (imageUrl.indexOf("/mpos/") > 0) {
				currentMovie.mposImage = imageUrl;
			} else if (imageUrl.indexOf("/spos/") > 0) {
				currentMovie.sposImage = imageUrl;
			} else if (imageUrl.indexOf("/tpos/") > 0) {
				currentMovie.tposImage = imageUrl;
			} else {
				// Other image links fill image only when the URL lacks "celebrity" and no earlier
				// link has set it, so the first such link wins.
				if (!imageUrl.contains("celebrity") && currentMovie.image == null) {
					currentMovie.image = imageUrl;
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		super.endElement(uri, localName, name);
		
		// Paging elements are matched by qualified name, so they need the opensearch prefix;
		// non-numeric text throws NumberFormatException out of the parse.
		if (name.equalsIgnoreCase("opensearch:startIndex")) {
			result.startIndex = Integer.parseInt(builder.toString().trim());
		} else if (name.equalsIgnoreCase("opensearch:totalResults")) {
			result.totalResults = Integer.parseInt(builder.toString().trim());
		} else if (name.equalsIgnoreCase("opensearch:itemsPerPage")) {				
			result.itemsPerPage = Integer.parseInt(builder.toString().trim());
		}
		
		// Fields are taken only inside an entry, so feed-level id, title and summary elements are
		// ignored.
		if (currentMovie != null) {
			if (localName.equalsIgnoreCase("id")) {
				currentMovie.id = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("title")) {
				currentMovie.title = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("summary")) {
				currentMovie.summary = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("attribute")) {
				if ("cast".equalsIgnoreCase(currentTag)) {
					currentMovie.casts.add(builder.toString().trim());
				} else if ("director".equalsIgnoreCase(currentTag)) {
					currentMovie.directors.add(builder.toString().trim());
				} else if ("movie_type".equalsIgnoreCase(currentTag)) {
					currentMovie.types.add(builder.toString().trim());
				} else if ("pubdate".equalsIgnoreCase(currentTag)) {
					currentMovie.pubDate = builder.toString().trim();
				} else if ("director".equalsIgnoreCase(currentTag)) {
					currentMovie.directors.add(builder.toString().trim());
				} else if ("aka_zh_CN".equalsIgnoreCase(currentTag)) {
					currentMovie.cnTitle = builder.toString().trim();
				}
			} else if (localName.equals("entry")) {
				// Clearing the finished movie stops elements after the entry from being written
				// into it.
				result.list.add(currentMovie);
				currentMovie = null;
			}				
		}
		
		// Clearing the buffer after every end tag keeps one element's text out of the next
		// element's value.
		builder.setLength(0);
	}
}
