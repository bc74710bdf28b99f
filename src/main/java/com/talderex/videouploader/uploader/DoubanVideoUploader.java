/*
 * Uploads a local video to UpYun with the multi-stage REST protocol, after first uploading an
 * optional cover image. start validates the file, builds the HTTP client, opens the file for
 * random access and fetches a token. On success, a single-thread executor uploads the cover and
 * sends the initiate request; uploadParts then sends one 1 MiB part at a time and completeUpload
 * finishes. executeRequest is the shared step that sends each request and updates uuid and
 * nextPartId from the response headers, which drive the part loop. Progress is reported in steps
 * out of totalPartCount, and completeListener receives the outcome or an error message.
 */
package com.talderex.videouploader.uploader;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.videouploader.uploader.listener.UpCompleteListener;
import com.talderex.videouploader.uploader.listener.UpProgressListener;
import com.talderex.videouploader.uploader.utils.UpYunUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DoubanVideoUploader {
    private String filePath;
    String coverPath;
    private RandomAccessFile randomAccessFile;
    FrodoUploadToken uploadToken;
    File file;

    /**
     * Upload session id taken from the X-Upyun-Multi-UUID header; set to null after completion or
     * on an unhandled error.
     */
    private String uuid;
    /**
     * Part to send next, taken from X-Upyun-Next-Part-ID. It is -2 when the header is absent, and
     * any negative value ends the part loop.
     */
    private int nextPartId;
    String uploadUrl;
    String remotePath;
    String thumbnailRemotePath;
    /**
     * Checked before each part and each request; setting it stops further requests and makes the
     * run report failure.
     */
    public volatile boolean cancelled = false;

    private Call call;
    int totalPartCount;

    OkHttpClient httpClient;
    UpProgressListener progressListener;
    UpCompleteListener completeListener;
    /**
     * All network work for a run happens on this one background thread, so parts are sent strictly
     * in order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public DoubanVideoUploader(String filePath, String coverPath) {
        this.filePath = filePath;
        this.coverPath = coverPath;
    }

    public final void start() {
        cancelled = false;
        file = new File(filePath);
        // A missing or unreadable video returns here before any listener is called.
        if (!file.isFile() || !file.exists() || !file.canRead()) {
            LogUtils.info("DoubanVideoUploader", "file not invalid");
            return;
        }

        httpClient = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // 1 MiB per part. For example, a 2.5 MiB file gives ceil(2.5 + 2) = 5 steps: initiate,
        // three parts, complete.
        int partLenth = 1048576;
        // the parts plus the initiate and complete steps
        totalPartCount = (int) Math.ceil((double)(file.length()) / partLenth + 1 + 1);
        try {
            randomAccessFile = new RandomAccessFile(file, "r");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        DoubanTokenHelper.getInstance().getUploadToken(new DoubanTokenHelper.TokenCallback() {
            @Override
            public void onSuccess(FrodoUploadToken token) {
                uploadToken = token;
                executor.execute(new Runnable() {
                    public void run() {
                        String md5 = UpYunUtils.md5(file);
                        Calendar calendar = Calendar.getInstance();
                        // Builds /status/<year>/<month>/<md5>_<timestamp>. Calendar.MONTH is
                        // zero-based, so 1 is added, and the video and the cover share this stem.
                        String time = "/status/" + calendar.get(Calendar.YEAR) + "/" +
                                (calendar.get(Calendar.MONTH) + 1) + "/" + md5 + "_" +
                                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
                        remotePath = time + ".mp4";
                        thumbnailRemotePath = time + "_tmp_cover.png";
                        uploadUrl = "https://v0.api.upyun.com/" + uploadToken.bucket + remotePath;

                        File thumbnailFile = new File(coverPath);
                        // A missing, unreadable or empty cover is skipped, and the video still
                        // uploads.
                        if (!thumbnailFile.isFile() || !thumbnailFile.exists() || !thumbnailFile.canRead() || thumbnailFile.length() == 0) {
                            LogUtils.info("DoubanVideoUploader", "thumbnail file not invalid");
                        } else {
                            try {
                                String thumbnailUploadUrl = "https://v0.api.upyun.com/" + uploadToken.bucket + thumbnailRemotePath;
                                String date = formatHttpDate();
                                RequestBody thumbnailBody = RequestBody.create(null, thumbnailFile);
                                Request.Builder request = new Request.Builder()
                                        .url(thumbnailUploadUrl)
                                        .header("Date", date)
                                        .header("Authorization", "UPYUN " + uploadToken.operator + ":" + uploadToken.token)
                                        .header("X-Upyun-Uri-Prefix", uploadToken.uriPrefix)
                                        .header("X-Upyun-Expire", uploadToken.expireAt)
                                        .header("User-Agent", "upyun-android-sdk 2.0.6")
                                        .put(thumbnailBody);
                                Response thumbnailResponse = httpClient.newCall(request.build()).execute();
                                if (!thumbnailResponse.isSuccessful()) {
                                    // An empty path makes getThumbnailRemotePath return null, so a
                                    // failed cover upload shows to callers without stopping the
                                    // video.
                                    thumbnailRemotePath = "";
                                }
                                thumbnailResponse.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                thumbnailRemotePath = "";
                            }
                        }

                        try {
                            // The initiate request has an empty body and declares the full length;
                            // its response supplies the uuid and the first part id used by
                            // uploadParts.
                            DoubanVideoUploader.this.executeRequest(DoubanVideoUploader.this.buildRequest()
                                    .header("X-Upyun-Multi-Stage", "initiate")
                                    .header("X-Upyun-Multi-Type", "application/octet-stream")
                                    .header("X-Upyun-Multi-Length", "" + file.length())
                                    .put(RequestBody.create(null, ""))
                                    .build());
                            if (progressListener != null) {
                                // Step 1 of totalPartCount is the initiate request.
                                progressListener.onProgress(1, totalPartCount);
                            }
                            boolean upLoadSuccess = uploadParts();
                            if (cancelled) {
                                // A cancelled run can still reach completeUpload, whose request is
                                // skipped, so the true it returns is overridden here.
                                upLoadSuccess = false;
                            }
                            if (completeListener != null) {
                                completeListener.onComplete(upLoadSuccess, "");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (completeListener != null) {
                                completeListener.onComplete(false, e.getMessage());
                            }
                        } catch (UpYunException e) {
                            e.printStackTrace();
                            if (completeListener != null) {
                                completeListener.onComplete(false, e.getMessage());
                            }
                        } finally {
                            // Closed whether the upload succeeded or threw a caught exception.
                            IOUtils.closeQuietly(randomAccessFile);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorMsg) {
                // Closed here too, because on token failure no executor task is scheduled to close
                // it.
                IOUtils.closeQuietly(randomAccessFile);
                if (completeListener != null) {
                    completeListener.onComplete(false, errorMsg);
                }
            }
        });

        // Tracked on every start that passes the file check, whatever the token outcome.
        Tracker.trackPageView(AppContext.getApplication(),"video_upload_start");
    }

    public final String getRemotePath() {
        if (TextUtils.isEmpty(remotePath)) {
            return null;
        }
        // Returns only the path part of the stored value.
        return Uri.parse(remotePath).getPath();
    }

    public final String getThumbnailRemotePath() {
        if (TextUtils.isEmpty(thumbnailRemotePath)) {
            return null;
        }
        return Uri.parse(thumbnailRemotePath).getPath();
    }

    final Request.Builder buildRequest() {
        String date = formatHttpDate();
        // The token fields from the server go straight into the UPYUN authorization header; no
        // signature is computed here.
        String sign = "UPYUN " + uploadToken.operator + ":" + uploadToken.token;
        return new Request.Builder()
                .url(this.uploadUrl)
                .header("Date", date)
                .header("Authorization", sign)
                .header("X-Upyun-Uri-Prefix", uploadToken.uriPrefix)
                .header("X-Upyun-Expire", uploadToken.expireAt)
                .header("User-Agent", "upyun-android-sdk 2.0.6");
    }

    final boolean uploadParts() throws UpYunException, IOException {
        // Loops until the server stops sending a non-negative next part id or the run is
        // cancelled.
        while (this.nextPartId >= 0 && !cancelled) {
            if (TextUtils.isEmpty(this.uuid)) {
                throw new UpYunException("mUuid is null");
            }
            int partId = this.nextPartId;
            int partLength = 1048576;
            byte[] response = new byte[partLength];
            // Part n starts at byte n * 1048576; the long casts keep offsets past 2 GiB from
            // overflowing int.
            randomAccessFile.seek((long)partId * (long)partLength);
            int bytesRead = randomAccessFile.read(response, 0, partLength);
            // The last part is usually short, so the buffer is trimmed to the bytes actually read.
            // For example, part 2 of a 2.5 MiB file holds 524288 bytes.
            if (bytesRead < partLength) {
                byte[] trimmedPart = new byte[bytesRead];
                System.arraycopy(response, 0, trimmedPart, 0, bytesRead);
                response = trimmedPart;
            }

            RequestBody body = RequestBody.create(null, response);
            Request.Builder builder = DoubanVideoUploader.this.buildRequest()
                    .header("X-Upyun-Multi-Stage", "upload")
                    .header("X-Upyun-Multi-UUID", this.uuid).header("X-Upyun-Part-ID", "" + this.nextPartId).put(body);
                if (this.progressListener != null) {
                    // Step n + 2, because step 1 is initiate and part ids start at 0; in the
                    // 5-step example, parts 0 to 2 report 2 to 4. It is reported before the
                    // request is sent.
                    this.progressListener.onProgress(this.nextPartId + 2, this.totalPartCount);
                }
            // The response sets nextPartId for the next pass of the loop.
            this.executeRequest(builder.build());
        }
        return this.completeUpload();
    }

    private boolean completeUpload() throws UpYunException, IOException {
        if (TextUtils.isEmpty(this.uuid)) {
            throw new UpYunException("mUuid is null");
        }
        Request req = DoubanVideoUploader.this.buildRequest()
                .header("X-Upyun-Multi-Stage", "complete")
                .header("X-Upyun-Multi-UUID", this.uuid)
                .put(RequestBody.create(null, ""))
                .build();
        // Only after this request returns is the last step reported as totalPartCount of
        // totalPartCount.
        this.executeRequest(req);
        if (this.progressListener != null) {
            this.progressListener.onProgress(this.totalPartCount, this.totalPartCount);
        }

        JSONObject data = new JSONObject();
        try {
            data.put("uuid", uuid);
            data.put("file_name", getRemotePath());
            // Records the session uuid with the remote path; if building the JSON fails, only a
            // plain page view is recorded.
            Tracker.trackEvent(AppContext.getApplication(),"upload_uuid", data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Tracker.trackPageView(AppContext.getApplication(),"upload_uuid");
        }

        // Cleared so that a later uploadParts call on this object fails at its uuid check instead
        // of reusing a finished session.
        uuid = null;
        return true;
    }

    static String formatHttpDate() {
        // HTTP date format in GMT; Locale.US keeps day and month names in English whatever the
        // device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(new Date());
    }

    final void executeRequest(Request request) throws UpYunException, IOException {
        // A cancelled run skips the request and leaves uuid and nextPartId unchanged.
        if (cancelled) {
            return;
        }
        call = this.httpClient.newCall(request);
        Response response = call.execute();
        if (!response.isSuccessful()) {
            int x_error_code = Integer.parseInt(response.header("X-Error-Code", "-1"));
            Log.e("x_error_code", "::" + x_error_code);
            // These two error codes are not treated as failures. The run continues from the next
            // part id the server sends, or the loop stops when none is sent.
            if (x_error_code == 40011061 || x_error_code == 40011059) {
                response.close();
                this.nextPartId = Integer.parseInt(response.header("X-Upyun-Next-Part-ID", "-2"));
                return;
            } else {
                // Any other error drops the session and surfaces the response body as the
                // exception message.
                uuid = null;
                throw new UpYunException(response.body().string());
            }
        } else {
            response.close();
            // Every successful response replaces uuid, with an empty string when the header is
            // absent, and an empty uuid makes the next uploadParts or completeUpload check throw.
            uuid = response.header("X-Upyun-Multi-UUID", "");
            this.nextPartId = Integer.parseInt(response.header("X-Upyun-Next-Part-ID", "-2"));
        }
    }


}
