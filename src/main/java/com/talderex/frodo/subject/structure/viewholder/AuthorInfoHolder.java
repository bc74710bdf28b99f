/*
 * Fills a vertical list section with up to two people from a book's authors and translators. Both
 * lists are treated as one sequence, authors first. getItemCount and onDataBound each add up both
 * lists from the same BookAuthors data. The row count is capped at two, and the header with a
 * "more" count appears only when the total exceeds two. createItemView maps each index into the
 * combined sequence and inflates one card per person, and onMoreClick opens the author
 * introduction page for the subject.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.author.Author;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemAuthorLayout;
import com.talderex.frodo.utils.UIUtils;

public class AuthorInfoHolder extends VerticalHolder {

    public AuthorInfoHolder(View itemView, int scene, LegacySubject subject) {
        super(itemView, scene, subject);
    }

    @Override
    protected final View createItemView(ViewGroup parent, int index, LegacySubject subject, SubjectItemData info) {
        BookAuthors bookAuthors = (BookAuthors) info.data;
        Author author = null;
        boolean isTranslator = false;

        // Authors come first, translators follow them
        if (bookAuthors.authors != null && index < bookAuthors.authors.size()) {
            author = bookAuthors.authors.get(index);
        } else if (bookAuthors.translators != null) {
            // A null authors list counts as zero, so translators then start at index 0.
            int translatorIndex = index - (bookAuthors.authors == null ? 0 : bookAuthors.authors.size());
            if (translatorIndex < bookAuthors.translators.size()) {
                isTranslator = true;
                author = bookAuthors.translators.get(translatorIndex);
            }
        }

        ItemAuthorLayout layout = (ItemAuthorLayout) LayoutInflater.from(context)
            .inflate(R.layout.item_author_layout, parent, false);

        // The role label depends only on which list the index fell in, the translator label or the
        // author label.
        String authorType = isTranslator ? "译者" : "作者";
        layout.title.setText(authorType);
        SubjectInfoUtils.loadInfoBackground(author.coverUrl, layout.cover);
        layout.subTitle.setText(author.title);
        layout.info.setText(layout.getContext().getString(R.string.book_author_info_format, author.info, author.standFor));
        if (author != null) {
            // Copied into a final local so the anonymous listener can capture it.
            final Author clickedAuthor = author;
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUriWithFallback(context, clickedAuthor.uri);
                }
            });
        }

        return layout;
    }

    @Override
    protected final int getItemCount(SubjectItemData info) {
        BookAuthors bookAuthors = (BookAuthors) info.data;
        int count = 0;
        if (bookAuthors.authors != null) {
            count += bookAuthors.authors.size();
        }

        if (bookAuthors.translators != null) {
            count += bookAuthors.translators.size();
        }

        // Only two rows are built: with 3 authors and 2 translators the total is 5, but 2 rows are
        // shown and the header reports the full count.
        return Math.min(count, 2);
    }

    @Override
    protected final void onDataBound(SubjectItemData info) {
        BookAuthors bookAuthors = (BookAuthors) info.data;
        int count = 0;
        if (bookAuthors.authors != null) {
            count += bookAuthors.authors.size();
        }

        if (bookAuthors.translators != null) {
            count += bookAuthors.translators.size();
        }

        // This recomputes the same total as getItemCount, and the header shows only when people
        // were left out; a total of 3 shows the header with the count 3.
        if (count > 2) {
            headerContainer.setVisibility(View.VISIBLE);
            title.setText(R.string.more_authors);
            moreText.setText(context.getString(R.string.more_count, count));
        } else {
            headerContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected final void onMoreClick(LegacySubject subject) {
        // The subject id goes into the URI path so the page loads this book's author introduction.
        String relativeUri = String.format("douban://partial.talderex.com/book/%1$s/author_intro/_content", subject.id);
        SubjectRexxarActivity.start((Activity) context, relativeUri);
    }

    @Override
    protected final int getItemSpacing() {
        // The row spacing is given in dp and converted to pixels for the current screen density.
        return UIUtils.dp2px(context, 40.0F);
    }
}
