/*
 * Plays a backing track from a local file or an http URL and reports its position to a
 * MixPlayerCallback. prepare() prefers an already cached copy on disk, sends other http paths
 * through the shared caching proxy, and prepares asynchronously. Once prepared, playback starts at
 * once, onPlay fires and ProgressHandler ticks onProgress. Errors, completion and stop() all end
 * in release(), which frees the MediaPlayer and clears the field, so later stop() calls do
 * nothing.
 */
package com.talderex.recorder.core;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.file.Md5FileNameGenerator;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.recorder.HipHopRecorder;

import java.io.File;
import java.io.FileInputStream;

public class MixPlayer implements ProgressCallback {
   /**
    * Uses the Looper of the thread that builds this object, so a MixPlayer must be created on a
    * thread that has one; it ticks onProgress every 250 ms once scheduled.
    */
   ProgressHandler progressHandler = new ProgressHandler(this);
   MediaPlayer player; // 伴奏播放器
   /**
    * Set only in onPrepared; release() checks it so that MediaPlayer.stop() is called only on a
    * prepared player.
    */
   boolean prepared; // 播放器是否准备好
   private static HttpProxyCacheServer cacheServer; // 已缓存音频播放
   public MixPlayerCallback callback;

   public MixPlayer() {
      try {
         // The cache server is static and built once, then shared by every instance. Its cap is
         // 1024 * 1024 * 1024 bytes (1 GiB). If building it fails, it stays null and http paths
         // stream directly without caching.
         if (cacheServer == null) {
            cacheServer = new HttpProxyCacheServer.Builder(AppContext.getContext())
                    .cacheDirectory(cacheDir())
                    .maxCacheSize(1024 * 1024 * 1024)
                    .fileNameGenerator(new Md5FileNameGenerator())
                    .build();
         }
      } catch (Exception e) {
         cacheServer = null;
      }
   }

   // 准备播放器
   public final void prepare(String path, boolean loop) {
      stop();
      FileInputStream mp3FIS = null;

      // 优先使用已缓存到本地的文件
      File cachedFile = null;
      // Looks in the proxy's directory for the name its MD5 generator gives this path; if that
      // file is readable, it is played from disk with no network or proxy.
      if (!TextUtils.isEmpty(path)) {
         File cache = MixPlayer.cacheDir();
         String cacheName = new Md5FileNameGenerator().generate(path);
         File cacheFile = new File(cache, cacheName);
         if (cacheFile.exists() && cacheFile.canRead()) {
            cachedFile = cacheFile;
         }
      }

      if (cachedFile != null) {
         path = cachedFile.getAbsolutePath();
      }

      try {
         player = new MediaPlayer();
         // A null path throws here and an empty path fails in FileInputStream; both reach the
         // catch, which calls stop().
         if (path.startsWith("http")) {
            if (cacheServer != null) {
               player.setDataSource(AppContext.getContext(), Uri.parse(cacheServer.getProxyUrl(path)));
            } else {
               player.setDataSource(AppContext.getContext(), Uri.parse(path));
            }
         } else {
            mp3FIS = new FileInputStream(path);
            // Only the descriptor is passed on, so the stream is closed in finally once
            // setDataSource returns.
            player.setDataSource(mp3FIS.getFD());
         }
         player.setAudioStreamType(AudioManager.STREAM_MUSIC);
         player.setLooping(loop);
         player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
               Log.v("HipHopRecorder:Player", "play onInfo() " + what + " " + extra);
               return true;
            }
         });
         player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
               Log.e("HipHopRecorder:Player", "play onError() " + what + " " + extra);
               stop();
               return true;
            }
         });
         player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
               Log.d("HipHopRecorder:Player", "play onCompletion()");
               stop();
            }
         });
         player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
               Log.i("HipHopRecorder:Player", "play onPrepared()");
               prepared = true;
               if (callback != null) {
                  callback.onPrepared();
               }
               if (player != null) {
                  Log.d("HipHopRecorder:Player", "play()");

                  player.start();
                  progressHandler.scheduleNext();

                  if (callback != null) {
                     callback.onPlay();
                  }
               }
            }
         });
         Log.d("HipHopRecorder:Player", "prepare()");
         // Returns at once; the listeners above drive the rest, and later failures arrive through
         // onError.
         player.prepareAsync();
      } catch (Exception e) {
         // Stack traces are printed only while HipHopRecorder.recording is set; stop() then
         // discards the half-built player.
         if (HipHopRecorder.recording) {
            e.printStackTrace();
         }
         stop();
      } finally {
         if (mp3FIS != null) {
            IOUtils.closeQuietly(mp3FIS);
         }
      }
   }

   // 停止播放
   public final void stop() {
      Log.d("HipHopRecorder:Player", "stop()");
      if (player != null) {
         if (callback != null) {
            callback.onStop();
         }
         release();
      }
   }

   // 释放资源
   public final void release() {
      try {
         progressHandler.removeCallbacksAndMessages(null);
         if (player != null) {
            // A player that is still preparing skips stop(); reset() alone returns it to idle
            // before release().
            if (prepared) {
               player.stop();
            }
            prepared = false;
            player.reset();
            player.release();
            player = null;
         }
      } catch (Exception e) {
         if (HipHopRecorder.recording) {
            e.printStackTrace();
         }
      }
   }

   private static File cacheDir() {
      // Used both by the proxy's cacheDirectory and by the lookup in prepare(), so cached files
      // can be found.
      return new File(AppContext.getContext().getCacheDir(), "video-cache-rap");
   }

   @Override
   public final void onProgress() {
      if (player != null && player.isPlaying()) {
         if (callback != null) {
            // Reports whole seconds by integer division: 2750 ms gives 2.
            callback.onProgress(player == null ? 0 : player.getCurrentPosition() / 1000);
         }
      }
   }
}
