/*
 * Shows one card for the series a book belongs to, under a titled header with no "more" count.
 * getItemCount fixes the row count at one. createItemView fills the card from the book's
 * bookSeries data: its title, publisher line and number of volumes. Tapping the card records a
 * tracking event with the subject id, then opens the series URI when the book has a series.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.BookSeries;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.ItemBookSeriesLayout;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSeriesHolder extends VerticalHolder {

    public BookSeriesHolder(View itemView, int scene, LegacySubject subject) {
        super(itemView, scene, subject);
    }

    @Override
    protected final View createItemView(ViewGroup parent, int index, final LegacySubject subject,
                                        SubjectItemData info) {
        final Book book = (Book) subject;
        ItemBookSeriesLayout layout = (ItemBookSeriesLayout) LayoutInflater.from(context)
            .inflate(R.layout.item_book_series_layout, parent, false);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tracking runs before navigation, and each step runs only when its own data is
                // present.
                if (subject != null) {
                    trackSeriesClick(subject.id);
                }

                if (book != null && book.bookSeries != null) {
                    Utils.openUri(book.bookSeries.uri);
                }
            }
        });

        BookSeries bookSeries = book.bookSeries;
        // All three image slots are loaded with this book's own cover picture.
        SubjectInfoUtils.loadInfoBackground(book.picture.normal, layout.img0);
        SubjectInfoUtils.loadInfoBackground(book.picture.normal, layout.img1);
        SubjectInfoUtils.loadInfoBackground(book.picture.normal, layout.img2);
        layout.title.setText(bookSeries.title);
        layout.info.setText(bookSeries.publisherBasic);
        layout.count.setText(layout.getContext().getString(R.string.book_series_count, bookSeries.totalNumber));
        return layout;
    }

    @Override
    protected final boolean shouldShowItems() {
        return false;
    }

    @Override
    protected final void onDataBound(SubjectItemData info) {
        headerContainer.setVisibility(View.VISIBLE);
        // The series has a single card, so the "more" count is hidden.
        moreText.setVisibility(View.GONE);
        title.setText(R.string.title_book_series);
    }

    protected final void trackSeriesClick(String id) {
        // If building the JSON fails, the error is printed and no event is sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("subject_id", id);
            Tracker.trackEvent(context, "click_series_subject", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final int getItemCount(SubjectItemData info) {
        // Exactly one series card, whatever the data holds.
        return 1;
    }
}
