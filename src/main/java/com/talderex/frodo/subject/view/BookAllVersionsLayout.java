/*
 * Builds its rows in code: a title, a container for the edition rows, and a "more" row that opens
 * the all-editions screen. setSubject sends one request for up to SHOWN_VERSIONS editions, and
 * showVersions rebuilds the container from the response and sets the view visible or gone. The
 * requested flag stops later setSubject calls from sending again, even for a different subject,
 * but those calls still replace the subject that the "more" row opens.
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

import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.BookAllVersionsActivity;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.model.BookAllVersions;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

/**
 * Other editions of a book: a few titles, each opening that edition, and a link to all of them.
 * Hidden until the request finds at least one edition; requested once, on the first setSubject.
 */
public class BookAllVersionsLayout extends LinearLayout {

    /** How many editions the row lists. */
    static final int SHOWN_VERSIONS = 3;

    Subject subject;
    /**
     * Set before the request is sent and never reset here, so this view sends no second request
     * after a failure.
     */
    boolean requested = false;
    private TextView mTitle;
    private LinearLayout mVersionsContainer;
    private TextView mMore;

    public BookAllVersionsLayout(Context context) {
        this(context, null);
    }

    public BookAllVersionsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = UIUtils.dip2px(context, 15);
        setPadding(padding, 0, padding, 0);
        mTitle = createRow();
        mTitle.setText(R.string.book_all_versions_title);
        addView(mTitle);
        mVersionsContainer = new LinearLayout(context);
        mVersionsContainer.setOrientation(VERTICAL);
        addView(mVersionsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mMore = createRow();
        mMore.setTextColor(Res.getColor(R.color.douban_green));
        mMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the screen needs an Activity; when the view sits in another kind of
                // context, a tap does nothing.
                if (subject != null && getContext() instanceof Activity) {
                    BookAllVersionsActivity.start((Activity) getContext(), subject.uri);
                }
            }
        });
        addView(mMore);
        // Starts gone, so the title and the "more" row never show before any editions arrive.
        setVisibility(GONE);
    }

    private TextView createRow() {
        TextView row = new TextView(getContext());
        int padding = UIUtils.dip2px(getContext(), 10);
        row.setPadding(0, padding, 0, padding);
        return row;
    }

    public void setSubject(Subject subject) {
        this.subject = subject;
        // The subject is stored before the early return, so the "more" row opens the latest
        // subject even when no new request goes out.
        if (requested || subject == null || TextUtils.isEmpty(subject.uri)) {
            return;
        }
        requested = true;
        // Asks for SHOWN_VERSIONS editions from offset 0, the same count the container can show.
        HttpRequest.Builder<BookAllVersions> builder = SubjectApi.getBookVersions(
                Uri.parse(subject.uri).getPath(), 0, SHOWN_VERSIONS);
        builder.listener = new Listener<BookAllVersions>() {
            @Override
            public void onSuccess(BookAllVersions versions) {
                showVersions(versions);
            }
        };
        builder.tag = this;
        builder.submit();
    }

    final void showVersions(BookAllVersions versions) {
        // Old rows are removed first, so a second response does not stack new rows under the old
        // ones.
        mVersionsContainer.removeAllViews();
        if (versions == null || versions.books == null || versions.books.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Caps the rows at SHOWN_VERSIONS even if more books come back: with 5 books, only the
        // first 3 get rows.
        for (int i = 0; i < versions.books.size() && i < SHOWN_VERSIONS; i++) {
            // Declared final so each row's click listener keeps its own book.
            final Book book = versions.books.get(i);
            TextView row = createRow();
            row.setText(book.title);
            row.setTextColor(Res.getColor(R.color.black90));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof Activity) {
                        LegacySubjectActivity.startWithSubject((Activity) getContext(), book);
                    }
                }
            });
            mVersionsContainer.addView(row);
        }
        // The count comes from versions.total, not from the rows shown, so with a total of 12 and
        // 3 rows the link text gets 12.
        mMore.setText(Res.getString(R.string.more_book_all_versions, versions.total));
    }
}
