/*
 * Turns errors into user-facing text and decides when an API error should send the user to sign
 * in. getExceptionMessage picks a base message by exception type, mapping ApiError codes to string
 * resources through translate(ApiError). Every result then passes through translate(String), which
 * handles empty text and the order keys. displayError shows the text as a toast, and
 * handleException posts that to the main thread. handleThrowable and handleApiError launch
 * AccountActivity for token and permission codes.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talderex.api.ApiError;
import com.talderex.movie.R;
import com.talderex.movie.AccountActivity;
import com.talderex.movie.Constants;

import java.io.IOException;

public class ErrorUtils {

    /**
     * For an ApiError with status 500 to 503 the code is never consulted. For example, status 502
     * with code 5000 still shows the server message, not the movie-not-found text.
     */
    public static String getExceptionMessage(Throwable e, Context act) {
        String msg;
        // Any IOException, subclasses included, gets the fixed network-check message.
        if (e instanceof IOException) {
            msg = "网络异常，请检查网络";
        } else if (e instanceof ApiError) {
            // Only these four statuses get the generic server text; any other status, such as 404,
            // falls through to code translation.
            if (((ApiError) e).status == 500 ||
                    (((ApiError) e).status == 502) ||
                    (((ApiError) e).status == 501) ||
                    (((ApiError) e).status == 503)) {
                msg = "服务器开小差了";
            } else {
                msg = translate((ApiError) e, act);
            }
        } else {
            // Other exceptions use their own message, which may be null; the final translate turns
            // null into the unknown-error text.
            msg = e.getMessage();
        }
        // Runs on every branch, so a server msg or getMessage text that equals one of the order
        // keys is also replaced by its resource.
        return translate(msg, act);
    }

    /**
     * Null or empty text becomes the unknown-error string, and the three order keys become their
     * resources. Any other text is returned unchanged and untrimmed.
     */
    public static String translate(String msg, Context act) {
        // Trimming applies only to the key comparisons, so a whitespace-only message is neither
        // empty nor a key and is returned as it is.
        if (msg == null || msg.equals("")) {
            msg = act.getString(R.string.unknow_error);
        } else if (msg.trim().equals("order_is_cancelled")) {
            msg = act.getString(R.string.order_is_cancelled);
        } else if (msg.trim().equals("order_invlaid")) {
            msg = act.getString(R.string.order_invlaid);
        } else if (msg.trim().equals("order_is_expired")) {
            msg = act.getString(R.string.order_is_expired);
        }
        return msg;
    }

    /**
     * Starts from the server's own msg and overwrites it only for the codes listed, so unlisted
     * codes keep that msg. For example, code 112 becomes the rate-limit text, while code 4242 with
     * an empty msg ends as the unknown-error text.
     */
    public static String translate(ApiError error, Context act) {
        String msg = error.msg;
        switch (error.code) {
            case 103:
                msg = act.getString(R.string.error_invalid_access_token);
                break;
            case 106:
                msg = act.getString(R.string.error_access_token_has_expired);
                break;
            case 107:
                msg = act.getString(R.string.error_invlaid_uri);
                break;
            // 111 falls through to share the 112 message.
            case 111:
            case 112:
                msg = act.getString(R.string.error_rate_limit_exceeded);
                break;
            case 120:
                msg = act.getString(R.string.error_username_password_mismatch);
                break;
            case 121:
                msg = act.getString(R.string.error_invalid_user);
                break;
            case 122:
                msg = act.getString(R.string.error_user_has_blocked);
                break;
            case 123:
                msg = act.getString(R.string.error_access_token_has_expired_since_password_changed);
                break;

            //movie
            case 5000:
                msg = act.getString(R.string.error_movie_not_found);
                break;
            case 5200:
                msg = act.getString(R.string.error_wanda_user_not_binded);
                break;
            case 5201:
                msg = act.getString(R.string.error_wanda_invalid_phone_number);
                break;
            case 5202:
                msg = act.getString(R.string.error_wanda_send_verify_code_failed);
                break;
            case 5203:
                msg = act.getString(R.string.error_wanda_wrong_verify_code);
                break;
            case 5204:
                msg = act.getString(R.string.error_wanda_verify_code_timeout);
                break;
            case 5205:
                msg = act.getString(R.string.error_wanda_phone_already_binded);
                break;
            case 5206:
                msg = act.getString(R.string.error_wanda_bind_failed);
                break;
            case 5010:
                msg = act.getString(R.string.error_movie_celebrity_not_found);
                break;
            case 9009:
                msg = act.getString(R.string.error_tuandeal_not_found);
                break;
            case 3104:
                msg = act.getString(R.string.error_promotion_closed);
                break;
            // 9001 and 3150 both give the same order-not-found text.
            case 9001:
            case 3150:
                msg = act.getString(R.string.error_order_not_found);
                break;
            case 9005:
                msg = act.getString(R.string.error_order_id_not_match);
                break;
            case 9002:
                msg = act.getString(R.string.error_tokens_not_match);
                break;
            case 9003:
                msg = act.getString(R.string.error_order_user_not_match);
                break;
            case 9004:
                msg = act.getString(R.string.error_order_has_not_beed_paid);
                break;
            case 9007://相同订单重复退
                msg = act.getString(R.string.error_order_has_already_been_refunded);
                break;
            case 3151:
                msg = act.getString(R.string.order_is_cancelled);
                break;
            case 3152:
                msg = act.getString(R.string.order_is_expired);
                break;
            case 3153:
                msg = act.getString(R.string.error_order_is_paid);
                break;
            case 3101://the schedule is not allowed to sell now
                msg = act.getString(R.string.error_the_schedule_is_not_allowed_to_sell_now);
                break;
            case 3102://the schedule is not found or not able to sell
                msg = act.getString(R.string.error_the_schedule_is_not_found_or_not_able_to_sell);
                break;
            // 3103 falls through to the 3100 text.
            case 3103:
            case 3100://mobile ticket is switched
                msg = act.getString(R.string.error_mobile_ticket_is_switched);
                break;
            case 3160:
                msg = act.getString(R.string.error_resend_verify_code_freq_exceeded);
                break;
            case 3161:
                msg = act.getString(R.string.error_resend_verify_code_expired);
                break;

            case 3170:
                msg = act.getString(R.string.error_app_request_is_not_supported);
                break;

            case 3190:
                msg = act.getString(R.string.error_coupon_code_is_not_available);
                break;
            case 3191:
                msg = act.getString(R.string.error_coupon_code_is_expired);
                break;
            case 3196:
                msg = act.getString(R.string.error_exchange_coupon_entry_too_many_failure);
                break;
            case 3197:
                msg = act.getString(R.string.error_exchange_coupon_entry_bad_captcha);
                break;
            case 3193:
                msg = act.getString(R.string.error_coupon_had_been_got);
                break;
            case 3194:
                msg = act.getString(R.string.error_coupon_code_is_used);
                break;

            case 3200:
                msg = act.getString(R.string.error_coupon_entry_not_found);
                break;
            case 3201:
                msg = act.getString(R.string.error_coupon_time_not_available);
                break;
            case 3202:
                msg = act.getString(R.string.error_coupon_subject_not_allowed);
                break;
            case 3203:
                msg = act.getString(R.string.error_coupon_cinema_not_allowed);
                break;
            case 3204:
                msg = act.getString(R.string.error_coupon_apikey_not_allowed);
                break;
            case 3205:
                msg = act.getString(R.string.error_coupon_value_exceeded);
                break;
            case 3206:
                msg = act.getString(R.string.error_coupon_entry_not_available);
                break;
            case 5013:
                msg = act.getString(R.string.error_already_voted);
                break;

            case 5020: // sync partner not binded
                msg = act.getString(R.string.error_sync_partner_not_binded);
                break;
            case 5021:
                msg = act.getString(R.string.error_params_incomplete);
                break;

            case 999: // system error
                msg = act.getString(R.string.unknow_error);
                break;
            case 1000:
                msg = act.getString(R.string.error_need_permission);
                break;
            default:
        }

        // Catches unlisted codes whose server msg was null or empty.
        if (msg == null || msg.equals("")) {
            msg = act.getString(R.string.unknow_error);
        }

        return msg;
    }

    /**
     * Only an ApiError can be handled; any other throwable returns false, so BaseAsyncTask sends
     * it to the unhandled hook.
     */
    public static boolean handleThrowable(Throwable e, Activity activity) {
        if (e instanceof ApiError) {
            return handleApiError((ApiError) e, activity);
        }
        return false;
    }

    /**
     * Returns true only when the login screen was actually started, which BaseAsyncTask uses to
     * pick the handled hook.
     */
    public static boolean handleApiError(ApiError e, Activity activity) {

        // The same four codes that translate maps to invalid token, expired token, token expired
        // after a password change, and need permission.
        if (e.code == 106
                || e.code == 103
                || e.code == 123
                || e.code == 1000) {
            // token无效、过期、密码更改或需要权限，需要重新登录
            try {
                Intent intent = new Intent(activity, AccountActivity.class);
                // The outcome comes back to the activity's onActivityResult.
                activity.startActivityForResult(intent, Constants.KEY_REQUESTCODE_LOGIN);
                return true;
            } catch (Exception e1) {
                // If starting the activity throws, the trace is printed and the method falls
                // through to false, so the caller treats the error as unhandled.
                e1.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Builds the text with getExceptionMessage and shows it immediately. A Toast needs a thread
     * with a Looper, which is why handleException posts here.
     */
    public static void displayError(Throwable throwable, Context context, int duration) {
        String msg = getExceptionMessage(throwable, context);
        Toast.makeText(context, msg, duration).show();
    }

    /**
     * Shows the error's message as a toast of the given length on the main thread; callers may be
     * on a task's background thread.
     */
    public static void handleException(final Throwable throwable, final Context context, final int duration) {
        // The Handler is bound to the main looper, so the post works from any thread. The toast
        // shows only after the main thread finishes its current work.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                displayError(throwable, context, duration);
            }
        });
    }

    public static void handleException(Throwable throwable, Context context) {
        handleException(throwable, context, Toast.LENGTH_SHORT);
    }
}
