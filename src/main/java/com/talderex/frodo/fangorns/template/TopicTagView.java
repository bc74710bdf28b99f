/*
 * Shows a small rounded tag made of an icon and a text, filled either from a gallery topic or from
 * a subject label, and opens a link when the tag is tapped. The constructor inflates the layout
 * into this horizontal LinearLayout and then binds the three fields, so either update method can
 * be called any time after construction. Both update methods write the same shared views: colours,
 * background, icon, text, visibility, click listener and icon padding. When one view is reused for
 * topics and labels, each call must therefore set everything the other may have changed.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.status.StatusGalleryTopic;
import com.talderex.frodo.baseproject.status.SubjectLabel;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.span.UrlImageSpan;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class TopicTagView extends LinearLayout {

    @BindView(R.id.topic_hashtag_layout)
    LinearLayout mTopicHashtagLayout;
    @BindView(R.id.topic_hashtag_icon)
    ImageView mTopicHashtagIcon;
    @BindView(R.id.topic_hashtag)
    TextView mTopicHashtag;

    public TopicTagView(Context context) {
        this(context, null);
    }

    public TopicTagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The layout is attached to this view itself, so its ids can be found under it by the bind
        // call that follows; binding before inflating would find nothing.
        LayoutInflater.from(context).inflate(R.layout.layout_topic_hashtag, this, true);
        this.context = context;
        ButterKnife.bind(this, this);
    }

    private Context context;

    /**
     * Does nothing for a null topic, leaving whatever was shown before.
     */
    public final void updateTopic(final StatusGalleryTopic topic, boolean inFeed, int position) {
        if (topic == null) {
            return;
        }
        // An empty text colour falls back to the green hashtag colour rather than keeping the
        // previous one.
        if (!TextUtils.isEmpty(topic.topicLabelTextColor)) {
            mTopicHashtag.setTextColor(Utils.parseColorSafe(topic.topicLabelTextColor));
        } else {
            mTopicHashtag.setTextColor(Res.getColor(com.talderex.frodo.baseproject.R.color.topic_hashtag_green));
        }

        // The white style wins over any custom background colour.
        if (topic.whiteTopicStyle) {
            mTopicHashtagLayout.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_round_white_15);
        } else {
            if (!TextUtils.isEmpty(topic.topicLabelBgColor)) {
                GradientDrawable bg = new GradientDrawable();
                // The eight values are the x and y radii of the four corners, so each corner gets
                // a 16dp round.
                int res = UIUtils.dpToPx(getContext(), 16.0f);
                float[] rArr = new float[8];
                rArr[0] = (float) res;
                rArr[1] = (float) res;
                rArr[2] = (float) res;
                rArr[3] = (float) res;
                rArr[4] = (float) res;
                rArr[5] = (float) res;
                rArr[6] = (float) res;
                rArr[7] = (float) res;
                bg.setCornerRadii(rArr);
                bg.setColor(Utils.parseColorSafe(topic.topicLabelBgColor));
                mTopicHashtagLayout.setBackground(bg);
            } else {
                mTopicHashtagLayout.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_round_light_gray);
            }
        }

        if (!TextUtils.isEmpty(topic.topicLabelHashtagColor)) {
            Drawable drawable = Res.getDrawable(com.talderex.frodo.baseproject.R.drawable.ic_hashtag_small);
            drawable.setColorFilter(new PorterDuffColorFilter(Utils.parseColorSafe(topic.topicLabelHashtagColor), PorterDuff.Mode.SRC_IN));
            mTopicHashtagIcon.setImageDrawable(drawable);
        } else {
            ImageLoaderManager.loadResource(com.talderex.frodo.baseproject.R.drawable.ic_hashtag_small).into(mTopicHashtagIcon, null);
        }

        // The name gets a trailing space and then one more space that the image span covers. For
        // the name "Cats", the text is "Cats " with length 5, so start is 5 and the span covers
        // index 5 to 6, the appended space.
        if (!TextUtils.isEmpty(topic.topicIcon)) {
            SpannableStringBuilder span = new SpannableStringBuilder(topic.name + " ");
            int start = span.length();
            span.append(" ");
            span.setSpan(new UrlImageSpan(mTopicHashtag, topic.topicIcon, 13.0f), start, start + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTopicHashtag.setText(span);
        } else {
            mTopicHashtag.setText(topic.name);
        }

        // A non-empty uri is used before url. In a feed, position 0 adds event_source=timeline and
        // position 1 adds event_source=feed; any other position, or not in a feed, opens the link
        // unchanged.
        mTopicHashtagLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(topic.uri)) {
                if (inFeed && position == 0) {
                    Utils.openUriWithFallback(getContext(), Uri.parse(topic.uri).buildUpon().appendQueryParameter("event_source", "timeline").toString());
                } else if (inFeed && position == 1) {
                    Utils.openUriWithFallback(getContext(), Uri.parse(topic.uri).buildUpon().appendQueryParameter("event_source", "feed").toString());
                } else {
                    Utils.openUriWithFallback(getContext(), topic.uri);
                }
                // Tracking gets the link without the added query parameter.
                TrackUtils.trackGalleryTopicTailClick(getContext(), inFeed, topic.uri, position);
            } else {
                if (inFeed && position == 0) {
                    Utils.openUriWithFallback(getContext(), Uri.parse(topic.url).buildUpon().appendQueryParameter("event_source", "timeline").toString());
                } else if (inFeed && position == 1) {
                    Utils.openUriWithFallback(getContext(), Uri.parse(topic.url).buildUpon().appendQueryParameter("event_source", "feed").toString());
                } else {
                    Utils.openUriWithFallback(getContext(), topic.url);
                }
                TrackUtils.trackGalleryTopicTailClick(getContext(), inFeed, topic.url, position);
            }
        });
        mTopicHashtagIcon.setPadding(0, 0, UIUtils.dpToPx(getContext(), 5.0f), 0);
        // Both views are made visible again because updateLabel may have hidden either one.
        mTopicHashtag.setVisibility(VISIBLE);
        mTopicHashtagIcon.setVisibility(VISIBLE);
    }

    /**
     * Unlike updateTopic, this uses a fixed subtitle colour and only the two stock backgrounds,
     * with no custom colours.
     */
    public final void updateLabel(final SubjectLabel label, boolean inFeed, int position) {
        if (label == null) {
            return;
        }
        mTopicHashtag.setTextColor(Res.getColor(R.color.common_subtitle_color));
        if (label.whiteTopicStyle) {
            mTopicHashtagLayout.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_round_white_15);
        } else {
            mTopicHashtagLayout.setBackgroundResource(com.talderex.frodo.baseproject.R.drawable.bg_round_light_gray);
        }
        // An empty title or icon hides that view rather than showing stale content.
        if (!TextUtils.isEmpty(label.title)) {
            mTopicHashtag.setVisibility(VISIBLE);
            mTopicHashtag.setText(label.title);
        } else {
            mTopicHashtag.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(label.icon)) {
            mTopicHashtagIcon.setVisibility(VISIBLE);
            ImageLoaderManager.load(label.icon).into(mTopicHashtagIcon, null);
        } else {
            mTopicHashtagIcon.setVisibility(GONE);
        }

        // The listener is always replaced, so an empty uri turns a tap into a no-op.
        mTopicHashtagLayout.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(label.uri)) {
                Utils.openUriWithFallback(getContext(), label.uri);
                TrackUtils.trackReviewTailClick(getContext(), label.id, inFeed, label.uri, position);
            }
        });
        mTopicHashtagIcon.setPadding(0, 0, UIUtils.dpToPx(getContext(), 1.0f), 0);
    }
}
