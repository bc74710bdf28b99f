package com.talderex.frodo.baseproject.util;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.network.FrodoApi;
import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talderex.amonsul.MobileStat;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.crypto.AES;

/**
 * Static access to app-wide values: the device id, cached after the first non-empty lookup, the
 * configured api key and user id, the AES key and iv, the distribution channel and the OAuth
 * callback address. The AES values are either set directly or filled by initAesKeys. Their getters
 * return whatever was last stored, and null before either runs.
 */
public class FrodoUtils {
    private static String deviceId;

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = MobileStat.getDeviceId(AppContext.getApplication());
        }
        return deviceId;
    }

    /** The api key the api client was set up with; null before it is set up. */
    public static String getApiKey() {
        FrodoApi api = FrodoApi.getInstance();
        return api.zenoConfig != null ? api.zenoConfig.apiKey : null;
    }

    public static String getUserId() {
        return FrodoAccountManager.getInstance().getUserId();
    }

    private static String aesKey;
    private static String aesIv;

    public static String getAesKey() {
        return aesKey;
    }

    public static String getAesIv() {
        return aesIv;
    }

    public static void setAesKeyAndIv(String key, String iv) {
        aesKey = key;
        aesIv = iv;
    }

    @SuppressLint("PackageManagerGetSignatures")
    /**
     * @param newKeys 传true，将进行aes解密
     */
    public static void initAesKeys(boolean newKeys) {
        // Fallback values fill only empty fields, so values set through setAesKeyAndIv are kept.
        if (TextUtils.isEmpty(aesKey)) {
            aesKey = "74QovEp1+1JPzEyDd1on6HXU40GDqRHQvcJR+NIsq3E=";
        }
        if (TextUtils.isEmpty(aesIv)) {
            aesIv = "bHUvfbiVZUmm2sQRKwiAcw==";
        }
        if (!newKeys) {
            return;
        }
        try {
            PackageInfo pi = AppContext.getApplication().getPackageManager().getPackageInfo(
                    AppContext.getApplication().getPackageName(), PackageManager.GET_SIGNATURES);
            // Both values are decrypted with the Base64 text of the first signing certificate; a
            // second call with true decrypts the already decrypted values again, and a missing
            // package leaves them unchanged.
            String sg = Base64.encodeToString(pi.signatures[0].toByteArray(), Base64.DEFAULT);
            aesKey = AES.decrypt(aesKey, sg);
            aesIv = AES.decrypt(aesIv, sg);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static String channel;
    public static String getChannel() {
        // An empty or unset channel returns a fixed default instead of null.
        if (TextUtils.isEmpty(channel)) {
            return "d40568d833";
        }
        return channel;
    }

    public static void setChannel(String channel) {
        FrodoUtils.channel = channel;
    }

    public static String getOauthCallbackUrl() {
        return "frodo://app/oauth/callback/";
    }
}
