/*
 * SAX handler that builds a SearchResult of Photo objects from a feed. Each entry start tag opens
 * a Photo, its link elements supply the image and thumbnail URLs, and its title and content end
 * tags supply text. startDocument must run before any other callback, because it creates the
 * result and the buffer. The buffer is cleared at every end tag, so each value is the trimmed text
 * gathered since the previous end tag.
 */
package com.talderex.movie.data.parser;

import com.talderex.movie.data.Photo;
import com.talderex.movie.data.SearchResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CelebrityPhotoHandler extends DefaultHandler {
	
	private SearchResult<Photo> result;
	
	private StringBuilder builder;
	private Photo currentPhoto;
	
	public SearchResult<Photo> getResult() {
		return result;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		builder.append(ch, start, length);
	}
	
	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if (localName.equalsIgnoreCase("entry")) {
			currentPhoto = new Photo();
		}
		
		// Links outside an entry are ignored.
		if (currentPhoto != null) {
			if (localName.equalsIgnoreCase("link")) {
				if ("image".equalsIgnoreCase(attributes.getValue("rel"))) {
					currentPhoto.image = attributes.getValue("href");
				} else if ("thumb".equalsIgnoreCase(attributes.getValue("rel"))) {
					currentPhoto.thumb = attributes.getValue("href");
				}
			}
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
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
		
		// Feed-level title and content elements are skipped because no photo is open.
		if (currentPhoto != null) {
			if (localName.equalsIgnoreCase("title")) {
				currentPhoto.title = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("content")) {
				currentPhoto.content = builder.toString().trim();
			} else if (localName.equalsIgnoreCase("entry")) {
				// Adds the photo and clears it, so elements after the entry leave it untouched.
				result.list.add(currentPhoto);
				currentPhoto = null;
			}
		}
		
		builder.setLength(0);
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		result = new SearchResult<Photo>();
		builder = new StringBuilder();
	}

}
