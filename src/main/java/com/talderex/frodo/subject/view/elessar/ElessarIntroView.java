/*
 * Shows a subject's HTML intro text inside a compound layout. When the intro is empty, setIntro
 * hides both the text and the arrow. With needJump it shows the full text with an arrow, and both
 * the text and its container open the subject's intro page. Otherwise it waits for layout; if the
 * text runs past three lines, it rebuilds it as three plain lines ending in an ellipsis and a
 * "more" label, and tapping expands the full text. measureTextWidth supplies the pixel width used
 * to trim that third line so the suffix fits.
 */
package com.talderex.frodo.subject.view.elessar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class ElessarIntroView extends LinearLayout {

    @BindView(R.id.intro_more)
    ImageView mArrow;
    @BindView(R.id.intro_content)
    AutoLinkTextView mIntroContent;
    @BindView(R.id.intro_layout)
    LinearLayout mIntroLayout;

    public ElessarIntroView(Context context) {
        this(context, null);
    }

    public ElessarIntroView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates with attachToRoot true, so the layout's children become children of this
     * LinearLayout. Binding then looks the fields up inside this view itself. The two shorter
     * constructors chain into this one.
     */
    public ElessarIntroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_elessar_intro, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * subjectId is used only to build the intro page URI. needJump chooses between navigating away
     * and collapsing in place.
     */
    public final void setIntro(final String subjectId, final String intro, boolean needJump) {
        if (!TextUtils.isEmpty(intro)) {
            mIntroContent.setVisibility(VISIBLE);
            // Text is selectable by default. The jump branch turns selection off and makes the
            // text a tap target instead.
            mIntroContent.setSelectableText(true);
            mIntroContent.setStyleText(Html.fromHtml(intro));
            if (needJump) {
                mIntroContent.setSelectableText(false);
                mArrow.setVisibility(VISIBLE);
                mIntroContent.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = "douban://talderex.com/subject/" + subjectId + "/intro";
                        // The cast assumes this view sits in an Activity context; any other
                        // context fails here with a ClassCastException.
                        SubjectRexxarActivity.start((Activity) getContext(), uri, null, true);
                    }
                });

                // The container gets the same navigation, so taps beside the text also open the
                // intro page.
                mIntroLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = "douban://talderex.com/subject/" + subjectId + "/intro";
                        SubjectRexxarActivity.start((Activity) getContext(), uri, null, true);
                    }
                });
            } else {
                mArrow.setVisibility(GONE);
                // Posting defers the work until after layout, so getLineCount and getLayout
                // reflect the real measured width.
                mIntroContent.post(new Runnable() {
                    @Override
                    public void run() {
                        mIntroContent.setStyleText(Html.fromHtml(intro));
                        int linesCount = mIntroContent.getLineCount();
                        // Only intros longer than three lines are collapsed. Three or fewer keep
                        // the full styled text and lose any earlier expand listener.
                        if (linesCount > 3) {
                            if (linesCount >= 3) {
                                // The text is replaced by the plain, blank-line-collapsed version
                                // before the layout is read. That way the layout's character
                                // offsets index into content itself, which the substring calls
                                // below depend on.
                                String content = com.talderex.frodo.baseproject.util.Utils.collapseBlankLines(
                                        Utils.stripHtml(intro));
                                mIntroContent.setText(content);

                                // Collapsing goes ahead only if the plain text is non-empty, a
                                // layout exists, and the plain text still wraps past three lines.
                                if (!TextUtils.isEmpty(content) && mIntroContent.getLayout() != null
                                        && mIntroContent.getLineCount() > 3) {
                                    // Line index 2 is the third visible line, and lineStartPos is
                                    // its first character in content.
                                    int lineStartPos = mIntroContent.getLayout().getLineStart(2);
                                    String thirdLine = content.substring(lineStartPos, mIntroContent.getLayout().getLineEnd(2));
                                    String endSuffix = "..." + Res.getStringById(R.string.subject_intro_more);
                                    int measureValue = measureTextWidth(thirdLine + endSuffix, mIntroContent.getTextSize());

                                    // Available width is taken as screen width minus 40dp. For
                                    // example, a 1080px screen at density 3 gives 1080 − 120 =
                                    // 960px.
                                    int realContentWidth = UIUtils.getScreenWidth(getContext())
                                            - UIUtils.dp2px(getContext(), 40.0f);
                                    // Drops one trailing character at a time, trims whitespace,
                                    // and remeasures until the third line plus suffix is narrower
                                    // than the available width. For example, 1000px shrinks step
                                    // by step until it falls below 960px.
                                    while (measureValue >= realContentWidth ) {
                                        thirdLine = thirdLine.substring(0, thirdLine.length() - 1);
                                        thirdLine = thirdLine.trim();
                                        measureValue = measureTextWidth(thirdLine + endSuffix, mIntroContent.getTextSize());
                                    }
                                    thirdLine = thirdLine.trim();
                                    // The result is the first two lines verbatim, then the trimmed
                                    // third line, then the suffix.
                                    SpannableString summaryText = new SpannableString(
                                            content.substring(0, lineStartPos) + thirdLine + endSuffix);
                                    // Everything except the final two characters gets the first
                                    // color. For a 50-character summary that is characters 0 to
                                    // 48, and 48 to 50 get the second color.
                                    summaryText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                            R.color.douban_gray)), 0, summaryText.length() - 2,
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    summaryText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                                            R.color.douban_green)), summaryText.length() - 2, summaryText.length(),
                                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    mIntroContent.setText(summaryText);
                                    mIntroContent.setOnClickListener(new OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Tapping restores the full styled intro and raises
                                            // the line limit to 200 so the text can expand in
                                            // place.
                                            mIntroContent.setStyleText(Html.fromHtml(intro));
                                            mIntroContent.setMaxLines(200);
                                        }
                                    });
                                }
                            }
                        } else {
                            mIntroContent.setStyleText(Html.fromHtml(intro));
                            mIntroContent.setOnClickListener(null);
                        }
                    }
                });
            }
        } else {
            mIntroContent.setVisibility(GONE);
            mArrow.setVisibility(GONE);
        }
    }

    /**
     * Measures with a fresh Paint that has only the text size set. It returns the width of the
     * tight glyph bounds, so the TextView's own typeface and letter spacing are not taken into
     * account.
     */
    private static int measureTextWidth(String text, float textSize) {
        Rect bounds = new Rect();
        Paint textPaint = new Paint();

        textPaint.setTextSize(textSize);
        textPaint.getTextBounds(text, 0, text.length(), bounds);

        return bounds.width();
    }
}
