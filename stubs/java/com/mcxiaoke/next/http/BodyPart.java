// Stand-in for the next-http library (com.mcxiaoke.next:http, not served by any registry): one
// part of a multipart request body, from a file or from bytes. Written from the app's callers.
package com.mcxiaoke.next.http;

import java.io.File;

public class BodyPart {
    public final String name;
    public final File file;
    public final byte[] bytes;
    public final String fileName;
    public final String contentType;

    BodyPart(String name, File file, byte[] bytes, String fileName, String contentType) {
        this.name = name;
        this.file = file;
        this.bytes = bytes;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    /** A file part. */
    public static BodyPart create(String name, File file, String fileName, String contentType) {
        return new BodyPart(name, file, null, fileName, contentType);
    }

    /** A part holding bytes; a null file name makes it a plain form field. */
    public static BodyPart create(String name, byte[] bytes, String contentType, String fileName) {
        return new BodyPart(name, null, bytes, fileName, contentType);
    }
}
