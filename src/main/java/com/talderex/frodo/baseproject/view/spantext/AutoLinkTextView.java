/*
 * A text view that finds links itself instead of using the platform auto-link mask. Each non-empty
 * setText copies the text and, if enabled, marks 《…》 titles with a zero-width space (zwsp). It
 * then runs Linkify with email, app-scheme, web and title patterns, drops overlapping matches and
 * applies CustomLinkURLSpan and icon spans. onTouchEvent clicks the span under a caret in
 * selectable mode. A GestureDetector calls the stored click and long-click listeners only while
 * the clickHandled flag, reset on every touch event, is false.
 */
package com.talderex.frodo.baseproject.view.spantext;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoLinkTextView extends AppCompatTextView {
    /**
     * Matches the app's own scheme followed by a host name, an optional port of up to five digits
     * and an optional path of URL-safe, Unicode or percent-encoded chars.
     */
    public static final Pattern doubanUrlPattern = Pattern.compile("((douban:\\/\\/)(?:" +
            Patterns.DOMAIN_NAME + ")(?:\\:\\d{1,5})?)" + // plus option port number
            "(\\/(?:(?:[a-zA-Z0-9\u00A0-\uD7FF\uF900-\uFDCF\uFDF0-\uFFEF\\;\\/\\?\\:\\@\\&\\=\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_])|(?:\\%[a-fA-F0-9]{2}))*)?" +
            "(?:/|\\b|$)"); // and finally, a word boundary or end of input
    /**
     * A dotted host name whose labels are 1 to 63 alphanumerics or inner hyphens and whose last
     * label is 2 to 63 letters, or an IP address; httpUrlPattern embeds it as its host part.
     */
    public static final Pattern domainOrIpPattern = Pattern.compile("(([a-zA-Z0-9]([a-zA-Z0-9\\-]{0,61}[a-zA-Z0-9]){0,1}\\.)+[a-zA-Z]{2,63}|" +
            Patterns.IP_ADDRESS + ")");

    /**
     * The scheme and credentials are optional, so "talderex.com/x" also matches. The lookahead needs
     * a non-word char or end of input after the match but does not consume it.
     */
    public static final Pattern httpUrlPattern = Pattern.compile("((?:(http|https|Http|Https|rtsp|Rtsp):\\/\\/(?:(?:" +
            "[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,64}(?:\\:" +
            "(?:[a-zA-Z0-9\\$\\-\\_\\.\\+\\!\\*\\'\\(\\)\\,\\;\\?\\&\\=]|(?:\\%[a-fA-F0-9]{2})){1,25})?\\@)?)?" +
            "(?:" + domainOrIpPattern + ")" + // plus option port number
            "(?:\\:\\d{1,5})?)" +
            "(\\/(?:(?:[a-zA-Z0-9\\;\\/\\?\\:\\@\\&\\=\\#\\~\\-\\.\\+\\!\\*\\'\\(\\)\\,\\_])|(?:\\%[a-fA-F0-9]{2}))*)?" +
            "(?=\\W|$)"); // and finally, a non-word character or end of input

    /**
     * Non-greedy, so 《A》《B》 yields two matches rather than one spanning both.
     */
    public static final Pattern bookTitlePattern = Pattern.compile("《(.+?)》");

    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;


    /**
     * Receives every touch event so that single taps and long presses reach the stored listeners.
     */
    private GestureDetector gestureDetector;
    /**
     * Set when a span or an existing selection already took the tap, so the gesture callbacks skip
     * the view listeners.
     */
    private boolean clickHandled;
    /**
     * Read once from the show_underline attribute and passed to each CustomLinkURLSpan that
     * setText creates.
     */
    private boolean showUnderline;
    private boolean titleLinksEnabled = false;
    /**
     * Titles starting below this stay plain, and above 1 it also limits which links
     * collectLinkSpans keeps; it is 0 until an enable method is called and -1 after
     * enableTitleLinks.
     */
    private int minOffset;

    public AutoLinkTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public AutoLinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attrs, R.styleable.AutoLinkTextView, defStyle, 0);
            showUnderline = a.getBoolean(R.styleable.AutoLinkTextView_show_underline, false);
            a.recycle();
        }

        // The mask stays 0 so the platform does not linkify; setText does the linking, and
        // onTouchEvent's span-click path requires a mask of 0.
        setAutoLinkMask(0);
        setLinksClickable(true);
        setTextIsSelectable(true);
        // The listeners are called only from here, because the setters below keep them in fields
        // instead of passing them to the base View.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!clickHandled && clickListener != null) {
                    clickListener.onClick(AutoLinkTextView.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (!clickHandled && longClickListener != null) {
                    longClickListener.onLongClick(AutoLinkTextView.this);
                }
            }
        });
        gestureDetector.setIsLongpressEnabled(true);
    }

    /**
     * Clicks reach this listener only through the gesture detector's single-tap callback.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }

    /**
     * Goes through the overridden setText, so the text is linked like any other.
     */
    public void setStyleText(CharSequence text) {
        setText(text, BufferType.SPANNABLE);
    }

    /**
     * With -1 no title can start before minOffset, so every title becomes a link.
     */
    public final void enableTitleLinks() {
        titleLinksEnabled = true;
        minOffset = -1;
    }

    /**
     * Titles starting before minOffset stay plain; when it is above 1, collectLinkSpans also keeps
     * only spans found from minOffset to the end.
     */
    public final void enableTitleLinksFrom(int minOffset) {
        titleLinksEnabled = true;
        this.minOffset = minOffset;
    }

    /**
     * Exceptions from the base long click are printed, and the click is reported as unhandled.
     */
    @Override
    public boolean performLongClick() {
        boolean result = false;
        try {
            result = super.performLongClick();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns early when the mode is unchanged. Non-selectable text gets LinkMovementMethod, while
     * selectable text relies on onTouchEvent to click spans.
     */
    public final void setSelectableText(boolean isSelectableText) {
        if (isSelectableText == isTextSelectable()) {
            return;
        }
        setAutoLinkMask(0);
        if (isSelectableText) {
            setLinksClickable(true);
            setTextIsSelectable(true);
        } else {
            setLinksClickable(true);
            setTextIsSelectable(false);
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean onTouchEvent = false;
        try {
            onTouchEvent = super.onTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared after the base handler, so each event starts unhandled.
        clickHandled = false;

        // In non-selectable mode a lift with any selection at or above zero marks the tap as
        // handled, so the single-tap callback skips the click listener; no span is clicked here.
        if (!isTextSelectable() && event.getActionMasked() == MotionEvent.ACTION_UP) {
            int start = getSelectionStart();
            int end = getSelectionEnd();
            if (start >= 0 && end >= 0) {
                clickHandled = true;
            }
            gestureDetector.onTouchEvent(event);
            return onTouchEvent;
        }


        if (getText() instanceof Spannable) {
            // Only a lift in focused, selectable text with links clickable, no auto-link mask and
            // no LinkMovementMethod is handled here.
            if (event.getActionMasked() == MotionEvent.ACTION_UP && isFocused()
                    && getLinksClickable() && getAutoLinkMask() == 0
                    && isTextSelectable() && !(getMovementMethod() instanceof LinkMovementMethod)) {
                int start = getSelectionStart();
                int end = getSelectionEnd();
                // A collapsed caret means a plain tap; a range selection leaves spans unclicked.
                if (start == end && start >= 0 && end >= 0) {
                    int offset = getOffsetForPosition(event.getX(), event.getY());
                    final ClickableSpan[] spans = ((Spannable) getText()).getSpans(offset, offset, ClickableSpan.class);
                    if (spans.length > 0) {
                        ClickableSpan span = null;
                        if (spans != null && spans.length != 0) {
                            for (ClickableSpan sp : spans) {
                                // A CustomLinkURLSpan wins over other clickable spans at the same
                                // position; otherwise the first one found is clicked.
                                if (sp instanceof CustomLinkURLSpan) {
                                    span = sp;
                                    break;
                                }
                            }
                            if (span == null) {
                                span = spans[0];
                            }
                        }
                        span.onClick(this);
                        // Marks the tap as taken so the single-tap callback does not also fire the
                        // click listener.
                        clickHandled = true;
                    }
                }
            }
        }

        // Fed on this path too, so taps and long presses are detected in both modes.
        gestureDetector.onTouchEvent(event);
        return onTouchEvent;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            // Null or empty text skips linking and goes straight to the base setText.
            if (text != null && text.length() != 0) {
                List<CustomURLSpan> linkSpans = new ArrayList<CustomURLSpan>();
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                if (titleLinksEnabled) {
                    // 在书名号标题的结尾书名号前插入zwsp字符，使其能被识别为可点击的链接
                    Pattern pattern = Pattern.compile("《(.+?)》");
                    // The matcher reads a copy, so offsetChar maps its positions into the edited ssb.
                    Matcher matcher = pattern.matcher(ssb.toString());
                    int offsetChar = 0;

                    // Example with "a《X》《Y》": the first match is 1..4 and becomes "《X", zwsp, "》",
                    // which raises offsetChar to 1, so the second match 4..7 maps to 5..8 in ssb.
                    while (matcher.find()) {
                        int start = matcher.start() + offsetChar;
                        int end = matcher.end() + offsetChar;

                        // ignore titles before minOffset
                        if (start < minOffset) {
                            continue;
                        }

                        // ignore titles that already end with a zwsp char
                        if (ssb.charAt(end - 2) == '\u200B') {
                            // Text set again, as dispatchTouchEvent does, already carries the
                            // zwsp, so this check stops a second one from being added.
                            continue;
                        }

                        // end - 1 is the closing bracket, so the zwsp lands right before it and
                        // the title text is kept.
                        String groupWithZwsp = ssb.subSequence(start, end - 1) + "\u200B》";
                        ssb = ssb.replace(start, end, groupWithZwsp);
                        offsetChar += 1;
                    }
                }

                // Each pattern runs on its own copy of ssb, so matches of different kinds may
                // overlap until removeOverlappingSpans settles them.
                collectLinkSpans(linkSpans, ssb, Patterns.EMAIL_ADDRESS);
                collectLinkSpans(linkSpans, ssb, doubanUrlPattern);
                collectLinkSpans(linkSpans, ssb, httpUrlPattern);

                if (titleLinksEnabled) {
                    // Title matches include the zwsp inserted above, which later carries the
                    // search icon.
                    collectLinkSpans(linkSpans, ssb, bookTitlePattern);
                }

                removeOverlappingSpans(linkSpans);

                // convert single spans to custom url spans
                final SpannableStringBuilder styleText = new SpannableStringBuilder(ssb);
                // text switches to the styled copy only here; an exception before this point
                // passes the caller's text unchanged to super.setText.
                text = styleText;
                for (final CustomURLSpan span : linkSpans) {
                    if (span.urlSpan != null) {
                        // Each kept link is rebuilt as a CustomLinkURLSpan so that clicks go
                        // through its email and active-page handling.
                        styleText.setSpan(new CustomLinkURLSpan(span.urlSpan.getURL(), showUnderline), span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else if (span.iconSpan != null) {
                        styleText.setSpan(span.iconSpan, span.start, span.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        super.setText(text, type);
    }

    /**
     * Runs Linkify with one pattern on a copy of text and adds a CustomURLSpan for each URLSpan
     * found; the copy also keeps any URLSpans already present in text.
     */
    private void collectLinkSpans(List<CustomURLSpan> linkSpans, CharSequence text, Pattern pattern) {
        if (pattern == null || TextUtils.isEmpty(text)) {
            return;
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);

        // Only the web pattern gets the transform filter, so schemeless host matches gain a
        // scheme.
        if (pattern == httpUrlPattern) {
            Linkify.addLinks(ssb, pattern, null, null, new HttpSchemeTransformFilter());
        } else {
            Linkify.addLinks(ssb, pattern, null);
        }

        // Offsets of 1 or less mean the whole text; the default 0 and enableTitleLinks' -1 both
        // fall here.
        int spanOffset = minOffset <= 1 ? 0 : minOffset;
        URLSpan[] spans = ssb.getSpans(spanOffset, text.length(), URLSpan.class);
        if (spans != null && spans.length != 0) {
            for (URLSpan span : spans) {
                CustomURLSpan customURLSpan = new CustomURLSpan();
                Matcher matcher = bookTitlePattern.matcher(span.getURL());

                if (matcher.matches()) { // 识别的是书名号
                    // The group is the title text; its trailing zwsp is removed before it becomes
                    // the encoded search query.
                    String group = matcher.group(1);
                    if (group.charAt(group.length() - 1) == '\u200B') {
                        group = group.substring(0, group.length() - 1);
                    }

                    customURLSpan.urlSpan = new URLSpan("douban://talderex.com/search?e=autolink&q=" + Uri.encode(group));
                    // Example: "《X", zwsp, "》" at 0..4 gives a link over 1..3, covering the title
                    // and its zwsp without either bracket.
                    customURLSpan.start = ssb.getSpanStart(span) + 1;
                    customURLSpan.end = ssb.getSpanEnd(span) - 1; // exclude the closing bracket

                    // icon span replaces the zwsp char
                    CustomURLSpan iconURLSpan = new CustomURLSpan();
                    try {
                        Drawable drawable;
                        // The icon variant follows the text size: one for 17 sp or more, one for
                        // 15 sp or more, and the smallest otherwise.
                        int paddingDrawable = getTextSize() >= UIUtils.spToPx(getContext(), 17.0F) ? R.drawable.ic_search_lightning_padding_17
                                : getTextSize() >= UIUtils.spToPx(getContext(), 15.0F) ? R.drawable.ic_search_lightning_padding_15
                                : R.drawable.ic_search_lightning_padding_13;

                        drawable = Res.getDrawable(paddingDrawable);
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        drawable.setColorFilter(Res.getColor(R.color.green), PorterDuff.Mode.SRC_ATOP);
                        iconURLSpan.iconSpan = new ImageSpanTopVertical(drawable);
                        // The icon covers the last char of the link, the zwsp; in the example
                        // above that is 2..3.
                        iconURLSpan.start = customURLSpan.end - 1;
                        iconURLSpan.end = customURLSpan.end;
                        linkSpans.add(iconURLSpan);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Other matches keep the Linkify span and its range.
                    customURLSpan.urlSpan = span;
                    customURLSpan.start = ssb.getSpanStart(span);
                    customURLSpan.end = ssb.getSpanEnd(span);
                }
                linkSpans.add(customURLSpan);
            }
        }
    }

    /**
     * Sorts the spans, then walks adjacent pairs; when the first span reaches past the second's
     * start, the nested or shorter span is dropped, and partial overlaps of equal length both
     * stay. After a removal i steps back so that the spot is compared with its new neighbour.
     * Example: an email at 0..7 and a web match of its domain at 2..7 sort in that order, and the
     * second is removed as nested; for 0..10 and 5..12 the 7-char span goes.
     */
    private void removeOverlappingSpans(List<CustomURLSpan> spans) {
        if (spans.isEmpty()) {
            return;
        }

        // sort spans so that a span nested in another one comes after it
        Collections.sort(spans, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                CustomURLSpan span1 = (CustomURLSpan) o1;
                CustomURLSpan span2 = (CustomURLSpan) o2;
                if (span1.start != span2.start) {
                    return span1.start < span2.start ? -1 : 1;
                }
                // Equal starts put the larger end first, so a containing span comes before the
                // spans inside it.
                return span1.end > span2.end ? -1 : (span1.end < span2.end ? 1 : 0);
            }
        });
        int totelCount = spans.size();
        for (int i = 0; i < totelCount - 1; i++) {
            CustomURLSpan span1 = spans.get(i);
            CustomURLSpan span2 = spans.get(i + 1);
            // Pairs involving an icon span are skipped, so icons are never dropped.
            if (span1.urlSpan == null || span2.urlSpan == null) {
                continue;
            }

            int startSpan1 = span1.start;
            int endSpan1 = span1.end;
            int startSpan2 = span2.start;
            int endSpan2 = span2.end;

            boolean distinct = false;
            int delIndex = -1;
            // After sorting startSpan1 is never above startSpan2, so this tests whether span1 ends
            // past span2's start.
            if (startSpan1 <= startSpan2 && endSpan1 > startSpan2) {
                if (endSpan2 <= endSpan1) {
                    // keep big one
                    distinct = true;
                    delIndex = i + 1;
                } else if (endSpan1 - startSpan1 > endSpan2 - startSpan2) {
                    // keep longer one
                    distinct = true;
                    delIndex = i + 1;
                } else if (endSpan1 - startSpan1 < endSpan2 - startSpan2) {
                    distinct = true;
                    delIndex = i;
                }
            }

            if (distinct) {
                spans.remove(delIndex);
                totelCount--;
                // When i is 0 and delIndex is 0, i becomes -1 and the loop resumes at 0.
                i--;
            }
        }

    }

    /**
     * One candidate: either a link (urlSpan) or a title icon (iconSpan), with its range in the
     * linked text.
     */
    class CustomURLSpan {
        URLSpan urlSpan;
        ImageSpanTopVertical iconSpan;
        int start, end;
    }

    /**
     * Adds the http scheme to a match whose parsed Uri has none; empty input, URLs with a scheme
     * and parse failures come back unchanged.
     */
    class HttpSchemeTransformFilter implements Linkify.TransformFilter {
        @Override
        public String transformUrl(Matcher match, String url) {
            if (TextUtils.isEmpty(url)) {
                return url;
            }

            String newUrl = url;
            try {
                Uri uri = Uri.parse(url);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    Uri.Builder builder = uri.buildUpon();
                    builder.scheme("http");
                    newUrl = builder.build().toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return newUrl;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // clear an existing selection when a new touch starts
        if (getSelectionStart() != getSelectionEnd() && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Setting null and then the same text clears the selection and runs setText's linking
            // on the text again.
            CharSequence text = getText();
            setText(null);
            setText(text);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public View getRootView() {
        View rootView = super.getRootView();
        // Span click handlers take their context from getRootView; when this view is its own root,
        // the activity's decor view is returned so they still find the activity.
        if (rootView instanceof AutoLinkTextView) {
            // fall back to the activity's decor view
            if (getContext() != null && getContext() instanceof Activity) {
                return ((Activity) getContext()).getWindow().getDecorView();
            }
        }
        return rootView;
    }

    @Override
    public boolean bringPointIntoView(int offset) {
        // Disable auto scrolldown behavior of TextView
        return true;
    }

}
