package com.talderex.api.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were put, written as a form or query string (as the ad
 * client's RequestParams). Files and
 * streams put here make the request a multipart form (see HttpRequest).
 */
public class RequestParams extends com.talderex.ad.api.http.RequestParams {

    /** A file part: its stream and the file name sent with it. */
    public static class FilePart {
        public final InputStream stream;
        public final String fileName;

        public FilePart(InputStream stream, String fileName) {
            this.stream = stream;
            this.fileName = fileName;
        }
    }

    private final Map<String, FilePart> fileParams = new LinkedHashMap<String, FilePart>();

    public void put(String key, File file) throws FileNotFoundException {
        if (file != null) {
            fileParams.put(key, new FilePart(new FileInputStream(file), file.getName()));
        }
    }

    public void put(String key, InputStream stream) {
        if (stream != null) {
            fileParams.put(key, new FilePart(stream, key));
        }
    }

    public Map<String, FilePart> getFileParams() {
        return fileParams;
    }

    public boolean hasFiles() {
        return !fileParams.isEmpty();
    }
}
