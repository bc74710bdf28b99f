/*
 * Shows a horizontal strip of other editions of the same book. bindContent titles the section with
 * the book's title, fills the header count from the edition total and hands the edition list to
 * the adapter. The header's more action opens the all-versions page using the path of the
 * subject's URI. DiffAdapter inflates one recommendation card per edition, binds it with its press
 * as extra text and logs a tracking event when its content is tapped.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.BookAllVersionsActivity;
import com.talderex.frodo.subject.model.BookAllVersions;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.view.HorizontalItemMarkLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONObject;

public class BookDiffHolder extends HorizontalHolder {

    public BookDiffHolder(View itemView, int scene, LegacySubject subject) {
        super(itemView, scene, subject);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        return new DiffAdapter(context);
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData info) {
        final Book book = (Book) subject;
        BookAllVersions bookAllVersions = (BookAllVersions) info.data;
        // The subject is cast to Book, and its title fills the section title's format string.
        itemLayout.title.setText(context.getResources().getString(R.string.title_book_all_versions, book.title));
        itemLayout.moreText.setText(context.getResources().getString(
            R.string.more_book_all_versions, String.valueOf(bookAllVersions.total)));
        adapter.addAll2(bookAllVersions.books);
    }

    @Override
    protected final void onSubjectBound(LegacySubject subject) {
        // Only the path part of the subject URI is passed on, so the scheme and host are dropped.
        Uri uri = Uri.parse(subject.uri);
        BookAllVersionsActivity.start((Activity) context, uri.getPath());
    }

    @Override
    protected final int getImageHeight() {
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xl);
    }

    static class DiffAdapter extends RecyclerArrayAdapter {

        public DiffAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each card uses the recommendation layout, whose root is cast to
            // HorizontalItemMarkLayout when bound.
            View v = LayoutInflater.from(context).inflate(R.layout.item_subject_recommend, parent, false);
            return new ViewHolder(v, this);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            // The superclass bind runs before this card's listener and subject are set.
            super.onBindViewHolder(vh, position);
            final Context context = this.context;
            final Book book = (Book) this.getItem(position);
            HorizontalItemMarkLayout itemLayout = (HorizontalItemMarkLayout) vh.itemView;
            itemLayout.setOnClickContentListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uri", book.uri);
                        jsonObject.put("refer", book.uri);
                        Tracker.trackEvent(AppContext.getApplication(), "click_versions", jsonObject.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The edition's press is passed as the card's extra text, together with the adapter
            // kept in the view holder.
            itemLayout.bindSubject(context, book, book.getPress(), vh.adapter);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The adapter that created this holder, handed to each card when it is bound.
         */
        RecyclerArrayAdapter adapter;

        ViewHolder(View v, RecyclerArrayAdapter adapter) {
            super(v);
            // Binds this holder's annotated views to v before the adapter reference is stored.
            ButterKnife.bind(this, v);
            this.adapter = adapter;
        }
    }
}
