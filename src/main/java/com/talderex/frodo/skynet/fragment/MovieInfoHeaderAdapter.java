/*
 * Supplies a header row that shows a video's vendor-count label and its blurb. A long blurb is
 * collapsed to two lines ending in a dimmed more hint, and a tap expands it. The owner sets video
 * and context, createView inflates and binds the views, and bindView fills them in. The collapse
 * runs in a one-shot layout listener because line counts are known only after the text view has
 * been laid out.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONObject;

public class MovieInfoHeaderAdapter implements HeaderFooterRecyclerAdapter.IRecyclerItemView {
    @BindView(R.id.intro)
    AutoLinkTextView mIntro;
    @BindView(R.id.vendor_count)
    TextView mVendorCount;

    /**
     * Read only in createView, so it must be set before inflation. A value of false selects a
     * different vendor-count text color.
     */
    boolean lightBackground = true;
    SkynetVideo video;
    /**
     * Used for the screen width and the span colors inside the layout listener, so it must be
     * non-null by the time the blurb is laid out.
     */
    Context context;

    @Override
    public final View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_skynet_movie_info, parent, false);
        ButterKnife.bind(this, view);
        if (!lightBackground) {
            mVendorCount.setTextColor(Res.getColor(R.color.text_black_light));
        }
        return view;
    }

    @Override
    public final void bindView(View convertView) {
        if (video == null) {
            return;
        }

        if (video.vendors != null && video.vendors.size() > 0) {
            mVendorCount.setText(Res.getStringById(R.string.movie_vendor_count_skynet));
        }
        if (TextUtils.isEmpty(video.blurb)) {
            mIntro.setVisibility(View.GONE);

        } else {
            mIntro.setVisibility(View.VISIBLE);
            mIntro.setStyleText(video.blurb);
            // The listener removes itself on its first call, so the collapse runs once per
            // bindView. The removal method is chosen by API level.
            mIntro.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (Utils.isJellyBeanOrLater()) {
                        mIntro.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    mIntro.setStyleText(video.blurb);
                    int lineCount = mIntro.getLineCount();
                    // At two lines or fewer, the else branch restores the styled blurb and removes
                    // the click listener. Because that branch runs after layout, it undoes the
                    // expand listener that is set further down.
                    if (lineCount > 2) {
                        // Collapse to two lines, ending the second one with "..." and a "more" hint
                        String blurb = video.blurb;
                        if (lineCount >= 2) {

                            // HTML is stripped and blank lines collapsed so that layout offsets
                            // index plain characters of stripIntro. The line count is then checked
                            // again on this plainer text.
                            String stripIntro = com.talderex.frodo.subject.util.Utils.stripHtml(blurb);
                            stripIntro = Utils.collapseBlankLines(stripIntro);

                            mIntro.setText(stripIntro);

                            if (!TextUtils.isEmpty(stripIntro) && mIntro.getLayout() != null && mIntro.getLineCount() > 2) {

                                // start and end bound the second line within stripIntro.
                                // Everything before start, the first line, is kept unchanged.
                                int start = mIntro.getLayout().getLineStart(1);
                                int end = mIntro.getLayout().getLineEnd(1);
                                String secondLine;
                                secondLine = stripIntro.substring(start, end);
                                String suffix = "..." + Res.getStringById(R.string.subject_tag_more);

                                int textWidth = measureTextWidth(secondLine + suffix, mIntro.getTextSize());
                                // The width limit is the screen width minus 68dp. For example,
                                // with 68dp at 204px on a 1080px screen, the limit is 876px. The
                                // loop drops the last character and any trailing spaces, then
                                // remeasures, until the second line plus the suffix is narrower
                                // than the limit.
                                int screenWidth = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 68.0F);
                                while (textWidth >= screenWidth) {
                                    secondLine = secondLine.substring(0, secondLine.length() - 1).trim();
                                    textWidth = measureTextWidth(secondLine + suffix, mIntro.getTextSize());
                                }


                                SpannableString spannableString = new SpannableString(stripIntro.substring(0, start) + secondLine.trim() + suffix);
                                // The last two characters get the 30% color and everything before
                                // them the 50% color. For a 40-character result, that means
                                // offsets 0–37 and 38–39.
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white_transparent_50)), 0, spannableString.length() - 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.white_transparent_30)), spannableString.length() - 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                mIntro.setText(spannableString);
                            }
                        }
                    } else {
                        mIntro.setStyleText(video.blurb);
                        mIntro.setOnClickListener(null);
                    }
                }
            });

            // This listener is set before the layout listener fires, so a blurb of two lines or
            // fewer loses it again. A tap shows the full styled blurb, raises the line limit to
            // 300, and tracks the subject id as JSON.
            mIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String blurb = video.blurb;
                    mIntro.setStyleText(blurb);
                    mIntro.setMaxLines(300);

                    String subjectId = video.id;
                    JSONObject params = new JSONObject();
                    try {
                        params.put("subject_id", subjectId);
                        Tracker.trackEvent(AppContext.getApplication(), "show_recomendation_detail", params.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns the width in pixels of the text's bounding box, measured with a new Paint that has
     * only the given text size set.
     */
    private static int measureTextWidth(String text, float textSize) {
        Rect bounds = new Rect();
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
}
