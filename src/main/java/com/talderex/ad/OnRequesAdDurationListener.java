package com.talderex.ad;

/**
 * Get the douban ad play duration.
 */
public interface OnRequesAdDurationListener {
    /**
     * Report the duration of douban ad.
     *
     * @param currentMs current valid ad displayed time (ms)
     * @param duration duration of has displayed including repeat (ms)
     * @param totalms total displayed time of ad, including repeat ad,  (ms)
     * @param adId ad id
     */
    void onRequestDuration(long currentMs, long duration, long totalms, String adId);
}
