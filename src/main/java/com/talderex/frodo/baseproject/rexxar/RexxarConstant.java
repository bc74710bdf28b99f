/*
 * Holds host strings, some with regex classes such as [0-9], in one shared mutable list that is
 * filled once when the class loads.
 */
package com.talderex.frodo.baseproject.rexxar;

import java.util.ArrayList;
import java.util.List;

public class RexxarConstant {

    public static final List<String> hostPatterns = new ArrayList<>();

    static {
        hostPatterns.add("app-api.example");
        hostPatterns.add("open-api.example");
        hostPatterns.add("reader.example");
        hostPatterns.add("img[0-9].images.example");
        hostPatterns.add("img[0-9].images-cdn.example");
        hostPatterns.add("mob[0-9]?.images-cdn.example");
    }

}
