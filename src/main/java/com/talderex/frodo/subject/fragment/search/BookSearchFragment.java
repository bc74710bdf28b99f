/*
 * Searches books and lists them in pages. onPageLoaded fetches 20 results per page through
 * SubjectApi and passes them to onResultsLoaded. Both onItemSelected overloads funnel into
 * openBook, which sends ark books to the reading dialog and every other book to the base selection
 * logic. BookAdapter keeps a ViewHolder in each row's tag and, on bind, fills in the title,
 * online-read tip, cover, rating and summary. A posted layout step then limits the title width so
 * it fits beside the ark label.
 */
package com.talderex.frodo.subject.fragment.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.search.adapter.BaseSearchAdapter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.DoubanReadDialogActivity;
import com.talderex.frodo.subject.model.SubjectList;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.SubjectStrUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

public class BookSearchFragment extends BaseSubjectSearchFragment {

    @Override
    public void onRefreshClick() {
        // A refresh restarts from offset 0 with the current query.
        onPageLoaded(0, 20, query);
    }

    /**
     * Both onItemSelected overloads route through openBook, so ark books are handled the same way
     * whichever one is called.
     */
    @Override
    public final void onItemSelected(int position, LegacySubject item) {
        openBook(position, (Book) item);
    }

    @Override
    public final void onItemSelected(int position, Object item) {
        // A non-Book item makes this cast throw; null passes through to openBook.
        final Book book = (Book) item;
        openBook(position, book);
    }

    @Override
    public final BaseArrayAdapter<Book> createAdapter() {
        return new BookAdapter(getActivity());
    }

    @Override
    public final void onPageLoaded(final int start, int count, String query) {
        // Always asks for 20 results from start, whatever count is passed; start is final so the
        // error callback can use it.
        HttpRequest request = SubjectApi.searchBooks(query, start, 20,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        SubjectList list = (SubjectList) o;
                        onResultsLoaded(list.start, list.count, list.total, list.subjects, list.extra);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Gives the network layer the inverse of what onLoadError returns for this
                        // offset.
                        return !onLoadError(start, error);
                    }
                });
        request.tag = this;
        addRequest(request);
    }

    private void openBook(int position, Book book) {
        // Ark books open the reading dialog with the book and the current query; everything else,
        // including null, goes to the base onItemSelected, which ignores null.
        if (book != null && book.isArk()) {
            DoubanReadDialogActivity.start(getContext(), book,query);
        } else {
            super.onItemSelected(position, book);
        }
    }

    static class ViewHolder {
        @BindView(R.id.ark_read_label)
        TextView arkReadLabel;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.rating)
        View rating;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.subject_intro)
        TextView subjectIntro;
        @BindView(R.id.text_rating)
        TextView textRating;
        @BindView(R.id.tip)
        TextView tip;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.title_container)
        View titleContainer;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    class BookAdapter extends BaseSearchAdapter {

        BookAdapter(Context context) {
            super(context);
        }

        @Override
        public final int getTotalCount() {
            return BookSearchFragment.this.total;
        }

        @Override
        public final View createItemView(LayoutInflater inflater, ViewGroup parent) {
            View view =  inflater.inflate(R.layout.item_list_search_result_book, parent, false);
            ViewHolder holder = new ViewHolder(view);
            // bindItemView reads this tag back, so it only works on rows made here.
            view.setTag(holder);
            return view;
        }

        @Override
        public final void bindItemView(Object item, View view) {
            Book book = (Book) item;

            final ViewHolder holder = (ViewHolder) view.getTag();
            holder.title.setText(book.title);
            // The tip is hidden first so a recycled row does not keep the previous book's tip when
            // this book has no ebook.
            holder.tip.setVisibility(View.GONE);
            if (book.hasEbook) {
                holder.tip.setVisibility(View.VISIBLE);
                holder.tip.setText(R.string.subject_can_online_read);
            }

            ImageLoaderManager.load(book.picture.normal)
                    .resizeDimen(R.dimen.subject_image_main_width, R.dimen.subject_image_main_large_height).fit().tag("BaseFragment")
                    .into(holder.image, null);

            // The rating appears only when it is above 0. Going through String.valueOf keeps the
            // short decimal form, then one place is kept, rounding half up: 8.25 becomes "8.3" and
            // 7 becomes "7.0".
            if (book.rating != null && book.rating.value > 0) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.ratingBar, book.rating);
                BigDecimal bigDecimal = new BigDecimal(String.valueOf(book.rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                holder.textRating.setText(bigDecimal.toString());
            } else {
                // With no rating or a zero one, the bar is hidden and nullRatingReason is shown in
                // the rating text instead.
                holder.ratingBar.setVisibility(View.GONE);
                holder.textRating.setText(book.nullRatingReason);
            }

            holder.subjectIntro.setText(SubjectStrUtils.bookSummary(book));

            // The label shows only for ark books whose ebookTypeName equals this fixed literal; it
            // is hidden in every other case, so recycled rows are reset.
            if (book.isArk() && TextUtils.equals(book.ebookTypeName, "原创")) {
                holder.arkReadLabel.setVisibility(View.VISIBLE);
                holder.arkReadLabel.setText(R.string.douban_read_original);
            } else {
                holder.arkReadLabel.setVisibility(View.GONE);
            }

            // Posted so the container width is read after layout. When the label is visible, 42dp
            // is taken off: a 300px container at density 2 loses 84px, leaving a 216px title. The
            // label's visibility is checked again when the runnable runs.
            holder.arkReadLabel.post(new Runnable() {
                @Override
                public void run() {
                    int titleWidth = holder.titleContainer.getWidth();
                    if (holder.arkReadLabel.getVisibility() ==
                            View.VISIBLE) {
                        titleWidth -= UIUtils.dpToPx(context, 42.0F);
                    }
                    holder.title.setMaxWidth(titleWidth);
                }
            });
            // Asks the row to measure again now that its texts and visibilities have changed.
            view.requestLayout();
        }

        @Override
        public final String getResultTitle() {
            return BookSearchFragment.this.getString(R.string.title_book);
        }
    }
}
