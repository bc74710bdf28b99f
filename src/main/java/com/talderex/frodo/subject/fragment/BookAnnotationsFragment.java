/*
 * Shows a paged list of annotations for one book subject, using the subject URI and sort order
 * given as arguments. loadData requests 20 items at a time from SubjectApi. It uses page both as
 * the "first page" flag and as the next offset, fills a header with the total count, and drives
 * the footer for the empty, end-of-list and error states. Between onCreate and onDestroy the
 * fragment listens on BusProvider. A removal event with a uri drops the matching row, and a saved
 * annotation for this subject reloads the list from the start. Rows are drawn by the inner
 * AnnotationAdapter through ViewHolder.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.BookAnnotationActivity;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.BookAnnotations;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class BookAnnotationsFragment extends BaseListFragment<BookAnnotation> {
    /**
     * Both values come from the arguments that newInstance sets. loadData parses subjectUri on
     * every request.
     */
    private String subjectUri;
    private String subjectOrderBy;
    /**
     * These are set in onPrepareAdapter. The success handler in loadData writes into them, so they
     * must exist before any response arrives.
     */
    public TextView totalCountView;
    public ImageView dividerView;

    public static BookAnnotationsFragment newInstance(String uri, String orderBy) {
        Bundle args = new Bundle();
        args.putString("subject_uri", uri);
        args.putString("subject_order_by", orderBy);
        BookAnnotationsFragment f = new BookAnnotationsFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subjectUri = getArguments().getString("subject_uri");
            subjectOrderBy = getArguments().getString("subject_order_by");
        }
        // Registration lasts from onCreate to onDestroy, not just while the view exists.
        BusProvider.getInstance().register(this);
    }

    @Override
    protected final void onPrepareAdapter() {
        super.onPrepareAdapter();
        // The footer shows this same string when a response leaves the list empty.
        mEmptyView.title = getString(R.string.empty_book_annotations);
        // The header with the total count and divider is added once here. loadData writes into
        // these views on every response.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_book_annotations_header, mListView, false);
        totalCountView = view.findViewById(R.id.total_count);
        dividerView = view.findViewById(R.id.divider_line);
        mListView.addHeaderView(view);
        mListView.setDivider(null);
        mListView.setBackgroundColor(Res.getColor(R.color.white));
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles two bus events by id. One carries a "uri" and removes the matching row. The other,
     * with rich_edit_type "annotation", reloads this list when the saved annotation belongs to
     * this subject.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event != null && event.eventId == 5140) {
            String uri = event.data.getString("uri");
            if (!TextUtils.isEmpty(uri)) {
                // The cast relies on createAdapter always returning an AnnotationAdapter.
                AnnotationAdapter adapter = (AnnotationAdapter) this.adapter;
                for (BookAnnotation review : adapter.getAllItems()) {
                    if (TextUtils.equals(review.uri, uri)) {
                        // Only the first row with that uri is removed, and the loop stops right
                        // after the removal.
                        adapter.remove(review);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        } else if (event != null && event.eventId == 1062) {
            String type = event.data.getString("rich_edit_type");
            if (TextUtils.equals(type, "annotation")) {
                BookAnnotation result = event.data.getParcelable("rich_edit_result");
                if (result != null && result.subject != null) {
                    if (!TextUtils.isEmpty(subjectUri)) {
                        Uri uri = Uri.parse(subjectUri);
                        String id = uri.getLastPathSegment();
                        // A tab that has not been shown yet has no list, so it loads its annotations
                        // when it is shown.
                        if (TextUtils.equals(id, result.subject.id) && adapter != null) {
                            loadData(0);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final BaseArrayAdapter<BookAnnotation> createAdapter() {
        return new AnnotationAdapter(getActivity());
    }

    @Override
    protected final void loadData(final int start) {
        // A fetch from 0 resets page, so the response replaces the list instead of appending to
        // it.
        if (start == 0) {
            page = 0;
        }

        // hasMore stays false while the request is in flight. It becomes true only when a page
        // arrives with items.
        hasMore = false;
        // The null argument is passed through as is. 20 is the page size, so the offset moves in
        // steps of the returned count.
        HttpRequest.Builder<BookAnnotations> builder = SubjectApi.getBookAnnotations(
                Uri.parse(subjectUri).getPath(),
                null, subjectOrderBy, start, 20);
        builder.listener = new Listener<BookAnnotations>() {
            @Override
            public void onSuccess(BookAnnotations result) {
                // A response that arrives after the fragment is detached is dropped, because the
                // resource lookups and views below need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                stopRefreshing();
                // page is 0 only for a first-page load, so only that load clears old items.
                if (page == 0) {
                    adapter.clear();
                }

                // The header count is the server's total, not the number of rows loaded so far.
                totalCountView.setText(Res.getString(R.string.book_annotations_total_count, result.total));
                dividerView.setVisibility(View.VISIBLE);
                if (result.annotations != null && result.annotations.size() > 0) {
                    adapter.addAll(result.annotations);
                    // The next offset is start plus count. For example, start 0 and count 20 give
                    // 20. Because page is now non-zero, later responses append instead of
                    // clearing.
                    page = result.start + result.count;
                    footerView.hide();
                    hasMore = true;
                } else {
                    // On an empty page, the footer shows the empty text when no rows exist at all.
                    // Otherwise the footer is hidden, since the list has simply reached its end.
                    if (adapter.getCount() == 0) {
                        footerView.showText(R.string.empty_book_annotations, null);
                    } else {
                        footerView.hide();
                    }
                    hasMore = false;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // The retry footer is offered only while attached. Tapping it repeats the request
                // with the same start offset and shows progress.
                if (isAdded()) {
                    footerView.showText(getString(R.string.error_click_to_retry, error.errString), new FooterView.CallBack() {
                        @Override
                        public void callBack(View footView) {
                            loadData(start);
                            footerView.showProgress();
                        }
                    });
                }
                return false;
            }
        };
        builder.submit();
    }

    /**
     * This is an inner class so that row clicks can use the fragment's getActivity.
     */
    public class AnnotationAdapter extends BaseArrayAdapter<BookAnnotation> {
        public AnnotationAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(final BookAnnotation item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_book_annotation, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The header line has four cases. With both page and chapter, it shows the page,
            // divider and chapter. With the page only, it shows the page. With the chapter only,
            // it shows the chapter. With neither, all three are hidden. Each branch sets all three
            // visibilities because rows are recycled.
            if (item.page > 0 && !TextUtils.isEmpty(item.chapter)) {
                holder.mPageTitle.setVisibility(View.VISIBLE);
                holder.mTitleDivider.setVisibility(View.VISIBLE);
                holder.mChapterTitle.setVisibility(View.VISIBLE);
                holder.mPageTitle.setText(Res.getString(R.string.book_annotation_page_title, item.page));
                holder.mChapterTitle.setText(item.chapter);
            } else if (item.page > 0) {
                holder.mPageTitle.setVisibility(View.VISIBLE);
                holder.mTitleDivider.setVisibility(View.GONE);
                holder.mChapterTitle.setVisibility(View.GONE);
                holder.mPageTitle.setText(Res.getString(R.string.book_annotation_page_title, item.page));
            } else if (!TextUtils.isEmpty(item.chapter)) {
                holder.mPageTitle.setVisibility(View.GONE);
                holder.mTitleDivider.setVisibility(View.GONE);
                holder.mChapterTitle.setVisibility(View.VISIBLE);
                holder.mChapterTitle.setText(item.chapter);
            } else {
                holder.mPageTitle.setVisibility(View.GONE);
                holder.mTitleDivider.setVisibility(View.GONE);
                holder.mChapterTitle.setVisibility(View.GONE);
            }

            // The abstract is trimmed, so whitespace-only text becomes "" and counts as no text
            // below.
            String text = "";
            if (!TextUtils.isEmpty(item.abstractString)) {
                text = item.abstractString.trim();
            }

            // With text, an image goes into the small mImage next to the content. An image without
            // text uses mLargeImage instead. Each branch sets the visibility of all three views.
            if (!TextUtils.isEmpty(text) && item.image != null) {
                holder.mImage.setVisibility(View.VISIBLE);
                holder.mLargeImage.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.VISIBLE);
                holder.mContent.setText(text);
                ImageLoaderManager.getInstance().load(item.image.large).tag(this).into(holder.mImage, null);
            } else if (!TextUtils.isEmpty(text)) {
                holder.mImage.setVisibility(View.GONE);
                holder.mLargeImage.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.VISIBLE);
                holder.mContent.setText(text);
            } else if (item.image != null) {
                holder.mLargeImage.setVisibility(View.VISIBLE);
                holder.mImage.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.GONE);
                ImageLoaderManager.getInstance().load(item.image.large).tag(this).into(holder.mLargeImage, null);
            } else {
                holder.mLargeImage.setVisibility(View.GONE);
                holder.mImage.setVisibility(View.GONE);
                holder.mContent.setVisibility(View.GONE);
            }

            // Without an author, both the avatar and the name are hidden.
            if (item.author != null) {
                holder.mAvatar.setVisibility(View.VISIBLE);
                holder.mName.setVisibility(View.VISIBLE);
                ImageLoaderManager.loadAvatar(item.author.avatar, item.author.gender)
                        .resizeDimen(R.dimen.avatar_review_small, R.dimen.avatar_review_small)
                        .centerCrop()
                        .into(holder.mAvatar, null);
                holder.mName.setText(item.author.name);
            } else {
                holder.mAvatar.setVisibility(View.GONE);
                holder.mName.setVisibility(View.GONE);
            }

            // The rating bar is shown whenever a rating object exists, whatever its value.
            if (item.rating != null) {
                holder.mRatingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(holder.mRatingBar, item.rating);
            } else {
                holder.mRatingBar.setVisibility(View.GONE);
            }

            holder.mCreateTime.setText(TimeUtils.formatDate(item.createTime, TimeUtils.DATE_FORMAT));
            // The like count is shown as a plain number, including 0.
            holder.mLikeCount.setText(String.valueOf(item.likersCount));

            // The click is set on mItemLayout rather than on the whole row view, and it opens the
            // annotation by its uri.
            holder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BookAnnotationActivity.start(getActivity(), item.uri);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds the views of item_list_book_annotation, bound once per inflated row and then reused
     * through the row's tag.
     */
    public static class ViewHolder {
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.name)
        TextView mName;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.page_title)
        TextView mPageTitle;
        @BindView(R.id.like_count)
        TextView mLikeCount;
        @BindView(R.id.chapter_title)
        TextView mChapterTitle;
        @BindView(R.id.title_divider)
        View mTitleDivider;
        @BindView(R.id.content)
        TextView mContent;
        @BindView(R.id.image)
        ImageView mImage;
        @BindView(R.id.large_image)
        ImageView mLargeImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
