/*
 * Renders a titled section of up to four subject-related items, each followed by a divider, or an
 * empty-state message when there are no items. The constructor inflates the shared layout, applies
 * the theme background and horizontal padding, and binds the views. bindData then switches between
 * the two states. Subclasses supply each row through createItemView and may react to the view-more
 * taps in onViewMore, which receives the subject stored by the last bindData call.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public abstract class CommInterestLayout<T> extends RelativeLayout {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.more_text)
    TextView count;
    @BindView(R.id.empty)
    TextView empty;
    @BindView(R.id.more_container)
    RelativeLayout moreContainer;
    @BindView(R.id.view_more)
    TextView viewMore;
    @BindView(R.id.header)
    RelativeLayout countHeader;
    @BindView(R.id.item_container)
    LinearLayout mItemContainer;
    /**
     * Set on every bindData call; it is the subject passed to createItemView and to onViewMore.
     */
    protected LegacySubject subject;

    public CommInterestLayout(Context context) {
        super(context);
        // The same pixel value is used for the outer margins, set later, and for the inner padding
        // below.
        final int padding = context.getResources().getDimensionPixelSize(R.dimen.subject_common_padding);
        LayoutInflater.from(context).inflate(R.layout.item_subject_info_interest, this, true);

        // Layout params are assigned only when a parent adds this view, which happens after the
        // constructor returns. The change is therefore posted to run later on this thread's
        // Looper. The cast requires the parent to supply MarginLayoutParams.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.leftMargin = padding;
                params.rightMargin = padding;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                setLayoutParams(params);
            }
        });

        setPadding(padding, 0, padding, 0);
        setBackgroundResource(SubjectInfoUtils.getThemeResourceId(getContext(), R.attr.info_bg_rating));
        // Runs after the inflate call, so every @BindView id exists inside this view when the
        // fields are resolved.
        ButterKnife.bind(this);
        countHeader.setPadding(0, 0, 0, 0);
    }

    /**
     * Binds the section. A null or empty list selects the empty state; anything else shows at most
     * the first four items. The count parameter only fills the header count text.
     */
    public final void bindData(final String title, final String subTitle, final LegacySubject subject, List<T> items,
                         View.OnClickListener clickListener, int count) {
        this.subject = subject;
        this.title.setText(title);
        this.count.setText(getContext().getString(R.string.more_count, count));

        // Empty state: only the empty-message view stays visible, and a minimum height of 140dp
        // keeps the section from collapsing.
        if (items == null || items.size() == 0) {
            setMinimumHeight(UIUtils.dp2px(getContext(), 140f));
            this.count.setVisibility(GONE);
            mItemContainer.setVisibility(GONE);
            moreContainer.setVisibility(GONE);
            empty.setVisibility(VISIBLE);

            String str = getContext().getString(R.string.subject_info_empty_content, title, subTitle);
            SpannableString sp = new SpannableString(str);
            // The clickable white span covers the last four characters of the formatted message.
            // For example, a 20-character message gets a span from 16 to 20. The message must be
            // at least four characters long.
            sp.setSpan(new WhiteSpan(clickListener), str.length() - 4, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the TextView does not deliver taps to ClickableSpan, and
            // the listener would never fire.
            empty.setMovementMethod(LinkMovementMethod.getInstance());
            empty.setText(sp);
        } else {
            // Clears the 140dp minimum that an earlier empty-state bind may have set on this same
            // view.
            setMinimumHeight(0);
            this.count.setVisibility(VISIBLE);
            empty.setVisibility(GONE);
            mItemContainer.setVisibility(VISIBLE);
            moreContainer.setVisibility(VISIBLE);
            this.viewMore.setText(getContext().getString(R.string.subject_info_view_all_content, title));
            // Removes rows from any earlier bind so that rebinding does not append duplicates.
            mItemContainer.removeAllViews();

            // at most 4 items, each followed by a divider
            for (int i = 0, n = items.size(); i < n && i < 4; i++) {
                T item = items.get(i);
                mItemContainer.addView(createItemView(getContext(), item, subject, i));
                View v = SubjectInfoUtils.createDividerView(getContext());
                v.setPadding(0, 0, 0, 0);
                mItemContainer.addView(v);
            }

            // The container and the count text both call onViewMore with the subject captured at
            // this bind.
            moreContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewMore(subject);
                }
            });

            this.count.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onViewMore(subject);
                }
            });
        }
    }

    /**
     * Does nothing by default; subclasses override it to handle view-more taps.
     */
    protected void onViewMore(LegacySubject subject) {
    }

    /**
     * Builds one row. The position runs from 0 to 3 at most, since bindData stops after four
     * items.
     */
    protected abstract View createItemView(Context context, T data, LegacySubject subject, int position);

    static class WhiteSpan extends ClickableSpan {
        private final View.OnClickListener listener;

        public WhiteSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            // With a null listener a tap on the span does nothing.
            if (listener != null) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.WHITE);
            ds.setUnderlineText(false);
        }
    }
}
