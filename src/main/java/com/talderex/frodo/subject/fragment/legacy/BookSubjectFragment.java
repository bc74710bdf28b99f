/*
 * Shows a book's detail page as a RecyclerView list: newInstance packs the book into the fragment
 * arguments, createAdapter supplies BookAdapter, and BookAdapter decides which rows appear and in
 * what order. Five row types get book-specific holders, and every other type falls back to the
 * superclass. The author row is the only row that fetches data. On its first bind it requests the
 * book's authors and fills its views from the reply, and flags on the holder keep each holder to
 * one request at a time and stop requests after a success. The series, chapter and intro rows open
 * further pages or links when tapped.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.BookSeries;
import com.talderex.frodo.subject.model.author.Author;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.BookAnnotationContainer;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BookSubjectFragment extends BaseSubjectFragment<Book> {
    /**
     * The framework keeps fragment arguments when it re-creates the fragment, so the book goes
     * into the argument Bundle rather than a field, which is why it must be Parcelable.
     */
    public static BookSubjectFragment newInstance(Book subject) {
        BookSubjectFragment fragment = new BookSubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final BaseSubjectFragment<Book>.SubjectAdapter<Book> createAdapter() {
        // getActivity() returns null while the fragment is detached, so the adapter gets a usable
        // context only when it is created while the fragment is attached.
        return new BookAdapter(getActivity());
    }

    public class BookAdapter extends BaseSubjectFragment<Book>.SubjectAdapter<Book> {
        public BookAdapter(Context context) {
            super(context);
        }

        // View types in display order
        @Override
        protected final void buildViewTypes(ArrayList<Integer> result) {
            // Types 1, 10, 11, 15 and 8 get book holders in onCreateViewHolder; every other value
            // listed here is created and bound by the superclass.
            result.add(0);
            result.add(1);
            result.add(2);
            result.add(3);
            result.add(10);
            result.add(11);
            result.add(16);
            result.add(15);
            result.add(13);
            result.add(7);
            result.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            // Each tested type inflates its own layout, except type 15, which builds its container
            // view in code and so takes no parent.
            if (type == 1) {
                return new BookInfoHolder(context,
                        LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false));
            } else if (type == 10) {
                View view = LayoutInflater.from(context).inflate(R.layout.view_book_author_info, parent, false);
                return new AuthorInfoHolder(context, view);
            } else if (type == 11) {
                return new ChaptersInfoHolder(context,
                        LayoutInflater.from(context).inflate(R.layout.view_subject_base_info, parent, false));
            } else if (type == 15) {
                return new BookAnnotationHolder(new BookAnnotationContainer(context));
            } else if (type == 8) {
                return new BookRelativeLayoutHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_relative_layout, parent, false));

            } else {
                return super.onCreateViewHolder(parent, type);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is read at the holder's current adapter position, and every book branch
            // below casts it to Book, so the adapter's items are expected to be Book instances.
            final Subject subject = getItem(holder.getAdapterPosition());
            if (holder instanceof BookInfoHolder) {
                ((BookInfoHolder) holder).bind(subject);
            } else if (holder instanceof AuthorInfoHolder) {
                final AuthorInfoHolder authorHolder = (AuthorInfoHolder) holder;
                // loading blocks a second request while one is in flight, and loaded blocks any
                // request after a success; an error clears only loading, so the next bind of this
                // holder tries again.
                if (!authorHolder.loading && !authorHolder.loaded) {
                    // The loading text takes the icon's place until one of the callbacks swaps
                    // them back.
                    authorHolder.mInfoLoading.setVisibility(View.VISIBLE);
                    authorHolder.mIcon.setVisibility(View.GONE);
                    authorHolder.loading = true;
                    String uri = Uri.parse(subject.uri).getPath();
                    HttpRequest.Builder<BookAuthors> bookAuthorsBuilder = SubjectApi.getBookAuthors(uri);
                    bookAuthorsBuilder.listener = new Listener<BookAuthors>() {
                        @Override
                        public void onSuccess(BookAuthors bookAuthors) {
                            // A reply that arrives while the screen is closing is ignored, and no
                            // views or flags are touched, so loading stays true for this holder.
                            if (!(authorHolder.context instanceof Activity)
                                    || ((Activity) authorHolder.context).isFinishing()) {
                                return;
                            }

                            authorHolder.loading = false;
                            authorHolder.loaded = true;
                            authorHolder.mInfoLoading.setVisibility(View.GONE);
                            authorHolder.mIcon.setVisibility(View.VISIBLE);
                            // translator ends up holding the one person whose own page the row
                            // opens, or stays null so the row opens the book's full authors list.
                            Book book = (Book) subject;
                            Author translator = null;
                            // Three cases follow: at least one author, translators only, or no
                            // people at all, where the book's own authorIntro text is used
                            // instead.
                            if (bookAuthors!= null && bookAuthors.authors != null && bookAuthors.authors.size() > 0) {
                                Author author = bookAuthors.authors.get(0);
                                authorHolder.mFirstAuthorName.setVisibility(View.VISIBLE);
                                authorHolder.mFirstAuthorName.setText(author.name);
                                // The first author's info and standFor go through a format string,
                                // and the text is capped at two lines.
                                authorHolder.mContent.setText(Res.getString(R.string.book_author_info_format,
                                        author.info, author.standFor));
                                authorHolder.mContent.setMaxLines(2);
                                // The extra line shows the first translator if there is one,
                                // otherwise a more-authors note when there are two or more
                                // authors; only a lone author with no translators becomes the
                                // click target.
                                if (bookAuthors.translators != null && bookAuthors.translators.size() > 0) {
                                    Author firstTranslator = bookAuthors.translators.get(0);
                                    authorHolder.mExtraContent.setVisibility(View.VISIBLE);
                                    authorHolder.mExtraContent.setText(firstTranslator.name + " (译者)");
                                } else if (bookAuthors.authors.size() >= 2) {
                                    authorHolder.mExtraContent.setVisibility(View.VISIBLE);
                                    authorHolder.mExtraContent.setText(R.string.more_authors);
                                } else {
                                    translator = author;
                                }
                            }else if (bookAuthors != null && bookAuthors.translators != null &&
                                    bookAuthors.translators.size() > 0) {
                                // With no authors, the first translator's name plus a fixed label
                                // fills the name slot while the content text is left unchanged,
                                // and that translator is linked only when exactly one translator
                                // exists.
                                Author translators = bookAuthors.translators.get(0);
                                authorHolder.mFirstAuthorName.setVisibility(View.VISIBLE);
                                authorHolder.mFirstAuthorName.setText(translators.name + " (译者)");

                                if (bookAuthors.translators.size() == 1) {
                                    translator = translators;
                                }
                            } else {
                                // With no author data, an empty authorIntro hides the whole row
                                // and returns before any click listener is set; loaded is already
                                // true, so this holder will not fetch again.
                                if (TextUtils.isEmpty(book.authorIntro)) {
                                    authorHolder.mTitle.setVisibility(View.GONE);
                                    authorHolder.mContentLayout.setVisibility(View.GONE);
                                    return;
                                } else {
                                    authorHolder.mIcon.setVisibility(View.VISIBLE);
                                    // The intro alone fills the content, so it gets four lines
                                    // instead of two.
                                    authorHolder.mContent.setMaxLines(4);
                                    authorHolder.mContent.setText(
                                            Utils.formatText(book.authorIntro));
                                }
                            }

                            // For example, one author and no translators makes translator that
                            // author, so a tap opens the author's uri; two authors leave it null,
                            // so a tap opens the authors list built from the book id.
                            if (translator != null) {
                                final String author = translator.uri;
                                authorHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.openUri(author);
                                    }
                                });
                            } else {
                                authorHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Utils.openUri(String.format("douban://talderex.com/book/%1$s/authors", ((Book) subject).id));
                                    }
                                });
                            }
                        }
                    };
                    bookAuthorsBuilder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            // This is the same closing-screen guard as in onSuccess, and in that
                            // case the callback returns false.
                            if (!(authorHolder.context instanceof Activity)
                                    || ((Activity) authorHolder.context).isFinishing()) {
                                return false;
                            }

                            // Only loading is cleared here, so loaded stays false and the next
                            // bind retries the request; the content is allowed four lines.
                            authorHolder.loading = false;
                            authorHolder.mInfoLoading.setVisibility(View.GONE);
                            authorHolder.mIcon.setVisibility(View.VISIBLE);
                            authorHolder.mContent.setMaxLines(4);
                            return true;
                        }
                    };

                    bookAuthorsBuilder.tag = authorHolder;
                    bookAuthorsBuilder.submit();
                }
            } else if (holder instanceof ChaptersInfoHolder) {
                ChaptersInfoHolder chapterHolder = (ChaptersInfoHolder) holder;
                Book book = (Book) subject;
                // Visibility is set in both branches because holders are reused: a holder hidden
                // for a book with no catalog must be shown again for one that has a catalog.
                if (TextUtils.isEmpty(book.catalog)) {
                    chapterHolder.mTitle.setVisibility(View.GONE);
                    chapterHolder.mContentLayout.setVisibility(View.GONE);
                } else {
                    chapterHolder.mTitle.setVisibility(View.VISIBLE);
                    chapterHolder.mContentLayout.setVisibility(View.VISIBLE);
                    chapterHolder.mTitle.setText(R.string.subject_item_title_book_only_chapters);
                    chapterHolder.mContent.setMaxLines(4);
                    chapterHolder.mContent.setText(book.catalog);
                    chapterHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A tap opens the book's info content page keyed by subject id, so id
                            // 123 gives a path ending /book/123/info/_content.
                            String uri = String.format("douban://partial.talderex.com/book/%1$s/info/_content", subject.id);
                            SubjectRexxarActivity.start((Activity) context, uri);
                        }
                    });
                }
            } else if (holder instanceof BookAnnotationHolder) {
                BookAnnotationHolder annotationHolder = (BookAnnotationHolder) holder;
                Book book = (Book) subject;
                // The container fills itself from the Book, so this holder does no view work of
                // its own.
                annotationHolder.container.setBook(book);
            } else if (holder instanceof BookRelativeLayoutHolder) {
                ((BookRelativeLayoutHolder)holder).bindBook((Book) subject);
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * Uses the plain subject title and links the info area to the same content page as the
     * chapters row, logging a book_intro event after starting the page.
     */
    public static class BookInfoHolder extends SubjectInfoHolder {

        public BookInfoHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected final String getTitle(Subject subject) {
            return subject.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject subject) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String infoUrl = String.format("douban://partial.talderex.com/book/%1$s/info/_content", subject.id);
                    SubjectRexxarActivity.start((Activity) context, infoUrl);
                    Tracker.trackEvent(v.getContext(), "click_subject_tag", "book_intro");
                }
            };
        }
    }

    /**
     * Holds the author row's views, bound through ButterKnife, along with the two fetch flags and
     * the context that the network callbacks check before they touch any view.
     */
    public static class AuthorInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.first_author_name)
        TextView mFirstAuthorName;

        @BindView(R.id.content)
        TextView mContent;

        @BindView(R.id.info_loading)
        TextView mInfoLoading;

        @BindView(R.id.extra_content)
        TextView mExtraContent;

        @BindView(R.id.icon)
        View mIcon;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.content_layout)
        RelativeLayout mContentLayout;

        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        /**
         * Both flags start false and are changed only by the author-row bind logic and its
         * callbacks in BookAdapter.
         */
        boolean loaded;
        boolean loading;
        protected Context context;

        public AuthorInfoHolder(Context context, View itemView) {
            super(itemView);
            loaded = false;
            loading = false;
            // ButterKnife.bind fills the annotated fields from itemView by id and must run before
            // any of those fields are read.
            ButterKnife.bind(this, itemView);
            this.context = context;
        }
    }

    /**
     * Holds the chapters row's views, which come from the shared base-info layout; the title text
     * is set on bind rather than taken from the layout.
     */
    public static class ChaptersInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView mContent;

        @BindView(R.id.content_layout)
        RelativeLayout mContentLayout;

        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        @BindView(R.id.title)
        TextView mTitle;

        protected Context context;

        public ChaptersInfoHolder(Context context, View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.context = context;
        }
    }

    public static class BookAnnotationHolder extends RecyclerView.ViewHolder {
        BookAnnotationContainer container;

        /**
         * The item view is the container itself, so the constructor only casts it, and any other
         * view type throws ClassCastException.
         */
        public BookAnnotationHolder(View itemView) {
            super(itemView);
            container = (BookAnnotationContainer) itemView;
        }
    }

    /**
     * Adds a series entrance to the superclass's content when the book belongs to a series.
     */
    public static class BookRelativeLayoutHolder extends RelativeLayoutHolder {

        public BookRelativeLayoutHolder(Context context, View itemView) {
            super(context, itemView);
        }

        public final void bindBook(final Book subject) {
            // The superclass binding runs first, and the series view goes into its mInsertLayout.
            super.bind(subject);
            if (subject.bookSeries != null) {
                final BookSeries series = subject.bookSeries;
                // The view is inflated with attachToRoot false so that it takes layout params from
                // mInsertLayout, and it is added explicitly once every field is set.
                final View seriesEntrance = LayoutInflater.from(context).inflate(R.layout.view_book_series, mInsertLayout, false);
                ImageView cover = (ImageView) seriesEntrance.findViewById(R.id.series_cover_url);
                View divider1 = seriesEntrance.findViewById(R.id.divider1);
                View divider2 = seriesEntrance.findViewById(R.id.divider2);
                TextView seriesName = (TextView) seriesEntrance.findViewById(R.id.series_name);
                TextView publisher = (TextView) seriesEntrance.findViewById(R.id.series_publisher);
                TextView count = (TextView) seriesEntrance.findViewById(R.id.series_count);
                ImageLoaderManager.getInstance().load(subject.picture.normal).into(cover, null);
                seriesName.setText(series.title);
                // headerBgColor is expected as six hex digits with no '#'. Putting two hex digits
                // in front forms an #AARRGGBB string, so a color of 336699 gives #b2336699 and
                // #66336699: the same hue at alpha 178 and 102 out of 255.
                divider1.setBackgroundColor(Color.parseColor("#b2" + subject.headerBgColor));
                divider2.setBackgroundColor(Color.parseColor("#66" + subject.headerBgColor));
                publisher.setText(series.publisherBasic);
                // The count text comes from a format string filled with totalNumber.
                count.setText(Res.getString(R.string.book_series_count, series.totalNumber));
                seriesEntrance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is logged with the book id before the series uri opens.
                        trackSeriesClick(subject.id);
                        Utils.openUri(series.uri);
                    }
                });
                mInsertLayout.addView(seriesEntrance);
            }
        }

        protected final void trackSeriesClick(String subjectId) {
            // The extras are sent as a JSON string holding subject_id; if put throws, the stack
            // trace is printed and no event is sent.
            JSONObject extrasJson = new JSONObject();
            try {
                extrasJson.put("subject_id", subjectId);
                Tracker.trackEvent(context, "click_series", extrasJson.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
