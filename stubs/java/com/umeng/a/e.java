// Stand-in for an obfuscated internal class of the Umeng analytics SDK (com.umeng.a.e is in no
// served artifact): holds the app version code (b) and version name (c) that the app sets at start.
package com.umeng.a;

public class e {
    public static String b;
    public static String c;
}
