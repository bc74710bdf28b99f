/*
 * Shows up to two comments of a status, each as the author name in subtitle colour followed by
 * clickable comment text. Each comment is cut to two lines with an ellipsis. setComments copies
 * the list and calls renderComments, which inflates the container layout on the first call and
 * rebuilds the rows on every call. Taps on a row or on the whole view open actionUri.
 */
package com.talderex.frodo.status.view;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.status.R;
import com.talderex.frodo.uri.UriDispatcher;

import java.util.ArrayList;
import java.util.List;

public class StatusSimpleCommentsView extends LinearLayout {
    List<RefAtComment> comments;
    LinearLayout commentContainer;
    public String actionUri;

    public StatusSimpleCommentsView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public StatusSimpleCommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public final void setComments(Object container, List<RefAtComment> comments) {
        // A null container leaves the view unchanged. comments itself must not be null, since
        // addAll reads it.
        if (container == null) {
            return;
        }
        if (this.comments == null) {
            this.comments = new ArrayList<>();
        }
        // The items are copied into this view's own list, so later changes to the caller's list do
        // not show here.
        this.comments.clear();
        this.comments.addAll(comments);

        renderComments();
    }

    private void renderComments() {
        // With attachToRoot true, inflate returns this view, so rootView is this view and the
        // click listener below covers the whole view.
        // The layout is inflated only on the first call; later calls reuse it.
        View rootView = commentContainer == null
                ? LayoutInflater.from(getContext()).inflate(R.layout.layout_status_comment, this, true) : this;
        // Switches to horizontal on every render, replacing the vertical orientation set in the
        // constructors.
        setOrientation(LinearLayout.HORIZONTAL);
        commentContainer = rootView.findViewById(R.id.comment_container);
        commentContainer.removeAllViews();

        // Shows at most two rows. With five comments only the first two appear, and with none the
        // container is simply left empty.
        int size = Math.min(2, comments.size());
        for (int i = 0; i < size; i++) {
            RefAtComment comment = comments.get(i);
            final TextView commentView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.layout_status_comment_item, commentContainer, false);
            String name = comment.author.name;
            // For the name "Ann", commentStart is 4. The comment text goes in at index 4 of the
            // formatted string, and the clickable span covers the next text-length characters.
            int commentStart = name.length() + 1;
            String commentText = Utils.collapseWhitespace(comment.text);
            final SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.status_comment_content, name));
            builder.setSpan(new ForegroundColorSpan(ContextCompat
                            .getColor(getContext(), R.color.common_subtitle_color)),
                    0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.insert(commentStart, commentText);
            builder.setSpan(new CommentClickableSpan(getContext(), actionUri), commentStart, commentStart + commentText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            commentView.setLinksClickable(true);
            commentView.setMovementMethod(LinkMovementMethod.getInstance());
            commentView.setText(builder, TextView.BufferType.SPANNABLE);
            // Runs once, because it removes itself first. If the text wraps past two lines, it
            // keeps everything up to one character before the end of the second line and adds
            // "...". Returning false skips this frame so the shortened text is drawn instead. For
            // example, if the second line ends at index 40, characters 0 to 39 are kept.
            commentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    commentView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (commentView.getLineCount() > 2 && commentView.getLayout() != null) {
                        int lineEndIndex = commentView.getLayout().getLineEnd(1);
                        SpannableStringBuilder newBuilder = (SpannableStringBuilder) builder.subSequence(0, lineEndIndex - 1);
                        newBuilder.append("...");
                        commentView.setText(newBuilder);
                        return false;
                    }
                    return true;
                }
            });
            commentView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on a row opens actionUri through UriDispatcher. A tap elsewhere on the
                    // view uses the fallback opener below.
                    UriDispatcher.open((Activity) getContext(), actionUri);
                }
            });
            commentContainer.addView(commentView);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or null actionUri makes the tap on the whole view do nothing.
                if (!TextUtils.isEmpty(actionUri)) {
                    Utils.openUriWithFallback(getContext(), actionUri);
                }
            }
        });

    }
}
