/*
 * Renders an ItemContent as styled text followed by its URL, an optional subject or topic label,
 * and a row of images through ContentThreeImagesView. bindContent stores the item and fills in a
 * missing line limit. It builds one spannable string for the text and sets the visibility of each
 * part. setupViews inflates and binds the children from every constructor, so the views exist
 * before any bind.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;
import com.talderex.frodo.baseproject.view.spantext.CustomTextSpan;
import com.talderex.frodo.fangorns.template.model.ItemContent;

public class ContentView extends LinearLayout {
    @BindView(R.id.content_text)
    public EllipsizeSubtitleTextView mContentText;
    @BindView(R.id.images_layout)
    ContentThreeImagesView mImagesLayout;
    @BindView(R.id.topic_label)
    TopicTagView mTopicLabel;

    /**
     * Copies content.selected at each bind.
     */
    private boolean itemFlag;

    private Object extraData;
    private ItemContent content;
    /**
     * Line cap used when the item carries none. The click handler also compares it against 2000.
     */
    int defaultMaxLines = 8;
    /**
     * Passed to setEnableEllipsize on every bind.
     */
    private boolean ellipsizeEnabled = true;

    public ContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    public ContentView(Context context) {
        this(context, null, 0);
    }

    public ContentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void setupViews(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(com.talderex.frodo.baseproject.R.layout.layout_content_view, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * item must be non-null, since its fields are read before any check.
     */
    public final void bindContent(ItemContent item, Object extra) {
        content =  item;

        itemFlag = content.selected;
        // An index of 0 or less means no limit was given. It is replaced on the item itself, so
        // later binds of the same item see 8.
        if (content.index <= 0) {
            content.index = defaultMaxLines;
        }
        extraData = extra;
        String string = "";
        if (!TextUtils.isEmpty(item.text)) {
            string = item.text;
        }

        // The joined string only tests whether there is any text or URL. For example, text "hi"
        // with no URL gives "hi".
        if (!TextUtils.isEmpty(item.url)) {
            string = string + item.url;
        }
        if (!TextUtils.isEmpty(string)) {
            mContentText.setVisibility(View.VISIBLE);
            // A subject label with a non-empty title wins over a topic. With neither, the label is
            // hidden.
            if (item.subjectLabel != null && !TextUtils.isEmpty(item.subjectLabel.title)) {
                mTopicLabel.setVisibility(View.VISIBLE);
                mTopicLabel.updateLabel(item.subjectLabel, item.selected, item.type);
            } else if (item.topic != null) {
                mTopicLabel.setVisibility(View.VISIBLE);
                mTopicLabel.updateTopic(item.topic, item.selected, item.type);
            } else {
                mTopicLabel.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(string)) {
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

                String text = item.text;
                if (!TextUtils.isEmpty(text)) {
                    spannableStringBuilder.append(text);
                    int color = ContextCompat.getColor(getContext(), com.talderex.frodo.baseproject.R.color.common_title_color_new);
                    CustomTextSpan span = new CustomTextSpan(getContext(), color, 15);
                    // The span covers only the text, not the separator or the URL after it.
                    spannableStringBuilder.setSpan(span, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Two spaces separate the text from the URL. With no text, the URL starts at
                    // offset 0 with no gap.
                    spannableStringBuilder.append(' ');
                    spannableStringBuilder.append(' ');
                }
                if (!TextUtils.isEmpty(item.url)) {
                    spannableStringBuilder.append(item.url);
                }
                mContentText.setText(spannableStringBuilder);
                mContentText.setVisibility(VISIBLE);
                mContentText.setCollapsible(true);
                mContentText.setMaxLines(content.index);
                mContentText.setEnableEllipsize(ellipsizeEnabled);

                // Tells the text view where the text ends inside the combined string, or -1 when
                // there is no text.
                mContentText.setTitleLength(TextUtils.isEmpty(text) ? -1 : text.length());

                mContentText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With a line cap of 2000, clicks do nothing. Otherwise item.title is
                        // opened as a uri.
                        if (defaultMaxLines == 2000) {
                            return;
                        }
                        Utils.openUri(getContext(), item.title);
                    }
                });
            }
            if (item.photos != null && item.photos.size() > 0) {
                mImagesLayout.setVisibility(VISIBLE);
                // Passes title as the uri, position as the count and count as the tile width.
                // readMore and toAlbum are false, so tiles open ImageActivity and a "more" tile
                // shows no overlay.
                mImagesLayout.bindImages(item.title, item.position, item.photos, item.count, false, false, item.track);
            } else {
                mImagesLayout.setVisibility(GONE);
            }
        } else {
            // Only the text is hidden here. The topic label and the image row keep whatever
            // visibility an earlier bind gave them.
            mContentText.setVisibility(GONE);
        }
    }
}
