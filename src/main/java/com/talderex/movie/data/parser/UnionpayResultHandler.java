/*
 * Collects the text of each element into one buffer and, at each closing tag, copies the trimmed
 * text into the matching UnionpayResult field. Tag names are compared case-insensitively, and the
 * text of any other tag is read and dropped.
 */
package com.talderex.movie.data.parser;

import com.talderex.movie.data.UnionpayResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the UnionPay plugin's result XML: respCode, respDesc and merchantId. startDocument
 * resets the result, so getResult reflects only the last parse.
 */
public class UnionpayResultHandler extends DefaultHandler {

    private UnionpayResult result;
    private StringBuilder builder;

    public UnionpayResult getResult() {
        return result;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        result = new UnionpayResult();
        builder = new StringBuilder();
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes)
            throws SAXException {
        super.startElement(uri, localName, name, attributes);
        // Clearing on each opening tag keeps text from a previous or enclosing element out of this
        // element's value.
        builder.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may deliver one element's text in several chunks, so the chunks are appended rather
        // than assigned.
        builder.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String name) throws SAXException {
        super.endElement(uri, localName, name);
        // Without namespace processing a parser may leave localName empty and give the tag only as
        // the qualified name, hence the fallback.
        String tag = localName != null && localName.length() > 0 ? localName : name;
        String value = builder.toString().trim();
        if ("respCode".equalsIgnoreCase(tag)) {
            result.respCode = value;
        } else if ("respDesc".equalsIgnoreCase(tag)) {
            result.respDesc = value;
        } else if ("merchantId".equalsIgnoreCase(tag)) {
            result.merchantId = value;
        }
        builder.setLength(0);
    }
}
