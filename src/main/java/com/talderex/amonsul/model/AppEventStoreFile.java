/*
 * Describes one stored event file by its path, creation time and a flag. It converts to JSON under
 * short keys and sorts by creation time.
 */
package com.talderex.amonsul.model;

import com.talderex.amonsul.MobileStat;

import org.json.JSONObject;

public class AppEventStoreFile implements Comparable {
    public static final String TAG = "AppEventStoreFile";
    /**
     * 文件路径
     */
    public String fileName;
    /**
     * 文件创建时间
     */
    public long createTime;

    /**
     * 状态标志，构造时总是设为true
     */
    public boolean external;

    public AppEventStoreFile() {
    }

    public AppEventStoreFile(String fileName, long createTime, boolean external) {
        this.fileName = fileName;
        this.createTime = createTime;
        this.external = true;
    }

    /**
     * 转换成json对象
     * 
     * @return
     */
    public final JSONObject toJson() {
        // Keys are "fp", "ct" and "svsd"; a failing put leaves the keys written before it.
        JSONObject json = new JSONObject();
        try {
            json.put("fp", this.fileName);
            json.put("ct", this.createTime);
            json.put("svsd", this.external);
        } catch (Exception e) {
            if (MobileStat.DEBUG) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public int compareTo(Object another) {
        // Sorts in ascending createTime, oldest first: this = 100, another = 200 gives -1, equal
        // times give 0. Comparing against any other type throws ClassCastException from the cast.
        if (((AppEventStoreFile) another).createTime > this.createTime) {
            return -1;
        } else {
            return ((AppEventStoreFile) another).createTime == this.createTime ? 0 : 1;
        }
    }
}
