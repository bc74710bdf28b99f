/*
 * Decides whether content or a user may be reported, and opens the report screen. openReport
 * rewrites an incoming URI into a fixed report content URI. It carries over report_url, or the
 * whole incoming URI when that parameter is absent, plus selected query parameters, and then
 * starts ReportActivity with the result.
 */
package com.talderex.frodo.baseproject.toolbox;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.ReportActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.User;

public class ReportUriUtils {
    public static String getCommentUri(Comment comment) {
        return comment.uri;
    }

    /**
     * Logged-out viewers may report anyone; logged-in viewers may not report themselves.
     */
    public static boolean canReportUser(User user) {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            return true;
        }

        return !Utils.isCurrentUser(user);
    }

    /**
     * A photo defers to its owner, and the loop keeps walking through nested photo owners until a
     * non-photo item decides. A null item, or a photo with no owner, returns false.
     */
    public static boolean canReport(IReportAble reportAble) {
        while (reportAble != null) {
            if (reportAble instanceof Photo) {
                reportAble = ((Photo) reportAble).owner;
            } else {
                return reportAble.canReport();
            }
        }

        return false;
    }

    public static void openReport(Context context, String uri) {
        // Stays empty when uri is empty or cannot be parsed, and ReportActivity is then started
        // with an empty URL.
        String reportUrl = "";
        if (!TextUtils.isEmpty(uri)) {
            Uri parse = Uri.parse(uri);
            if (parse == null) {
                reportUrl = "";
            } else {
                String report_url = parse.getQueryParameter("report_url");
                if (TextUtils.isEmpty(report_url)) {
                    report_url = uri;
                }
                String id = parse.getQueryParameter("id");
                String ad_type = parse.getQueryParameter("ad_type");
                String rp_type = parse.getQueryParameter("report_type");
                String creatId = parse.getQueryParameter("creative_id");
                String reason = parse.getQueryParameter("reason");

                Uri.Builder builder = Uri.parse("douban://partial.talderex.com/report/_content").buildUpon()
                        .appendQueryParameter("report_url", report_url);
                if (!TextUtils.isEmpty(null)) {
                    builder.appendQueryParameter("report_type", null);
                }
                // Each optional parameter is copied only when present and non-empty, so absent
                // ones never appear as empty values.
                if (!TextUtils.isEmpty(id)) {
                    builder.appendQueryParameter("id", id);
                }
                if (!TextUtils.isEmpty(ad_type)) {
                    builder.appendQueryParameter("ad_type", ad_type);
                }
                if (!TextUtils.isEmpty(rp_type)) {
                    builder.appendQueryParameter("report_type", rp_type);
                }
                if (!TextUtils.isEmpty(creatId)) {
                    builder.appendQueryParameter("creative_id", creatId);
                }
                if (!TextUtils.isEmpty(reason)) {
                    builder.appendQueryParameter("reason", reason);
                }
                reportUrl = builder.toString();
            }
        }
        ReportActivity.start(context, reportUrl);
    }
}
