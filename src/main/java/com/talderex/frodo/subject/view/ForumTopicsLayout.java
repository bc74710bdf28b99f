/*
 * Lists up to SHOWN_TOPICS forum topic titles of a subject, with a closing "more" row that opens
 * the subject's whole forum. setSubject stores the subject and makes the one request, whose
 * success fills the topic container through showTopics; a failed request clears the requested
 * flag, so the next setSubject asks again. The topic rows live in their own container ahead of the
 * "more" row, so replacing them never moves that row.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.ForumTopicActivity;
import com.talderex.frodo.subject.activity.SubjectForumActivity;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.SubjectForumTopics;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

/**
 * The first few forum topics of a subject, each opening its topic, and a link to the whole forum.
 * The topics are requested once, on the first setSubject.
 */
public class ForumTopicsLayout extends LinearLayout {

    /** How many topics the row lists. */
    static final int SHOWN_TOPICS = 5;

    /**
     * Read by the "more" row's click, so that row follows whichever subject was set last.
     */
    Subject subject;
    /**
     * Set before the request is submitted and reset only by its error listener, so repeated
     * setSubject calls while a request is pending or after success send nothing.
     */
    boolean requested = false;
    private LinearLayout mTopicsContainer;
    private TextView mMore;

    public ForumTopicsLayout(Context context) {
        this(context, null);
    }

    public ForumTopicsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // 15dp on the left and right only; each row adds its own 10dp top and bottom in createRow.
        int padding = UIUtils.dip2px(context, 15);
        setPadding(padding, 0, padding, 0);
        mTopicsContainer = new LinearLayout(context);
        mTopicsContainer.setOrientation(VERTICAL);
        addView(mTopicsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMore = createRow(R.string.forum_topics_more);
        mMore.setTextColor(Res.getColor(R.color.douban_green));
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any subject is set does nothing.
                if (subject != null) {
                    SubjectForumActivity.startWithUri(getContext(), subject.uri + "/forum_topics");
                }
            }
        });
        addView(mMore);
    }

    private TextView createRow(int textRes) {
        TextView row = new TextView(getContext());
        if (textRes != 0) {
            row.setText(textRes);
        }
        int padding = UIUtils.dip2px(getContext(), 10);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
        // The subject is stored even when no request is sent; a null subject or one without a uri
        // asks for nothing, and the flag stays clear, so a later subject with a uri still triggers
        // the request.
        if (requested || subject == null || TextUtils.isEmpty(subject.uri)) {
            return;
        }
        requested = true;
        // The api takes the path of the subject's uri, and asks for SHOWN_TOPICS topics starting
        // at 0.
        HttpRequest.Builder<SubjectForumTopics> builder = SubjectApi.getForumTopics(
                Uri.parse(subject.uri).getPath(), 0, SHOWN_TOPICS, -1, false, null, null);
        builder.listener = new Listener<SubjectForumTopics>() {
            @Override
            public void onSuccess(SubjectForumTopics topics) {
                showTopics(topics);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Clearing the flag lets the next setSubject call retry.
                requested = false;
                return false;
            }
        };
        // Tags the request with this view.
        builder.tag = this;
        builder.submit();
    }

    final void showTopics(SubjectForumTopics topics) {
        // Old rows go first, so each result replaces the list instead of adding to it.
        mTopicsContainer.removeAllViews();
        // A null response, a null list or an empty list all give the single "empty" row.
        if (topics == null || topics.topics == null || topics.topics.isEmpty()) {
            mTopicsContainer.addView(createRow(R.string.forum_topics_empty));
            return;
        }
        // Capped at SHOWN_TOPICS even if the response holds more; with 8 topics returned, rows 0
        // to 4 are added.
        for (int i = 0; i < topics.topics.size() && i < SHOWN_TOPICS; i++) {
            final SubjectForumTopic topic = topics.topics.get(i);
            TextView row = createRow(0);
            row.setText(topic.title);
            row.setTextColor(Res.getColor(R.color.black90));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ForumTopicActivity.start needs an Activity, so a view built on another kind
                    // of context shows the row but ignores the tap.
                    if (getContext() instanceof Activity) {
                        ForumTopicActivity.start((Activity) getContext(), topic);
                    }
                }
            });
            mTopicsContainer.addView(row);
        }
    }
}
