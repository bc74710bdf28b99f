/*
 * Serializes a batch of StatEvent objects, plus device, user, channel, version and abt values,
 * into one JSON string. encodeData gzips that string's UTF-8 bytes, and encryptData returns the
 * same bytes by calling it. The class also checks connectivity, rounds coordinates and turns stack
 * traces into text.
 */
package com.talderex.amonsul;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.talderex.amonsul.model.StatEvent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Helpers of the statistics client: network and permission checks, the JSON of a batch of events
 * and its packing (gzip) for upload or storage.
 */
public class StatUtils {

    /**
     * Answers false without ACCESS_NETWORK_STATE, since getActiveNetworkInfo needs that
     * permission. Otherwise it is true only when an active network exists and reports itself
     * connected, and false when the service or the active network is null.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Latitude rounded to 4 decimals (about 10 m). */
    public static double convertLatitude(double latitude) {
        // Scales by 10^4, rounds to the nearest long and scales back: 31.234567 becomes 312345.67,
        // rounds to 312346 and ends as 31.2346.
        return Math.round(latitude * 10000D) / 10000D;
    }

    /** Longitude rounded to 4 decimals. */
    public static double convertLongitude(double longitude) {
        return Math.round(longitude * 10000D) / 10000D;
    }

    /** {"events": [...], "udid", "uid", "channel", "version"}. */
    public static String buildEventData(Context context, List<StatEvent> events) {
        JSONObject json = new JSONObject();
        try {
            JSONArray array = new JSONArray();
            // Each event is serialized by its own toJson. A null list throws here and is caught
            // below, so the answer is then "{}".
            for (StatEvent event : events) {
                array.put(event.toJson());
            }
            json.put("events", array);
            json.put("udid", StatPrefs.getInstance(context).getDeviceId());
            json.put("uid", MobileStat.userId);
            json.put("channel", MobileStat.channel);
            json.put("version", MobileStat.appVersion);
            // The abt value is added too. Any failure while filling is only logged, so the caller
            // still gets the keys put so far.
            json.put("abt", MobileStat.abtId);
        } catch (Exception e) {
            StatLogger.error("StatUtils", "buildEventData " + e);
        }
        return json.toString();
    }

    /** The data packed for upload: gzip of its UTF-8 bytes; null for null data. */
    public static byte[] encodeData(Context context, String data) {
        if (data == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes(StandardCharsets.UTF_8));
            // close finishes the gzip stream and writes its trailer; reading the buffer before it
            // would give truncated bytes. An empty string still yields a short non-empty gzip
            // stream.
            gzip.close();
            return out.toByteArray();
        } catch (Exception e) {
            // A write failure answers null, the same as null data, so callers must check for null.
            return null;
        }
    }

    /** The data packed for storage, the same way as for upload. */
    public static byte[] encryptData(Context context, String data) {
        return encodeData(context, data);
    }

    public static String stackTraceToString(StackTraceElement[] trace) {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement element : trace) {
            // Every element, the last included, is followed by a newline and a tab; an empty array
            // gives an empty string.
            builder.append(element).append("\n\t");
        }
        return builder.toString();
    }

    public static String throwableToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
