/*
 * Shows a bottom sheet after a subject is marked or rated, where the user picks Weibo and/or
 * WeChat timeline sharing and then sends the mark to the server with those flags. onCreate reads
 * the interest, subject and optional join info from the intent, restores the checkbox choices from
 * preferences and fetches the account's Weibo bind status into sharingBindStatus. Tapping the
 * Weibo box while unbound starts Weibo sign-in, and the token that comes back to onSuccess is
 * posted to the server to bind the account. onClickShare sends either an event attendance request
 * or a mark request. On success, attachShareBitmap either closes the sheet or loads the subject
 * cover into ShareBitmapTarget, which hands a bitmap to shareToWeixin with text built by
 * buildShareText.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.databinding.DataBindingUtil;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.login.WeiboLoginHelper;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.databinding.ActivityRatingShareBinding;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.SharingBindStatus;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.squareup.picasso.Target;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingShareActivity extends BaseBottomSheetActivity implements WbAuthListener {

    /**
     * Only assigned in inflateBottomSheetContent, so that call must already have happened when
     * onCreate starts using it.
     */
    ActivityRatingShareBinding binding;
    /**
     * Kept in a field so the load target stays strongly referenced while the cover loads, since
     * Picasso holds only a weak reference to a Target.
     */
    ShareBitmapTarget shareBitmapTarget;
    Interest interest;
    LegacySubject subject;
    /**
     * Stays null until the bind status request returns; the Weibo click listener treats null the
     * same as not bound.
     */
    SharingBindStatus sharingBindStatus;
    private WeiboLoginHelper weiboLoginHelper;
    /**
     * Only set when the sheet is opened through startWithJoinInfo, otherwise null; it is passed on
     * to attendEvent.
     */
    private String uploadJoinInfo;

    /**
     * Custom animation ids 0 and 0 open the sheet with no window transition animation.
     */
    public static void start(Activity activity, Interest interest, LegacySubject subject) {
        Intent intent = new Intent(activity, RatingShareActivity.class);
        intent.putExtra("interest", interest);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    /**
     * Same launch as start, plus the join info that the event attendance request sends.
     */
    public static void startWithJoinInfo(Activity activity, Interest interest, LegacySubject subject, String joinInfo) {
        Intent intent = new Intent(activity, RatingShareActivity.class);
        intent.putExtra("interest", interest);
        intent.putExtra("com.talderex.frodo.SUBJECT", subject);
        intent.putExtra("upload_join_info", joinInfo);
        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        setFinishOnTouchOutside(true);

        interest = getIntent().getParcelableExtra("interest");
        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        uploadJoinInfo = getIntent().getStringExtra("upload_join_info");
        // Without an interest there is nothing to share, so the sheet closes before any binding
        // setup or network request.
        if (interest == null) {
            finish();
            return;
        }

        binding.setActivity(this);
        binding.setInterest(interest);

        User user = getActiveUser();
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            ImageLoaderManager.loadAvatar(user.avatar, user.gender).into(binding.avatar, null);

        }

        binding.checkBoxWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unknown status (request still pending or failed) counts as unbound, so the
                // tap always leads to sign-in in that case.
                boolean bound = sharingBindStatus != null && sharingBindStatus.isWeiboBind;
                if (!bound) {
                    // 去绑定
                    binding.checkBoxWeibo.setChecked(false);
                    // Created lazily and kept in a field so onActivityResult can forward the auth
                    // result to the same helper.
                    if (weiboLoginHelper == null) {
                        weiboLoginHelper = new WeiboLoginHelper(RatingShareActivity.this);
                    }
                    weiboLoginHelper.signIn(RatingShareActivity.this);
                    Tracker.trackEvent(RatingShareActivity.this, "click_auth", "weibo_share");
                }
            }
        });

        setFinishOnTouchOutside(true);
        // Tapping the outer container closes the sheet without sending anything.
        bottomSheetContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The WeChat box is disabled when WeChat is not installed, and the saved preference is
        // only applied when it is enabled.
        binding.checkBoxWechat.setEnabled(WeixinHelper.isWeixinInstalled(this));
        if (binding.checkBoxWechat.isEnabled()) {
            binding.checkBoxWechat.setChecked(PrefUtils.isWechatTimelineChecked(this));
        }

        // Restored from preferences here, but the bind status response below can still clear it.
        binding.checkBoxWeibo.setChecked(PrefUtils.isWeiboChecked(this));

        HttpRequest.Builder<SharingBindStatus> builder = SubjectApi.getSharingStatus();
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                SharingBindStatus result = (SharingBindStatus) o;
                // Results that arrive after the activity started finishing are dropped, so views
                // are not touched on a closing sheet.
                if (!isFinishing()) {
                    sharingBindStatus = result;
                    if (!sharingBindStatus.isWeiboBind) {
                        binding.checkBoxWeibo.setChecked(false);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return isFinishing();
            }
        };
        builder.tag = this;
        builder.submit();

        PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black), getResources().getColor(R.color.color_darker_factor));
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        binding = DataBindingUtil.inflate(inflater, R.layout.activity_rating_share, container, true);
    }

    /**
     * The choices are saved before any early return, so they persist even when nothing is selected
     * and the sheet just closes.
     */
    public void onClickShare(View view) {
        PrefUtils.setWeiboChecked(this, binding.checkBoxWeibo.isChecked());
        PrefUtils.setWechatTimelineChecked(this, binding.checkBoxWechat.isChecked());
        final boolean shareToWeibo = binding.checkBoxWeibo.isChecked();
        final boolean shareToWechat = binding.checkBoxWechat.isChecked();

        // Maps the two checkboxes to the tracking value, e.g. Weibo checked and WeChat unchecked
        // gives "weibo".
        String action;
        if (shareToWeibo && shareToWechat) {
            action = "all";
        } else if (shareToWeibo) {
            action = "weibo";
        } else if (shareToWechat) {
            action = "wechat";
        } else {
            action = "none";
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("subject_id", subject.id);
            jsonObject.put("share_to", action);
            Tracker.trackEvent(this, "click_finish_publish_short_review", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With neither target chosen, the sheet closes without sending any request.
        if (!binding.checkBoxWeibo.isChecked() && !binding.checkBoxWechat.isChecked()) {
            finish();
            return;
        }

        // Shows a loading view with the sending text while the request below runs.
        Toaster.showTextResWithViews(this, R.string.now_sending, 10000,
                Utils.createLoadingView(this), null, this);

        // Interests matching status 3 go through attendEvent with the comment, attend time and
        // join info, instead of the markInterest call further down.
        if (MarkHelper.matchesStatus(interest, 3)) {
            HttpRequest request = SubjectApi.attendEvent(Uri.parse(subject.uri).getPath(),
                    interest.comment, interest.attendTime, uploadJoinInfo, binding.checkBoxWeibo.isChecked(), false,
                    binding.checkBoxWechat.isChecked(),
                    new Listener<Interest>() {
                        @Override
                        public void onSuccess(Interest result) {
                            if (isFinishing() || result == null) {
                                return;
                            }
                            // The returned interest gets the local comment and subject copied onto
                            // it, because the clipboard copy and buildShareText read them from the
                            // object passed on.
                            result.comment = interest.comment;
                            result.subject = interest.subject;
                            attachShareBitmap(result);
                        }
                    },
                    new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (isFinishing()) {
                                return true;
                            }
                            Toaster.showAltTextResInWindow(RatingShareActivity.this, R.string.msg_share_result_failed, null, null);
                            return true;
                        }
                    });
            request.body = this;
            addRequest(request);
            return;
        }
        // A missing rating becomes -1, and a rating value is truncated to int, e.g. 4.0 becomes 4.
        int ratingValue = interest.rating == null ? -1 : (int) interest.rating.value;
        HttpRequest.Builder<Interest> builder = SubjectApi.markInterest(Uri.parse(subject.uri)
                .getPath(), interest.getMarkAction(), ratingValue,
                interest.comment, interest.platforms, interest.tags, binding.checkBoxWeibo.isChecked(), false, binding.checkBoxWechat.isChecked());
        builder.listener = new Listener<Interest>() {
            @Override
            public void onSuccess(Interest result) {
                if (isFinishing() || result == null) {
                    return;
                }

                // Only event subjects get the local comment and subject copied onto the server
                // result before sharing.
                if (TextUtils.equals("event", subject.type)) {
                    result.comment = interest.comment;
                    result.subject = interest.subject;
                }
                attachShareBitmap(result);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return false;
                }
                Toaster.showAltTextResInWindow(RatingShareActivity.this, R.string.msg_share_result_failed, null, null);
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * When WeChat is not selected, only the Weibo flag sent with the request remains, so success
     * is shown and the sheet closes right away.
     */
    private void attachShareBitmap(final Interest interest) {
        if (binding.checkBoxWechat.isChecked()) {
            // Falls back to an empty URL when there is no subject or picture, which sends the
            // share below without a thumbnail.
            String picUrl = "";
            if (subject != null && subject.picture != null) {
                picUrl = subject.picture.normal;
            }

            if (!TextUtils.isEmpty(picUrl)) {
                // Loading is asynchronous; the target finishes the share in its callbacks.
                shareBitmapTarget = new ShareBitmapTarget(interest);
                ImageLoaderManager.load(picUrl).into(shareBitmapTarget);
            } else {
                // The comment is copied to the clipboard first, so the user can paste it into the
                // WeChat post.
                copyToClipboard(interest.comment);
                shareToWeixin(interest, null);
            }
        } else {
            Toaster.showTextResInWindow(RatingShareActivity.this, R.string.msg_share_result_ok, null, null);
            finish();
        }
    }

    // Receives the subject cover, then shares to WeChat with it (or the launcher icon on failure)
    class ShareBitmapTarget implements Target {
        /**
         * The server-returned interest whose comment and share data are used once the bitmap
         * arrives.
         */
        private Interest interest;
        public ShareBitmapTarget(Interest interest) {
            this.interest = interest;
        }

        @Override
        public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
            // A cover that arrives after the sheet started closing is ignored.
            if (isFinishing()) {
                return;
            }
            copyToClipboard(interest.comment);
            shareToWeixin(interest, bitmap);
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
            if (isFinishing()) {
                return;
            }

            // On a failed load the launcher icon is used as the thumbnail, so the WeChat share
            // still goes ahead.
            Bitmap defaultBmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            copyToClipboard(interest.comment);
            shareToWeixin(interest, defaultBmp);
        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {
            // do nothing
        }
    }

    /**
     * Builds the text with interest.indexAll as the index argument and prefers the interest's
     * share URL, using the subject's URL only when that one is empty. A non-null bitmap is reduced
     * to a 100 by 100 thumbnail. The sheet closes after handing off to WeChat.
     */
    private void shareToWeixin(Interest interest, Bitmap bitmap) {
        String content = buildShareText(interest, interest.indexAll);
        String url = interest.getShareUrl();
        if (TextUtils.isEmpty(url)) {
            url = subject.getShareUrl();
        }
        if (bitmap != null) {
            WeixinHelper.shareLink(this, content, "", subject.getWXMiniProgramName(),
                    subject.getWXMiniProgramPage(), createThumbnail(this, bitmap), url, true);
        } else {
            WeixinHelper.shareLink(this, content, "", subject.getWXMiniProgramName(),
                    subject.getWXMiniProgramPage(), null, url, true);
        }
        finish();
    }

    /**
     * Chooses a string resource by subject type, then status and rating, and formats it with the
     * title, the rating (only for rated variants) and the index. For example, type "tv", status
     * "doing" and rating 4 give share_doing_rating_tv with title, 4 and index. Movie, game and app
     * check the rating first, then status "mark". An unmatched type returns just the title.
     */
    private String buildShareText(Interest interest, int index) {
        String type = subject.type;
        String title = subject.title;
        int ratingValue = interest.rating == null ? -1 : (int) interest.rating.value;
        if (TextUtils.equals(type, "movie")) {
            if (ratingValue > 0) {
                return getString(R.string.share_rating_movie, title, ratingValue, index);
            } else {
                if (TextUtils.equals(interest.status, "mark")) {
                    return getString(R.string.share_mark_movie, title, index);
                } else {
                    return getString(R.string.share_no_rating_movie, title, index);
                }
            }
        } else if (TextUtils.equals(type, "tv")) {
            // For tv, book and music the status is checked first; any status other than "done" or
            // "doing" uses the mark text whatever the rating.
            if (TextUtils.equals(interest.status, "done")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_rating_tv, title, ratingValue, index);
                } else {
                    return getString(R.string.share_no_rating_tv, title, index);
                }
            } else if (TextUtils.equals(interest.status, "doing")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_doing_rating_tv, title, ratingValue, index);
                } else {
                    return getString(R.string.share_doing_no_rating_tv, title, index);
                }
            } else {
                return getString(R.string.share_mark_tv, title, index);
            }
        } else if (TextUtils.equals(type, "book")) {
            if (TextUtils.equals(interest.status, "done")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_rating_book, title, ratingValue, index);
                } else {
                    return getString(R.string.share_no_rating_book, title, index);
                }
            } else if (TextUtils.equals(interest.status, "doing")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_doing_rating_book, title, ratingValue, index);
                } else {
                    return getString(R.string.share_doing_no_rating_book, title, index);
                }
            } else {
                return getString(R.string.share_mark_book, title, index);
            }
        } else if (TextUtils.equals(type, "music")) {
            if (TextUtils.equals(interest.status, "done")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_rating_music, title, ratingValue, index);
                } else {
                    return getString(R.string.share_no_rating_music, title, index);
                }
            } else if (TextUtils.equals(interest.status, "doing")) {
                if (ratingValue > 0) {
                    return getString(R.string.share_doing_rating_music, title, ratingValue, index);
                } else {
                    return getString(R.string.share_doing_no_rating_music, title, index);
                }
            } else {
                return getString(R.string.share_mark_music, title, index);
            }
        } else if (TextUtils.equals(type, "game")) {
            if (ratingValue > 0) {
                return getString(R.string.share_rating_game, title, ratingValue, index);
            } else {
                if (TextUtils.equals(interest.status, "mark")) {
                    return getString(R.string.share_mark_game, title, index);
                } else {
                    return getString(R.string.share_no_rating_game, title, index);
                }
            }
        } else if (TextUtils.equals(type, "app")) {
            // App subjects use a title that includes the device; if the subject is not an App
            // instance, the cast fails and the plain title is kept.
            App app;
            try {
                app = (App) subject;

                if (app != null) {
                    title = app.getAppTitleWithDevice();
                }
            } catch (ClassCastException e) {

            }

            if (ratingValue > 0) {
                return getString(R.string.share_rating_app, title, ratingValue, index);
            } else {
                if (TextUtils.equals(interest.status, "mark")) {
                    return getString(R.string.share_mark_app, title, index);
                } else {
                    return getString(R.string.share_no_rating_app, title, index);
                }
            }
        }

        return title;
    }

    /**
     * Forwards the result to the Weibo helper so a sign-in started from the checkbox can complete
     * and reach the auth callbacks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (weiboLoginHelper != null) {
            weiboLoginHelper.onAuthActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Copies with the given text and shows the copy_to_paste_board string as the message.
     */
    private void copyToClipboard(String text) {
        Utils.copyToClipboard(this, text, true, getString(R.string.copy_to_paste_board));
    }

    /**
     * Only a valid session is bound; an invalid token does nothing and the box stays unchecked.
     * The lifetime is sent in seconds, e.g. a token expiring 7,200,000 ms from now gives 7200.
     */
    @Override
    public void onSuccess(Oauth2AccessToken accessToken) {
        if (accessToken.isSessionValid()) {
            HttpRequest.Builder<SharingBindStatus> builder = SubjectApi.bindWeibo(accessToken.getToken(), accessToken.getUid(), accessToken.getRefreshToken(), (accessToken.getExpiresTime() - System.currentTimeMillis()) / 1000L);
            builder.listener = new Listener() {
                @Override
                public void onSuccess(Object o) {
                    SharingBindStatus result = (SharingBindStatus) o;
                    // As with the initial status request, responses arriving after the sheet
                    // started closing are dropped.
                    if (!isFinishing()) {
                        sharingBindStatus = result;
                        if (!sharingBindStatus.isWeiboBind) {
                            binding.checkBoxWeibo.setChecked(false);
                        }
                        binding.checkBoxWeibo.setChecked(true);
                    }
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    return isFinishing();
                }
            };
            builder.tag = RatingShareActivity.this;
            builder.submit();
        }
    }

    /**
     * Cancelling sign-in leaves the Weibo box unchecked, as the click listener set it.
     */
    @Override
    public void cancel() {

    }

    @Override
    public void onFailure(WbConnectErrorMessage errorMessage) {
        // Shows the auth error message; the Weibo box stays unchecked.
        Toaster.showAltTextRes(this, R.string.error_auth_weibo, AppContext.getApplication());
    }

    /**
     * A missing or recycled bitmap is replaced by the share logo, then center-cropped to a square
     * and scaled to 100 by 100 with filtering.
     */
    private static Bitmap createThumbnail(Context context, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    com.talderex.frodo.baseproject.R.drawable.ic_logo_share);
        }
        bitmap = cropToSquare(bitmap);
        final int THUMB_SIZE = 100;
        bitmap = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        return bitmap;
    }

    /**
     * Takes a centered square whose side is the shorter edge, e.g. 300 by 200 gives a 200 by 200
     * square starting at x 50, y 0.
     */
    private static Bitmap cropToSquare(Bitmap bitmap) {
        if (bitmap.isRecycled()) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int length = width > height ? height : width;
        return Bitmap.createBitmap(bitmap, width > height ? (width - height) / 2 : 0,
                width > height ? 0 : (height - width) / 2, length, length, null, true);
    }
}
