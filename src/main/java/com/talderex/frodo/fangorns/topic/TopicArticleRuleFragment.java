/*
 * Shows the topic article rule in a TopicHintFragment dialog, reusing the parent's bound title and
 * subtitle views. The subtitle is first filled with plain text so that it gets laid out. A
 * one-shot pre-draw listener then checks the layout and swaps in the final text: the rule hint
 * with a bold range, followed by a clickable link suffix.
 */
package com.talderex.frodo.fangorns.topic;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.app.AppCompatActivity;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.CommonAppendClickableSpan;
import com.talderex.frodo.utils.Res;

public class TopicArticleRuleFragment extends TopicHintFragment {

    public static void showArticleRule(AppCompatActivity activity, String topicName) {
        TopicArticleRuleFragment fragment = new TopicArticleRuleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topic_name", topicName);
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), "hint");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Records that the rule has been shown as soon as the view exists, before any text is
        // built.
        TopicUtils.setRuleShown(getActivity(), true);
        // The arguments are read without a null check; showArticleRule always sets them.
        String topicName = getArguments().getString("topic_name");
        if (TextUtils.isEmpty(topicName)) {
            topicName = Res.getStringById(R.string.empty_topic_name_rule_hint);
        }
        mDialogTitle.setText(R.string.dialog_hint_title);
        String hint1 = Res.getFormattedString(R.string.topic_create_article_rule_hint, topicName);
        String string = Res.getStringById(R.string.check_article_rule);
        String content = hint1 + string;
        mSubTitle.setTextSize(15f);
        final SpannableStringBuilder span = new SpannableStringBuilder(hint1);
        // The bold span starts at fixed index 11 and covers topicName.length() + 2 characters. A
        // 4-character name makes it run from 11 up to 17, exclusive.
        int start = 11;
        span.setSpan(new StyleSpan(Typeface.BOLD), start, start + topicName.length() + 2,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSubTitle.setVisibility(View.VISIBLE);
        // Shows the unstyled hint plus the link text so the view lays out the real wording before
        // the pre-draw check inspects it.
        mSubTitle.setStyleText(content);
        // Once laid out, append the rule link, on a new line if it would not fit
        mSubTitle.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the rewrite runs once. Setting the text causes
                // another layout and pre-draw pass, which would otherwise re-enter this method.
                mSubTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                boolean truncated = Utils.isLastLineTruncated(mSubTitle, string);
                String append = truncated? "\n" + string : string;
                SpannableStringBuilder suffix = new SpannableStringBuilder(append);
                // The clickable span covers six characters and ends one before the last character.
                // For a 20-character suffix it runs from 13 to 19.
                int urlStart = append.length() - 7;
                int urlEnd = append.length() - 1;
                suffix.setSpan(new CommonAppendClickableSpan(string, "https://m.app.example/page/zz9mju9"), urlStart, urlEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                span.append(suffix);
                mSubTitle.setStyleText(span);
                // Returning false cancels this draw pass, so the plain interim text is not drawn
                // before the styled text replaces it.
                return false;
            }
        });
    }
}
