/*
 * Feeds a RecyclerView list of an author's books, with one BookInWorks per row. onCreateViewHolder
 * inflates a row, and its ViewHolder binds the child views through ButterKnife. onBindViewHolder
 * then fills the recycled row from the item at that position, setting each optional part in both
 * its shown and hidden case. Tapping a row opens the book's uri, and tapping the more-versions
 * strip starts BookAllVersionsActivity for that book.
 */
package com.talderex.frodo.subject.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.BookAllVersionsActivity;
import com.talderex.frodo.subject.model.author.BookInWorks;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;

public class AuthorWorksAdapter extends RecyclerArrayAdapter {
    public AuthorWorksAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row layout params from
        // the RecyclerView while leaving attachment to the RecyclerView itself.
        View view = inflater.inflate(R.layout.item_list_author_works, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        super.onBindViewHolder(viewHolder, position);
        final Context context = this.context;
        final BookInWorks book = (BookInWorks) getItem(position);

        viewHolder.mTitle.setText(book.title);

        // Without a usable picture URL the cover falls back to the static cover for the book's
        // type, the same resource that is shown as the loading placeholder.
        if (book.picture != null && !TextUtils.isEmpty(book.picture.normal)) {
            ImageLoaderManager.load(book.picture.normal)
                    .placeholder(Utils.getSubjectCoverResId(book.type))
                    .into(viewHolder.mCover, null);
        } else {
            viewHolder.mCover.setImageResource(Utils.getSubjectCoverResId(book.type));
        }

        // A positive rating shows the bar and a one-decimal score from String.format in the
        // default locale, so 8.26 becomes "8.3" with the locale's separator. Otherwise the bar is
        // hidden and the score view shows the book's own no-rating text.
        if (book.rating != null && book.rating.value > 0) {
            Utils.bindRating(viewHolder.mRatingBar, book.rating);
            viewHolder.mRatingBar.setVisibility(View.VISIBLE);
            viewHolder.mRatingScore.setText(String.format("%.1f", book.rating.value));
        } else {
            viewHolder.mRatingBar.setVisibility(View.GONE);
            viewHolder.mRatingScore.setText(book.nullRatingReason);
        }
        viewHolder.mIntro.setText(SubjectStrUtils.bookInfo(book));

        if (book.roles != null && book.roles.size() > 0) {
            viewHolder.mRolesLayout.setVisibility(View.VISIBLE);
            // Old role chips are removed first because the row is recycled and would otherwise
            // keep the chips of an earlier book.
            viewHolder.mRolesLayout.removeAllViews();
            for (String role : book.roles) {
                // Roles equal to the localized author title are left out, so only the other roles
                // appear as chips.
                if (TextUtils.equals(role, Res.getString(R.string.author_title))) {
                    continue;
                }

                TextView textView = (TextView) View.inflate(context,
                        R.layout.item_author_role, null);
                textView.setText(role);
                viewHolder.mRolesLayout.addView(textView);
            }
        } else {
            viewHolder.mRolesLayout.setVisibility(View.GONE);
        }

        // The listener is replaced on each bind so a recycled row opens the uri of the book it now
        // shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(book.uri);
            }
        });

        if (book.otherVersionsCount > 0) {
            viewHolder.mMore.setVisibility(View.VISIBLE);
            viewHolder.mMoreVersion.setText(Res.getFormattedString(
                    R.string.author_book_all_versions, book.otherVersionsCount));
            viewHolder.mMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The adapter's context is cast to Activity here, so the adapter must be built
                    // with an Activity for this tap to work.
                    BookAllVersionsActivity.start((Activity) context, book.uri);
                }
            });
        } else {
            viewHolder.mMore.setVisibility(View.GONE);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView mTitle;
        @BindView(R.id.cover)
        ImageView mCover;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.rating_score)
        TextView mRatingScore;
        @BindView(R.id.intro)
        TextView mIntro;
        @BindView(R.id.content)
        LinearLayout mContent;
        @BindView(R.id.more_version)
        TextView mMoreVersion;
        @BindView(R.id.more)
        LinearLayout mMore;
        @BindView(R.id.roles_layout)
        DouFlowLayout mRolesLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
