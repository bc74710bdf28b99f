/*
 * Records the microphone to an AAC .m4a file while a looping backing track plays. prepare() clears
 * old state, starts the MixPlayer for path, and sets up and prepares the MediaRecorder. The
 * recorder starts once the player's onPlay arrives and audio focus is granted. After that, ticks
 * every 250 ms update output.duration and stop the take at 60 s. A stop() past 10 s, or
 * notifyError(), calls release(), and the callback gets onRecordEnd or onRecordError.
 */
package com.talderex.recorder.core;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.utils.AppContext;
import com.talderex.recorder.HipHopRecorder;
import com.talderex.recorder.R;

import java.io.File;
import java.io.IOException;

public class MixRecorder implements AudioManager.OnAudioFocusChangeListener, ProgressCallback {
   private static File defaultFile = new File(Environment.getExternalStorageDirectory(), "hiphop.m4a");
   public MixRecorderCallback callback;
   private Context context;
   // RecorderCore
   public long startTime; // 录制起始时间
   public boolean recording; // 录制状态
   /**
    * Set by onProgress at the cap so that stop() stores exactly 60; release() resets it.
    */
   public boolean reachedLimit; // 录制是否已满时长
   public boolean cancelled; // 录制是否被取消
   public MediaRecorder mediaRecorder; // 录音者
   public MixRecorderOutput output; // 录音结果
   // Player
   public String path;
   private MixPlayer player;
   // Handler
   public ProgressHandler progressHandler;
   public AudioManager audioManager;

   public MixRecorder(Context context) {
      this.context = context;
      this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
      this.progressHandler = new ProgressHandler(this);
      this.output = new MixRecorderOutput(context);
   }

   @Override
   public final void onProgress() {
      if (recording) {
         // Whole seconds since startTime: started at 5,000 ms and now 17,900 ms gives 12.
         long elapsedSeconds = getElapsedSeconds();
         output.duration = elapsedSeconds;

         if (callback != null) {
            callback.onRecordUpdate(this, elapsedSeconds);
         }

         // At 60 s the 10-second minimum in stop() is already met, so this call ends the take.
         if (elapsedSeconds >= 60L) {
            reachedLimit = true;
            stop(); // 达到上限, 自动调用停止
         }
      }
   }

   // 准备录音者
   public void prepare() {
      try {
         if (HipHopRecorder.recording) {
            Log.d("HipHopRecorder:Mix", "prepare() success");
         }

         // 创建前清理
         release();

         if (!TextUtils.isEmpty(path)) {
            player = new MixPlayer();
            player.callback = new PlayerCallback();
            // Looping is on, so the track repeats for as long as the take lasts; recording starts
            // from the player's onPlay callback.
            player.prepare(path, true);
         }


         mediaRecorder = new MediaRecorder();
         // MediaRecorder needs this order: audio source, output format, encoder settings and
         // output file, then prepare(). 128 * 1024 gives 131072 bits per second.
         mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
         mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
         mediaRecorder.setAudioSamplingRate(44100);
         mediaRecorder.setAudioChannels(2);
         mediaRecorder.setAudioEncodingBitRate(128 * 1024);
         mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

         // 生成MixRecorderOutput
         output.createOutputFile();

         if (HipHopRecorder.recording) {
            Log.d("HipHopRecorder:Mix", "prepareRecorder " + output);
         }
         mediaRecorder.setOutputFile(output.file.getPath());

         mediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
            @Override
            public void onInfo(MediaRecorder recorder, int what, int extra) {
               if (HipHopRecorder.recording) {
                  Log.v("HipHopRecorder:Mix", "recorder onInfo() " + what + " " + extra);
               }
            }
         });

         mediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder recorder, int what, int extra) {
               if (HipHopRecorder.recording) {
                  Log.e("HipHopRecorder:Mix", "recorder onError() " + what + " " + extra);
               }
               notifyError(new IOException("MediaRecorder Error:" + what + "," + extra));
            }
         });

         // 开始准备录音
         mediaRecorder.prepare();
      } catch (Exception e) {
         if (HipHopRecorder.recording) {
            Log.e("HipHopRecorder:Mix", "prepare() error=" + e);
         }
         e.printStackTrace();
         notifyError(e);
      }
   }

   // 通知错误
   public void notifyError(Exception error) {
      // The callback runs before release(), so it still sees recording, startTime and output as
      // they were when the failure happened.
      if (callback != null) {
         callback.onRecordError(error);
      }

      release();
   }

   @Override
   public void onAudioFocusChange(int focus) {
      if (HipHopRecorder.recording) {
         Log.i("HipHopRecorder:Mix", "MixRecorder() onAudioFocusChange " + focus);
      }

      // Every kind of focus loss, including one that allows ducking, is handled as stop(); before
      // 10 s that only shows the toast and recording goes on.
      switch (focus) {
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
         case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
         case AudioManager.AUDIOFOCUS_LOSS:
            stop();
            break;
      }
   }

   // 停止录制
   public final void stop() {
      if (recording) {
         // Under the minimum the call is refused with a toast and all state is left as it was; a
         // later tick or stop() call can still end the take.
         if (getElapsedSeconds() < 10L) {
            Toaster.show(context, R.string.recorder_need_last_ten_second, AppContext.getContext());
         } else {    // 录制时长超过最小
            recording = false;

            // Computed before release(), which resets reachedLimit; at the cap the stored value is
            // 60 whatever the clock reads.
            output.duration = reachedLimit ? 60L : getElapsedSeconds();

            if (HipHopRecorder.recording) {
               Log.d("HipHopRecorder:Mix", "stop() "
                       + " fullEnd=" + reachedLimit + " output=" + output);
            }

            // Released before onRecordEnd, so MediaRecorder.stop() has finished the file by the
            // time the callback reads it.
            release();

            // 通知结束
            if (callback != null) {
               callback.onRecordEnd(output);
            }
         }
      }
   }

   // 释放资源
   public void release() {
      try {
         progressHandler.removeCallbacksAndMessages(null);

         if (mediaRecorder != null) {
            if (HipHopRecorder.recording) {
               Log.d("HipHopRecorder:Mix", "release() " + startTime);
            }
            startTime = 0;
            try {
               mediaRecorder.stop();
            } catch (RuntimeException e) {
               // 未开始录制时 stop() 会抛出异常, 仍需继续释放
               if (HipHopRecorder.recording) {
                  e.printStackTrace();
               }
            }
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;

            recording = false;
            reachedLimit = false;

            audioManager.abandonAudioFocus(this);
         }

         if (player != null) {
            player.release();
            player = null;
         }
      } catch (Exception e) {
         if (HipHopRecorder.recording) {
            e.printStackTrace();
         }
      }
   }

   // 获取录制时长
   public final long getDuration() {
      return this.output == null ? 0 : this.output.duration;
   }

   // 获取录制时长秒
   private long getElapsedSeconds() {
      // startTime is 0 until onPlay starts the recorder; in this class the value is read only
      // while recording is true.
      return (SystemClock.elapsedRealtime() - this.startTime) / 1000;
   }

   // 伴奏播放回调
   private class PlayerCallback implements MixPlayerCallback {
      PlayerCallback() {
      }

      public void onProgress(int position) {

      }

      public void onPrepared() {

      }

      // 伴奏开始播放后开始录音
      public void onPlay() {
         // Ignores a repeated onPlay while already recording, and a late one after release() has
         // cleared the recorder.
         if (recording || mediaRecorder == null) {
            return;
         }

         // Focus is requested just before start, with this object as listener, so a later loss
         // reaches onAudioFocusChange.
         int result = audioManager.requestAudioFocus(MixRecorder.this,
                 AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
         if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == result) {
            if (HipHopRecorder.recording) {
               Log.d("HipHopRecorder:Mix", "MixRecorder() requestAudioFocus SUCCESS");
            }
            try {
               mediaRecorder.start();
               // startTime is taken after start() succeeds, and recording is set before the ticks
               // are scheduled, so the first tick counts.
               startTime = SystemClock.elapsedRealtime();
               recording = true;
               progressHandler.scheduleNext();
            } catch (Exception e) {
               notifyError(e);
            }
         } else {
            if (HipHopRecorder.recording) {
               Log.w("HipHopRecorder:Mix", "MixRecorder() requestAudioFocus "
                       + "FAILED result=" + result);
            }
            // If focus is denied, onError is called and the recorder and player are released.
            notifyError(new IOException("Audio focus request failed:" + result));
         }
      }

      public void onStop() {

      }
   }
}
