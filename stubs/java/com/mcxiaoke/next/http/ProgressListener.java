// Stand-in for the next-http library (not served): upload progress, in bytes written and total.
package com.mcxiaoke.next.http;

public interface ProgressListener {
    void onProgress(long current, long total);
}
