/*
 * Reads the system build.prop file into a Properties table once, through a lazily created shared
 * instance, and answers key lookups with a fallback value.
 */
package com.talderex.frodo.baseproject.util;

import android.os.Environment;

import com.talderex.frodo.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {
    private final static String TAG = "BuildProperties";

    static class SingletonHolder{
        /**
         * The JVM initializes the holder class, and so builds the instance, only on the first
         * getInstance call.
         */
        static BuildProperties instance = new BuildProperties();
    }

    public static BuildProperties getInstance() {
        return SingletonHolder.instance;
    }

    private final Properties properties = new Properties();

    /**
     * The file is read from the system root directory. If opening or reading fails, the failure is
     * only logged, the table stays empty or partly filled, and getProperty returns defaultValue
     * for missing keys. Each direct construction reads the file again.
     */
    public BuildProperties() {
        FileInputStream inputStream = null;
        try {
            File file = new File(Environment.getRootDirectory(), "build.prop");
            inputStream = new FileInputStream(file);
            properties.load(inputStream);
        } catch (IOException e) {
            LogUtils.d(TAG, "failed to create BuildProperties" + e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {

                }
            }
        }
    }

    public final String getProperty(final String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }

}
