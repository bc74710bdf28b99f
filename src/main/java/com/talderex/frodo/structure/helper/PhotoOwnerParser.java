/*
 * Holds one process-wide PhotoOwnerParserInterface in a static field, which setParser replaces.
 * The interface declares no methods.
 */
package com.talderex.frodo.structure.helper;

public class PhotoOwnerParser {

    public static PhotoOwnerParserInterface parser;

    public static void setParser(PhotoOwnerParserInterface impl) {
        parser = impl;
    }

    public interface PhotoOwnerParserInterface {

    }
}
