/*
 * Shows a book's table of contents as one action row with a themed icon, a title and the catalog
 * text, and opens the full catalog page when tapped. It relies on the subject being a Book with a
 * non-null catalog and on the holder's context being an Activity.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.ActionHolderUtils;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemActionLayout;
import com.talderex.frodo.utils.Tracker;

public class ChaptersInfoHolder extends ActionHolder {

    public ChaptersInfoHolder(View itemView, int kind, LegacySubject subject, String sharePic) {
        super(itemView, kind, subject, sharePic);
    }

    @Override
    public final void bindData(SubjectItemData subjectItemData) {
        super.bindData(subjectItemData);
        Book book = (Book) subject;
        ItemActionLayout itemActionLayout = ActionHolderUtils
                .inflateActionLayout(context, actionContainer);
        int ic_chapters = SubjectInfoUtils
                .getThemeResourceId(context, R.attr.info_ic_contents);
        // Newlines in the catalog become spaces so the whole catalog reads as one line in the row.
        itemActionLayout.showIconTitle(ic_chapters,
                context.getString(R.string.subject_item_title_book_only_chapters),
                book.catalog.replace("\n", " "));
        itemActionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Tracker.trackPageView(context, "click_info");
                // The page URL is built from the subject id, so the row leads to that book's
                // catalog content.
                SubjectRexxarActivity.start((Activity) context,
                        "douban://partial.talderex.com/book/" +
                                subject.id + "/catalog/_content");
            }
        });
    }
}
