package com.talderex.rexxar.route;

import com.google.gson.annotations.SerializedName;

import java.util.regex.Pattern;

/**
 * One route: URIs matching the regex are shown with the html file at htmlFile.
 */
public class Route {

    @SerializedName("uri")
    public String uriRegex;

    @SerializedName("html")
    public String remoteFile;

    private transient Pattern pattern;

    public Route() {
    }

    public Route(String uriRegex, String remoteFile) {
        this.uriRegex = uriRegex;
        this.remoteFile = remoteFile;
    }

    public boolean match(String uri) {
        if (uriRegex == null || uri == null) {
            return false;
        }
        if (pattern == null) {
            pattern = Pattern.compile(uriRegex);
        }
        return pattern.matcher(uri).find();
    }

    public String getHtmlFile() {
        return remoteFile;
    }

    @Override
    public String toString() {
        return "Route{uri=" + uriRegex + ", html=" + remoteFile + "}";
    }
}
