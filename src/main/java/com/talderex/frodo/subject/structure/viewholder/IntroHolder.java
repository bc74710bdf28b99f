package com.talderex.frodo.subject.structure.viewholder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbox.ReportUriUtils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.activity.MovieIntroActivity;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.MonitoringTextView;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

public class IntroHolder extends ThemeViewHolder {

    @BindView(R.id.brief_title)
    TextView mBriefTitle;

    @BindView(R.id.brief_content)
    MonitoringTextView mBriefContent;

    @BindView(R.id.brief_report)
    TextView mBriefReport;

    @BindView(R.id.arrow)
    ImageView mArrow;

    @BindView(R.id.title_container)
    LinearLayout mBriefContainer;

    /**
     * Theme colour read once in the constructor and used to tint the "more" tail in both the
     * compact and the ellipsized layouts.
     */
    private int subtitleColor;

    /**
     * Fixed at construction; selects the character-count truncation instead of the line-measured
     * one for intros of 320 characters or fewer.
     */
    private final boolean isCompact;

    public IntroHolder(View itemView, int viewType, boolean isCompact, LegacySubject subject) {
        super(itemView, viewType, subject);
        ButterKnife.bind(this, itemView);
        this.isCompact = isCompact;
        subtitleColor = SubjectInfoUtils.getThemeColor(itemView.getContext(),
                R.attr.info_header_subtitle_color);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public final void bindData(SubjectItemData data) {
        super.bindData(data);

        mBriefContent.setCopyrightInfo(subject.type, isDoubanIntro(subject));

        // getCopyrightText returns an empty string except for movie subjects flagged
        // isDoubanIntro, so the length checks below count the appended label too.
        String intro = Utils.collapseWhitespace(subject.intro) + getCopyrightText(subject);

        mBriefContent.setText(intro);

        if (TextUtils.equals("event", subject.type)) {
            bindReport(subject);

            // Set before the text, which is linkified as it is set.
            mBriefContent.setAutoLinkMask(Linkify.ALL);
            // Event subjects show the raw subject.intro, not the collapsed text with the label,
            // capped at 200 lines.
            mBriefContent.setText(subject.intro);

            // Clears any click listener left on the item view by an earlier bind.
            itemView.setOnClickListener(null);
            mBriefContent.setMaxLines(200);
        } else {
            itemView.setOnClickListener(null);
            // Above 320 characters, a 400-character intro for example, the content is clamped to
            // four lines and the report link is hidden. Both the title container and the text open
            // the full intro screen.
            if (intro.length() > 320) {
                mBriefContent.setMaxLines(4);
                mArrow.setVisibility(View.VISIBLE);

                mBriefContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.trackPageView(context, "click_intro");
                        String movieIntro = subject.intro + getCopyrightText(subject);
                        MovieIntroActivity.launch((Activity) context, movieIntro,
                                subject.uri, isDoubanIntro(subject));
                    }
                });

                mBriefContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.trackPageView(context, "click_intro");
                        String movieIntro = subject.intro + getCopyrightText(subject);
                        MovieIntroActivity.launch((Activity) context, movieIntro,
                                subject.uri, isDoubanIntro(subject));
                    }
                });

                mBriefReport.setVisibility(View.GONE);
            } else if (isCompact) {
                // Example: a 100-character intro keeps its first 84 characters, then " ..." and
                // the preview_more string. The span tints only the last two characters of the
                // built text. An intro of 84 characters or fewer is shown whole, with the report
                // link.
                if (intro.length() > 84) {
                    mBriefReport.setVisibility(View.GONE);
                    SpannableStringBuilder builder = new SpannableStringBuilder();
                    builder.append(intro.substring(0, 84)).append(" ...")
                            .append(context.getString(com.talderex.frodo.baseproject.R.string.preview_more));
                    builder.setSpan(new ForegroundColorSpan(subtitleColor),
                            builder.length() - 2, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mBriefContent.setText(builder);
                } else {
                    bindReport(subject);
                }
            } else {
                // Captured by the expand listener to restore the untruncated text after
                // ellipsizing.
                final String finalIntro = intro;
                // Line count is only known after layout, so the check runs once in a layout
                // listener. More than four lines hides the report link and ellipsizes to four. The
                // tap-to-expand listener is added only when ellipsizeLastLine returns true, and
                // expanding restores finalIntro with 200 lines and binds the report link. Four
                // lines or fewer shows the report link at once.
                ViewHelper.addOneShotLayoutListener(mBriefContent, true, new ViewHelper.LayoutListener() {

                    @Override
                    public final void onLayout() {
                        int lines = mBriefContent.getLineCount();
                        if (lines > 4) {
                            mBriefReport.setVisibility(View.GONE);
                            if (lines > 4 && com.talderex.frodo.baseproject.util.Utils.ellipsizeLastLine(
                                    mBriefContent, 4, true, subtitleColor, null)) {
                                mBriefContent.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.trackPageView(context, "click_intro");
                                        mBriefContent.setText(finalIntro);
                                        mBriefContent.setMaxLines(200);
                                        bindReport(subject);
                                    }
                                });
                            }
                        } else {
                            bindReport(subject);
                        }
                    }
                });
            }
        }

        // Only drama subjects change the section title; other types leave mBriefTitle as it is.
        if (TextUtils.equals("drama", subject.type)) {
            mBriefTitle.setText(R.string.drama_subject_intro);
        }
    }

    /**
     * Returns the label or an empty string, never null, so callers can always concatenate it.
     */
    private String getCopyrightText(LegacySubject subject) {
        String intro;
        if (isDoubanIntro(subject)) {
            // 添加豆瓣自制版权说明信息
            intro = Res.getStringById(R.string.copy_right_label);
        } else {
            intro = "";
        }

        return intro;
    }

    /**
     * Only "movie" subjects are checked, through a cast to Movie; tv and all other types return
     * false.
     */
    protected static boolean isDoubanIntro(LegacySubject subject) {
        boolean isDoubanIntro = false;

        if (TextUtils.equals(subject.type, "movie")) {
            isDoubanIntro = ((Movie)subject).isDoubanIntro;
        }

        return isDoubanIntro;
    }

    /**
     * Reads the isDoubanIntro field on LegacySubject directly. When the link is shown, a click
     * sends logged-out users to login and otherwise opens the report page for subject.uri.
     */
    final void bindReport(final LegacySubject subject) {
        if (subject.isDoubanIntro) {
            mBriefReport.setVisibility(View.GONE);
        } else {
            mBriefReport.setVisibility(View.VISIBLE);
            mBriefReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(context, "subject");
                    } else {
                        ReportUriUtils.openReport(context, subject.uri);
                    }
                }
            });
        }
    }
}
