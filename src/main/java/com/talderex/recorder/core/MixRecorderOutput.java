/*
 * Holds one take's file and duration. createOutputFile() deletes the previous file, sets duration
 * to 0 and picks a new timestamped .m4a path in an audio folder. The folder is in the external
 * cache, or in the internal cache when external storage is not mounted.
 */
package com.talderex.recorder.core;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MixRecorderOutput {
   public long duration;
   public File file;
   private Context context;

   public MixRecorderOutput(Context context) {
      this.context = context;
      this.createOutputFile();
   }

   public final void createOutputFile() {
      if (this.file != null) {
         this.file.delete();
      }
      this.duration = 0L;
      Context context = this.context;
      File audioDir;
      if ("mounted".equals(Environment.getExternalStorageState())) {
         audioDir = new File(context.getExternalCacheDir(), "audio");
      } else {
         audioDir = new File(context.getCacheDir(), "audio");
      }
      if (!audioDir.exists()) {
         audioDir.mkdirs();
      }

      // The name has second precision only, so two calls within the same second give the same
      // Audio_yyyyMMdd_HHmmss.m4a name.
      String timeStamp = (new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US)).format(new Date());
      String audioName = "Audio_" + timeStamp + ".m4a";
      this.file = new File(audioDir, audioName);
   }

   @Override
   public String toString() {
      return "MixRecorderOutput{duration=" + this.duration + ", file=" + this.file + "}";
   }
}
