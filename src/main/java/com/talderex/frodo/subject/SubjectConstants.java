/*
 * Mutable static settings: reader package name plus debug and test flags.
 */
package com.talderex.frodo.subject;

public class SubjectConstants {
    public static String readerPackage = "com.talderex.book.reader";
    public static boolean debugEnabled;
    public static boolean testEnabled;
}
