package com.talderex.amonsul.model;

import com.talderex.amonsul.MobileStat;

import org.json.JSONObject;

/**
 * Record of a stored event file: its path, its creation time and a status flag.
 */
public class AppEventStoreFile implements Comparable {
    public static final String TAG = "AppEventStoreFile";
    /**
     * 文件路径
     */
    public String filePath;
    /**
     * 文件创建时间
     */
    public long createTime;

    /**
     * 状态标志，构造时总是设为true
     */
    public boolean sent;

    public AppEventStoreFile() {
    }

    public AppEventStoreFile(String filePath, long createTime, boolean sent) {
        this.filePath = filePath;
        this.createTime = createTime;
        this.sent = true;
    }

    /**
     * 转换成json对象
     * 
     * @return
     */
    public final JSONObject toJson() {
        // Written under keys "fp", "ct" and "svsd". A failed put is swallowed, so the returned
        // object may be partial.
        JSONObject json = new JSONObject();
        try {
            json.put("fp", this.filePath);
            json.put("ct", this.createTime);
            json.put("svsd", this.sent);
        } catch (Exception e) {
            if (MobileStat.DEBUG) {
                e.printStackTrace();
            }
        }
        return json;
    }

    @Override
    public int compareTo(Object another) {
        if (((AppEventStoreFile) another).createTime > this.createTime) {
            return 0;
        } else {
            return 1;
        }
    }
}
