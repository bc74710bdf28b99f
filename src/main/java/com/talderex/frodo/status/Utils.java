package com.talderex.frodo.status;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.RatingBar;

import com.talderex.frodo.baseproject.status.Status;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;

public class Utils {

    /**
     * apply writes asynchronously. getLastVisitId reads the same key and returns an empty string
     * if nothing was saved.
     */
    public static void saveLastVisitId(Context context, String id) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("status_last_visit_id", id).apply();
    }

    public static String getLastVisitId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("status_last_visit_id", "");
    }

    /**
     * Only the text is copied; a null status does nothing, and a status without text copies an
     * empty string.
     */
    public static void shareStatus(Context context, Status status) {
        if (status != null) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(status.text)) {
                builder.append(status.text);
            }

            com.talderex.frodo.baseproject.util.Utils.copyToClipboard(context, builder.toString(), true, null);
        }
    }

    /**
     * The value is scaled onto five stars: value 8 out of max 10 gives 5 * 8 / 10 = 4. Without a
     * rating, the bar keeps its previous rating.
     */
    public static void bindRatingBar(RatingBar rating, Rating apiRating) {
        rating.setNumStars(5);
        rating.setIsIndicator(true);
        if (apiRating != null) {
            rating.setMax(apiRating.max);
            rating.setRating(rating.getNumStars() * apiRating.value / apiRating.max);
        }
    }

    public static boolean isEmptyText(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static void sendRequest(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        HttpRequest.Builder builder = new HttpRequest.Builder<Void>()
                .method(0)
                .url(url)
                .responseType(Void.class);
        // Every error is answered with true and nothing else happens, and no response handling is
        // set, so the request's outcome is not used.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    public static String buildReshareUri(Status status, String defaultText) {
        if (status == null) {
            return "";
        }

        // The first image's normal size is preferred, then its large size; the card cover uses
        // only its normal size.
        SizedImage.ImageItem imageItem = null;
        if (status.images != null && status.images.size() > 0) {
            SizedImage image = status.images.get(0);
            if (image.normal != null) {
                imageItem = image.normal;
            } else if (image.large != null) {
                imageItem = image.large;
            }
        }

        SizedImage.ImageItem coverImage = null;
        if (status.card != null && status.card.sizedImage != null) {
            coverImage = status.card.sizedImage.normal;
        }

        // Missing author or card fields become empty strings, and missing image sizes become 0.
        Uri.Builder uri = Uri.parse("douban://talderex.com/reshare")
                .buildUpon()
                .appendQueryParameter("id", status.id)
                .appendQueryParameter("activity", status.activity)
                .appendQueryParameter("author_name", status.author != null ? status.author.name : "")
                .appendQueryParameter("uri", status.uri)
                .appendQueryParameter("text", status.text)
                .appendQueryParameter("title", status.card != null ? status.card.title : "")
                .appendQueryParameter("desc", status.card != null ? status.card.subTitle : "")
                .appendQueryParameter("rating_value", status.card != null && status.card.rating != null ? String.valueOf(status.card.rating.value) : "")
                .appendQueryParameter("rating_max", status.card != null && status.card.rating != null ? String.valueOf(status.card.rating.max) : "")
                .appendQueryParameter("card_uri", status.card != null ? status.card.uri : "")
                .appendQueryParameter("type", "status")
                .appendQueryParameter("image", imageItem != null ? imageItem.url : "")
                .appendQueryParameter("image_url", coverImage != null ? coverImage.url : "")
                .appendQueryParameter("image_width", imageItem != null ? String.valueOf(imageItem.width) : "0")
                .appendQueryParameter("image_height", imageItem != null ? String.valueOf(imageItem.height) : "0")
                .appendQueryParameter("reshare_uri", defaultText);
        return uri.toString();
    }

    public static float computeScore(float widthPixels, float intervalWidth, float paddingHorizontal, int num) {
        // The num argument is ignored and reset to 4. For example, width 1080, interval 20 and
        // padding 40 give (1080 - 120 - 40) / 4 = 230.
        num = 4;
        return (widthPixels - (paddingHorizontal * 3) - (2 * intervalWidth)) / num;
    }
}
