/*
 * Shows a share card for a subject and the user's mark on it, with a blurred cover background, the
 * public rating, the user's own rating and comment, and a QR code fetched from the server. The
 * card switches between a scaled-down NORMAL layout, with the title and share bar visible, and a
 * full-size FULL layout. expandCard and collapseCard animate the switch, and setViewMode fixes the
 * final state. A share button expands the card, waits 500 ms, and draws the scroll view into a
 * bitmap on the UI thread. A background task then crops the bitmap and saves it as a JPEG, and the
 * callback hands it to WeChat or Weibo and can register it with the media scanner. cardFile and
 * cardFileKept track the saved image so that files not kept are deleted on the next share, or in
 * onDestroy when the save box is unchecked.
 */
package com.talderex.frodo.subject.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.WeiboShareActivity;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.util.FileUtils;
import com.talderex.frodo.baseproject.util.FrodoHandler;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.MarkQrCode;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Blur;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.wbapi.WeiboHelper;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class RatingCardShareActivity extends BaseActivity {

    /**
     * NORMAL shows the card at normalScale, shifted up by collapsedTranslationY, with the title
     * and share bar visible; FULL shows it at scale 1 with no offset and hides both.
     */
    public enum ViewMode {
        NORMAL,
        FULL
    }

    /**
     * onCreate reads both extras back with getParcelableExtra under these same keys and finishes
     * at once if either is missing. The slide-in enter animation pairs with the slide-out in
     * finish().
     */
    public static void start(Context ctx, Interest interest, LegacySubject subject) {
        Intent i = new Intent(ctx, RatingCardShareActivity.class);
        i.putExtra("interest", interest);
        i.putExtra("com.talderex.frodo.SUBJECT", subject);
        ActivityCompat.startActivity(ctx, i,
                ActivityOptionsCompat.makeCustomAnimation(ctx, R.anim.slide_in_from_bottom, R.anim.keep).toBundle());
    }

    private LegacySubject subject;
    Interest interest;
    private Bitmap blurBitmap;
    File cardFile;
    /**
     * Whether the current cardFile was meant to be kept when it was generated; the next share
     * deletes the previous file only when this is false.
     */
    private boolean cardFileKept;
    private ViewMode viewMode = ViewMode.NORMAL;

    /**
     * Card scale in NORMAL mode, and the start or end value of the expand and collapse animators.
     */
    private final float normalScale = 0.84f;
    /**
     * Negative 26dp, so the NORMAL card sits 26dp higher than in FULL mode, where the translation
     * is 0.
     */
    private final float collapsedTranslationY = UIUtils.dp2px(AppContext.getContext(), 26) * -1;

    @BindView(R.id.mask)
    View mMask;
    @BindView(R.id.blur_background)
    ImageView mBlurBackground;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;

    @BindView(R.id.slogan_container)
    ShadowLayout mSloganContainer;
    @BindView(R.id.title_container)
    FrameLayout mTitleContainer;
    @BindView(R.id.title_subject_title)
    TextView mTitleSubjectTitle;

    @BindView(R.id.share_container)
    LinearLayout mShareContainer;

    @BindView(R.id.share_to_weixin_timeline)
    FrameLayout mShareToWeixinTimeline;
    @BindView(R.id.share_to_weibo)
    FrameLayout mShareToWeibo;

    @BindView(R.id.ticket_card)
    LinearLayout mTicketCard;
    @BindView(R.id.subject_cover)
    CircleImageView mSubjectCover;
    @BindView(R.id.subject_name)
    TextView mSubjectName;
    @BindView(R.id.subject_info)
    TextView mSubjectInfo;
    @BindView(R.id.comment)
    TextView mComment;

    @BindView(R.id.my_rating_bar)
    RatingBar mMyRatingBar;

    @BindView(R.id.brand_rating_bar)
    RatingBar mBrandRatingBar;
    @BindView(R.id.brand_rating_bar_empty)
    RatingBar mBrandRatingBarEmpty;
    @BindView(R.id.brand_rating_score)
    TextView mBrandRatingScore;
    @BindView(R.id.brand_rating_info)
    TextView mBrandRatingInfo;

    @BindView(R.id.qrcode_view)
    LinearLayout mQrcodeView;
    @BindView(R.id.qr_code)
    ImageView mQrCode;
    @BindView(R.id.qr_text)
    TextView mQrText;

    @BindView(R.id.divider_view)
    LinearLayout mDividerView;
    @BindView(R.id.anonymous)
    LinearLayout mAnonymous;
    @BindView(R.id.avatar)
    CircleImageView mAvatar;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.mark_action)
    TextView mMarkAction;
    @BindView(R.id.check_anonymous)
    CheckBox mCheckAnonymous;
    @BindView(R.id.check_save_local)
    CheckBox mCheckSaveLocal;
    @BindView(R.id.save_local)
    LinearLayout mSaveLocal;
    /**
     * Crop limits for the captured bitmap; cardPadding is the vertical room kept above and below
     * the ticket card.
     */
    final int maxCardWidth = UIUtils.dp2px(AppContext.getContext(), 388);
    final int maxCardHeight = UIUtils.dp2px(AppContext.getContext(), 695);
    final int cardPadding = UIUtils.dp2px(AppContext.getContext(), 20);

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_rating_card_share);

        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarStyle(this, true);

        interest = getIntent().getParcelableExtra("interest");
        subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        hideToolBar();
        // Both extras are required; without them the activity closes before any view is filled in.
        if (subject == null || interest == null) {
            finish();
            return;
        }

        // Applies the NORMAL scale and offset before the first layout, so the card never appears
        // at full size first.
        setViewMode(ViewMode.NORMAL);

        // Type-specific placeholder that stays until coverTarget receives the large picture, which
        // also starts the blur.
        mSubjectCover.setImageResource(Utils.getSubjectCoverResId(subject.type));
        if (subject.picture != null) {
            ImageLoaderManager.load(subject.picture.large).into(coverTarget);
        }
        mSubjectName.setText(subject.title);
        // A mark action of 2 selects the interest_share title; any other value selects
        // status_share.
        if (interest.getMarkAction() == 2) {
            mTitleSubjectTitle.setText(R.string.interest_share);
        } else {
            mTitleSubjectTitle.setText(R.string.status_share);
        }
        mSubjectInfo.setText(SubjectStrUtils.toDisplayString(subject));
        if (subject.rating != null && subject.rating.value > 0) {
            mBrandRatingScore.setVisibility(View.VISIBLE);
            mBrandRatingBar.setVisibility(View.VISIBLE);
            mBrandRatingBarEmpty.setVisibility(View.GONE);
            // Building the BigDecimal from the printed string rounds the decimal as shown. For
            // example, 8.45 gives "8.45" and rounds HALF_UP to 8.5, whereas the binary value
            // 8.4499… would round down to 8.4.
            BigDecimal score = new BigDecimal(String.valueOf(subject.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
            mBrandRatingScore.setText(score.toString());
            Utils.bindRating(mBrandRatingBar, subject.rating);
            mBrandRatingInfo.setText(getString(R.string.people_count, subject.rating.count));
            // The count text gets no width limit, while the no-rating reason in the else branch is
            // capped at 40dp.
            mBrandRatingInfo.setMaxWidth(Integer.MAX_VALUE);
        } else {
            mBrandRatingScore.setVisibility(View.GONE);
            mBrandRatingBar.setVisibility(View.GONE);
            mBrandRatingBarEmpty.setVisibility(View.VISIBLE);
            mBrandRatingInfo.setText(subject.nullRatingReason);
            mBrandRatingInfo.setMaxWidth(UIUtils.dp2px(this, 40));
        }

        // Avatar and name are set only when the user has a non-empty avatar; the anonymous
        // checkbox's initial state comes from the layout.
        User user = getActiveUser();
        if (user != null && !TextUtils.isEmpty(user.avatar)) {
            ImageLoaderManager.loadAvatar(user.avatar, user.gender).into(mAvatar, null);
            if (mCheckAnonymous.isChecked()) {
                mUserName.setText(R.string.feedback_default_user_name);
            } else {
                mUserName.setText(user.name);
            }
        }

        // interest is known to be non-null here because of the early return above.
        if (interest != null) {
            if (TextUtils.isEmpty(interest.comment)) {
                mComment.setVisibility(View.GONE);
            } else {
                mComment.setVisibility(View.VISIBLE);
                mComment.setText(interest.comment);
            }
            // The user's own rating shows only for doing or done marks with a positive value.
            if (MarkHelper.isDoingOrDone(interest) && interest.rating != null && interest.rating.value > 0) {
                mMyRatingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(mMyRatingBar, interest.rating);
            } else {
                mMyRatingBar.setVisibility(View.GONE);
            }
            mMarkAction.setText(interest.getMarkStatusString());
        }

        // One-shot listener: it removes itself on the first layout, then offsets the slogan by
        // half the size difference. For example, with a 1000×1500 card and a 600×300 slogan, dX =
        // -(400)/2 = -200 and dY = -(1200)/2 - 84 = -684, where 84 is normalScale × 100.
        mTicketCard.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mTicketCard.removeOnLayoutChangeListener(this);
                int dX = -(right - left - mSloganContainer.getWidth()) / 2 ;
                int dY = (int) (-(bottom - top - mSloganContainer.getHeight()) / 2 - normalScale * 100);
                mSloganContainer.setTranslationX(dX);
                mSloganContainer.setTranslationY(dY);
            }
        });

        // The QR request is tagged with this activity. A result arriving after finishing is
        // ignored; the image loads only for a non-empty url, but the text is set whenever a result
        // exists.
        HttpRequest.Builder builder = SubjectApi.getMarkQrCode();
        builder.listener = new Listener<MarkQrCode>() {
            @Override
            public void onSuccess(MarkQrCode result) {
                if (isFinishing()) {
                    return;
                }
                if (result != null) {
                    if (!TextUtils.isEmpty(result.url)) {
                        ImageLoaderManager.load(result.url).placeholder(R.drawable.default_background_cover).into(mQrCode, null);
                    }
                    mQrText.setText(result.text);
                }
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back in FULL mode, for example after a share expanded the card, the card
        // collapses again. Posting to the scroll view runs the collapse after the pending layout.
        if (viewMode == ViewMode.FULL) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    collapseCard();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Exit animation matching the slide-in used by start().
        overridePendingTransition(R.anim.keep,
                R.anim.slide_out_to_bottom);
    }

    /**
     * The animators only move the card; this sets the exact scale, translation and visibility for
     * the mode. viewMode changes only here, and the animations call it when they end, so
     * onCardClick sees the previous mode during an animation.
     */
    protected final void setViewMode(ViewMode mode) {
        viewMode = mode;

        if (viewMode == ViewMode.FULL) {
            mTitleContainer.setVisibility(View.GONE);
            mShareContainer.setVisibility(View.GONE);
            mTicketCard.setScaleX(1f);
            mTicketCard.setScaleY(1f);
            mTicketCard.setTranslationY(0);
        } else {
            mTitleContainer.setAlpha(1f);
            mTitleContainer.setVisibility(View.VISIBLE);
            mShareContainer.setVisibility(View.VISIBLE);
            mTicketCard.setScaleX(normalScale);
            mTicketCard.setScaleY(normalScale);
            mTicketCard.setTranslationY(collapsedTranslationY);
        }
    }

    /**
     * Slides the share bar out while scaling the card from normalScale to 1 over the medium
     * duration. Once the slide ends, setViewMode(FULL) hides the bars and fixes the final values.
     */
    private void expandCard() {
        ViewHelper.hide(mTitleContainer);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewMode(ViewMode.FULL);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mShareContainer.startAnimation(anim);
        ValueAnimator animator = ValueAnimator.ofFloat(normalScale, 1f);
        animator.setDuration(getResources().getInteger(R.integer.animate_during_medium));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                mTicketCard.setScaleX(currentValue);
                mTicketCard.setScaleY(currentValue);
                // Translation follows scale linearly. Progress p = (v - 0.84) / 0.16, and
                // translate = (1 - p) × collapsedTranslationY. So v = 0.84 gives -26dp, v = 0.92
                // gives -13dp and v = 1 gives 0.
                float translate = (1 - ((currentValue - normalScale) / (1 - normalScale))) * collapsedTranslationY;
                mTicketCard.setTranslationY(translate);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Mirror of expandCard: it slides the share bar back in and animates the scale from 1 to
     * normalScale; setViewMode(NORMAL) runs when the slide ends.
     */
    protected final void collapseCard() {
        ViewHelper.show(mTitleContainer);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setViewMode(ViewMode.NORMAL);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mShareContainer.startAnimation(anim);
        ValueAnimator animator = ValueAnimator.ofFloat(1f, normalScale);
        animator.setDuration(getResources().getInteger(R.integer.animate_during_medium));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (Float) animation.getAnimatedValue();
                mTicketCard.setScaleX(currentValue);
                mTicketCard.setScaleY(currentValue);
                // Same mapping as in expandCard, run from 1 down to 0.84, so the offset moves from
                // 0 to -26dp.
                float translate = (1 - ((currentValue - normalScale) / (1 - normalScale))) * collapsedTranslationY;
                mTicketCard.setTranslationY(translate);
            }
        });
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so an unreferenced
     * anonymous target could be collected before the image arrives.
     */
    private Target coverTarget = new Target() {
        @Override
        public final void onBitmapLoaded(final Bitmap cover, Picasso.LoadedFrom from) {
            if (isFinishing()) {
                return;
            }
            if (cover != null) {
                mSubjectCover.setImageBitmap(cover);
                // Blurs the cover with radius 20 on a background task tied to this activity. The
                // result is stored in blurBitmap so onDestroy can release it, and it is dropped if
                // the activity is finishing.
                TaskBuilder.create(new Callable() {
                    @Override
                    public Object call() {
                        return Blur.blur(AppContext.getContext(), cover, 20);
                    }
                }, new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle bundle) {
                        Bitmap blurBitmap1 = (Bitmap) result;
                        if (isFinishing()) {
                            return;
                        }
                        if (blurBitmap1 != null) {
                            blurBitmap = blurBitmap1;
                            mBlurBackground.setImageBitmap(blurBitmap);
                        }

                    }
                }, RatingCardShareActivity.this).start();

            }
        }

        // On failure the type placeholder set in onCreate stays, and no blurred background is
        // made.
        @Override
        public final void onBitmapFailed(Exception e, Drawable errorDrawable) {

        }

        @Override
        public final void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    @OnClick(R.id.close)
    public void onCloseClick() {
        // Goes through the back path; the overridden finish() supplies the slide-out.
        onBackPressed();
    }

    @OnClick(R.id.ticket_card)
    public void onCardClick() {
        // Toggles according to viewMode, which only changes once an animation has ended.
        if (viewMode == ViewMode.NORMAL) {
            expandCard();
        } else {
            collapseCard();
        }
    }

    @OnClick({R.id.share_to_weixin_timeline, R.id.share_to_weibo})
    public void onClickShareToWeixinTimeline(final View v) {
        // Each button first checks that its app is installed and stops with a message if not.
        // Otherwise trackShare gets exactly one true flag, in the order (weibo, wechat).
        if (v.getId() == R.id.share_to_weixin_timeline) {
            if (!WeixinHelper.isInstalled(this)) {
                Toaster.showInfo(this, R.string.error_weixin_not_installed, this);
                return;
            } else {
                trackShare(false, true);
            }
        } else if (v.getId() == R.id.share_to_weibo) {
            if (!WeiboHelper.isInstalled(this)){
                Toaster.showInfo(this, R.string.error_weibo_not_installed, this);
                return;
            } else {
                trackShare(true, false);
            }
        }
        // The capture runs 500 ms after expandCard starts, so it draws the card in its expanded
        // state only if the medium animation has finished by then.
        expandCard();
        showProgress(R.string.progress_generate_card);
        FrodoHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                final int shareId = v.getId();
                // The save checkbox is read when the capture runs; its state at that moment
                // decides whether this card's file is kept.
                final boolean saveLocal = mCheckSaveLocal.isChecked();
                // The file of an earlier share that was not kept is no longer needed.
                if (cardFile != null && !cardFileKept) {
                    FileUtils.deleteFileAsync(cardFile);
                }
                // From here on, cardFileKept describes the file about to be generated.
                cardFileKept = saveLocal;
                // Summing the children's heights captures the whole scroll content, not
                // just the visible part. The view is drawn here on the UI thread.
                int totalHeight = 0;
                for (int i = 0; i < mScrollView.getChildCount(); i++)
                {
                    totalHeight += mScrollView.getChildAt(i).getHeight();
                }
                // The bitmap is the scroll view's width by the summed child heights. createBitmap
                // rejects a zero width or height, so the scroll view must already be laid out.
                final Bitmap buffer = Bitmap.createBitmap(mScrollView.getWidth(), totalHeight, Bitmap.Config.ARGB_8888);
                Canvas bCanvas = new Canvas(buffer);
                mScrollView.draw(bCanvas);
                // Crops and saves off the UI thread; the callable also reads mTicketCard's height
                // from that thread.
                TaskBuilder<Bitmap> builder = TaskBuilder.create(new Callable<Bitmap>() {
                    @Override
                    public Bitmap call() throws IOException {

                        // crop the captured view around its center to the maximum card size
                        Bitmap bitmap = buffer;
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int x = 0;
                        int y = 0;
                        // For example, at 3× density maxCardWidth is 1164px, so a 1200px capture
                        // gets x = 18 and width = 1164, keeping the middle.
                        if (width > maxCardWidth) {
                            x = (width - maxCardWidth) / 2;
                            width = maxCardWidth;
                        }

                        // Height is cropped only when the capture is taller than the limit and the
                        // card plus padding still fits. For example, at 3× with a 3000px capture
                        // and an 1800px card: card + 120 = 1920 < 3000, so height = max(2085,
                        // 1920) = 2085 and y = (3000 - 2085) / 2 = 457.
                        if (height > maxCardHeight && mTicketCard.getHeight() + cardPadding * 2 < height) {
                            y = (bitmap.getHeight() - Math.max(maxCardHeight, mTicketCard.getHeight() + cardPadding * 2)) / 2;
                            height = Math.max(maxCardHeight, mTicketCard.getHeight() + cardPadding * 2);
                        }
                        // A crop produces a new bitmap, so the full capture is recycled; with no
                        // offset the capture itself is saved and returned.
                        if (x > 0 || y > 0) {
                            bitmap = Bitmap.createBitmap(bitmap, x, y, width, height, null, true);
                            buffer.recycle();
                        }

                        // The JPEG is named from elapsedRealtime. cardFile is assigned on the
                        // worker thread and read later in the callback and in onDestroy; an
                        // IOException from saving goes to onTaskFailure.
                        cardFile = BitmapUtils.saveBitmap(AppContext.getApp(), bitmap, Bitmap.CompressFormat.JPEG,
                                String.valueOf(SystemClock.elapsedRealtime()), "jpg");

                        return bitmap;
                    }
                });
                builder.callback = new SimpleTaskCallback() {
                    @Override
                    public void onTaskSuccess(Object result, Bundle bundle) {
                        Bitmap bitmap = (Bitmap) result;
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();
                        // Sharing needs both the bitmap and the saved file; if either is missing,
                        // the user sees the generation error.
                        if (bitmap != null && cardFile != null) {
                            if (shareId == R.id.share_to_weixin_timeline) {
                                // WeChat receives only the image and its PNG bytes, so a non-empty
                                // comment is put on the clipboard first.
                                if (!TextUtils.isEmpty(interest.comment)) {
                                    com.talderex.frodo.baseproject.util.Utils.copyToClipboard(AppContext.getContext(),
                                            interest.comment, true, getString(R.string.copy_to_paste_board));
                                }
                                WeixinHelper.shareImage(RatingCardShareActivity.this,
                                        bitmap, BitmapUtils.bitmapToPngBytes(RatingCardShareActivity.this, bitmap), true);
                            } else if (shareId == R.id.share_to_weibo) {
                                // Weibo gets the saved file's URI and the sharing text, falling
                                // back to the comment when the sharing text is empty.
                                String shareText = interest.sharingText;
                                if (TextUtils.isEmpty(shareText)) {
                                    shareText = interest.comment;
                                }
                                WeiboShareActivity.start(RatingCardShareActivity.this,
                                                     Uri.fromFile(cardFile).toString(), shareText);
                            }

                            // Kept cards are scanned so they appear in the gallery. The toast is
                            // posted through runOnUiThread because the scan callback may arrive
                            // off the UI thread.
                            if (saveLocal) {
                                final String path = cardFile.getAbsolutePath();
                                if (!TextUtils.isEmpty(path)) {
                                    MediaScannerConnection.scanFile(RatingCardShareActivity.this,
                                            new String[] { path},
                                            new String[] { "image/jpeg" },
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                public void onScanCompleted(final String path, Uri uri) {
                                                    if (BaseProjectModuleApplication.debugMode) {
                                                        LogUtils.debug(TAG, String.format("Image saved to %1$s", path));
                                                    }
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toaster.showText(AppContext.getContext(),
                                                                    getString(R.string.image_content_save_to_gallery, path),
                                                                    AppContext.getContext());
                                                        }
                                                    });
                                                }
                                            }
                                    );
                                }
                            }
                        } else {
                            Toaster.showError(RatingCardShareActivity.this, R.string.error_card_generate_failed, RatingCardShareActivity.this);
                        }
                    }

                    @Override
                    public void onTaskFailure(Throwable ex, Bundle bundle) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissDialog();
                        Toaster.showError(RatingCardShareActivity.this, R.string.error_card_generate_failed, RatingCardShareActivity.this);
                    }
                };

                builder.caller = RatingCardShareActivity.this;
                builder.start();
            }
        }, 500);
    }

    @OnClick(R.id.save_local)
    public void onClickSaveLocal() {
        mCheckSaveLocal.setChecked(!mCheckSaveLocal.isChecked());
    }

    @OnClick(R.id.anonymous)
    public void onClickAnonymous() {
        // Toggling the box fires onAnonymousChanged through the checked-change binding.
        mCheckAnonymous.setChecked(!mCheckAnonymous.isChecked());
    }

    @OnCheckedChanged(R.id.check_anonymous)
    public void onAnonymousChanged() {
        // The name changes only when a user is signed in; with no user, toggling has no visible
        // effect.
        if (getActiveUser() != null) {
            if (mCheckAnonymous.isChecked()) {
                mUserName.setText(R.string.feedback_default_user_name);
            } else {
                mUserName.setText(getActiveUser().name);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The file is deleted according to the checkbox state at destroy time, not cardFileKept.
        if (cardFile != null && !mCheckSaveLocal.isChecked()) {
            FileUtils.deleteFileAsync(cardFile);
        }
        if (blurBitmap != null) {
            // The view is detached from the blurred bitmap before it is recycled, so it never
            // draws a recycled bitmap.
            mBlurBackground.setImageBitmap(null);
            blurBitmap.recycle();
            blurBitmap = null;
        }
        super.onDestroy();
    }

    /**
     * Maps the flags to "all", "weibo", "wechat" or "none"; the share handler always passes
     * exactly one true flag, so only "weibo" or "wechat" are sent. On a JSON error the stack trace
     * is printed and no event is tracked.
     */
    private void trackShare(boolean shareToWeibo, boolean shareToWechat) {
        String shareTo = "none";
        if (shareToWeibo && shareToWechat) {
            shareTo = "all";
        } else if (shareToWeibo) {
            shareTo = "weibo";
        } else if (shareToWechat) {
            shareTo = "wechat";
        }
        try {
            JSONObject targetObject = new JSONObject();
            targetObject.put("item_type", subject.type);
            targetObject.put("subject_id", subject.id);
            targetObject.put("share_to", shareTo);
            Tracker.track(this, "click_finish_publish_short_review", targetObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
