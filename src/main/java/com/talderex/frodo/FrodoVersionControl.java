/*
 * Lazily created, process-wide holder for a version code, version name and package name. Only the
 * package name is set at construction; callers assign the public version fields.
 */
package com.talderex.frodo;

public class FrodoVersionControl {

    private static volatile FrodoVersionControl instance = null;

    public int versionCode;
    public String versionName;
    public String packageName;

    private FrodoVersionControl() {
        packageName = "com.talderex.frodo";
    }

    public static FrodoVersionControl getInstance() {
        if (instance == null) {
            synchronized (FrodoVersionControl.class) {
                if (instance == null) {
                    instance = new FrodoVersionControl();
                }
            }
        }
        return instance;
    }

}
