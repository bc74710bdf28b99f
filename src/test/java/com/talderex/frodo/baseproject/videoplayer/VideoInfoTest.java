/*
 * Writes a video in the ready play status into a Parcel, rewinds it and reads a copy back through
 * CREATOR, then checks that the copy does not report isAuditing; the same round trip runs for the
 * VideoInfo class of the status package.
 */
package com.talderex.frodo.baseproject.videoplayer;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoInfoTest {

    @Test
    public void aReadyVideoStaysPlayableThroughAParcel() {
        VideoInfo video = new VideoInfo();
        video.videoUrl = "https://media1.cdn.example/v/1.mp4";
        video.playStatus = VideoInfo.VIDEO_PLAY_STATUS_READY;
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Writing leaves the parcel's position at its end and createFromParcel reads from the
        // current position, so it is set back to 0 first.
        parcel.setDataPosition(0);

        VideoInfo copy = VideoInfo.CREATOR.createFromParcel(parcel);

        assertFalse(copy.isAuditing());
    }

    @Test
    public void aReadyStatusVideoStaysPlayableThroughAParcel() {
        // The full name is needed because the plain name VideoInfo here means the class in this
        // test's own package.
        com.talderex.frodo.baseproject.status.VideoInfo video = new com.talderex.frodo.baseproject.status.VideoInfo();
        video.videoUrl = "https://media1.cdn.example/v/2.mp4";
        video.playStatus = com.talderex.frodo.baseproject.status.VideoInfo.VIDEO_PLAY_STATUS_READY;
        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertFalse(com.talderex.frodo.baseproject.status.VideoInfo.CREATOR.createFromParcel(parcel).isAuditing());
    }
}
