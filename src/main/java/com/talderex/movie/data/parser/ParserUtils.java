/*
 * Parses a UnionpayResult from an XML string by feeding it through the Android SAX parser into a
 * UnionpayResultHandler.
 */
package com.talderex.movie.data.parser;

import android.util.Xml;

import com.talderex.movie.data.UnionpayResult;

import org.xml.sax.SAXException;

public class ParserUtils {
    public static UnionpayResult parseUnionpayResult(String xml) throws SAXException {
        UnionpayResultHandler handler = new UnionpayResultHandler();
        Xml.parse(xml, handler);
        return handler.getResult();
    }
}
