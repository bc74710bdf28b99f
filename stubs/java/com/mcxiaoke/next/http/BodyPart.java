// Stand-in for the next-http library (not served): one file part of a multipart request body.
package com.mcxiaoke.next.http;

import java.io.File;

public class BodyPart {
    public final String name;
    public final File file;
    public final String fileName;
    public final String contentType;

    BodyPart(String name, File file, String fileName, String contentType) {
        this.name = name;
        this.file = file;
        this.fileName = fileName;
        this.contentType = contentType;
    }

    public static BodyPart a(String name, File file, String fileName, String contentType) {
        return new BodyPart(name, file, fileName, contentType);
    }
}
