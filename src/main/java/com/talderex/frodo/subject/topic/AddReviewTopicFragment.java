/*
 * Lets the user pick one review, fetched by SubjectApi.getMyReviews, to attach to a topic.
 * onCreate derives topicPath from the subject URI, taken from the arguments or from saved state,
 * and closes the activity when there is none. onViewCreated then loads the subject and calls
 * initViews once it arrives. loadPage fetches reviews 20 at a time into ReviewAdapter, tracking
 * the offset in start. The title, subtitle and empty-text getters read subject, so they need it
 * loaded first.
 */
package com.talderex.frodo.subject.topic;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.topic.AbstractTopicFragment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;

public class AddReviewTopicFragment extends AbstractTopicFragment {
    /**
     * Set only by a successful loadSubject. Until then it is null and the subject-dependent
     * getters below would throw.
     */
    private LegacySubject subject;
    private String subjectUri;
    private String topicPath;

    public static AddReviewTopicFragment newInstance(String topicId, String topicName, String subjectUri) {
        AddReviewTopicFragment fragment = new AddReviewTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("topic_id", topicId);
        bundle.putString("topic_name", topicName);
        bundle.putString("subject_uri", subjectUri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the URI from the arguments; recreation reads the value
        // onSaveInstanceState stored.
        if (savedInstanceState == null) {
            this.subjectUri = getArguments().getString("subject_uri");
        } else {
            this.subjectUri = savedInstanceState.getString("subject_uri");
        }
        if (this.subject != null) {
            this.subjectUri = this.subject.uri;
            this.topicPath = Uri.parse(this.subject.uri).getPath();
        } else if (this.subjectUri != null) {
            this.topicPath = Uri.parse(this.subjectUri).getPath();
        }
        // With no path neither request can be built, so the host activity is closed.
        if (TextUtils.isEmpty(this.topicPath)) {
            getActivity().finish();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (this.subject != null) {
            initViews();
        } else if (this.topicPath != null) {
            // The subject has not been fetched yet, so a loading state is shown until loadSubject
            // succeeds or reports an error.
            showLoading();
            loadSubject();
        }
    }

    private void loadSubject() {
        HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(this.topicPath);
        builder.listener = new Listener<LegacySubject>() {
            @Override
            public void onSuccess(LegacySubject subject) {
                AddReviewTopicFragment.this.subject = subject;
                AddReviewTopicFragment.this.initViews();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Errors are shown only while attached, because showError needs the fragment's
                // views.
                if (AddReviewTopicFragment.this.isAdded()) {
                    AddReviewTopicFragment.this.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        };
        builder.submit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("subject_uri", this.subjectUri);
    }

    @Override
    public final void loadPage(final int startPosition) {
        this.mRecyclerView.showFooterLoading();
        // The requested offset is recorded before the request so the callback can tell a first
        // page from a later one.
        this.start = startPosition;
        FrodoApi.getInstance().submit(SubjectApi.getMyReviews(this.topicPath, startPosition, 20, getRequestSource(), new Listener<ReviewList>() {
            @Override
            public void onSuccess(ReviewList reviews) {
                if (AddReviewTopicFragment.this.isAdded() && reviews != null && reviews.reviews != null) {
                    // A load from 0, such as a refresh, replaces the list instead of appending to
                    // it.
                    if (AddReviewTopicFragment.this.start == 0) {
                        AddReviewTopicFragment.this.adapter.clear2();
                    }
                    // start advances by the number of reviews actually returned. With a total of
                    // 45 and pages of 20, start goes 20, 40, 45, and the last update passes false
                    // because 45 is not greater than 45.
                    AddReviewTopicFragment.this.start = AddReviewTopicFragment.this.start + reviews.reviews.size();
                    AddReviewTopicFragment.this.adapter.addAll2(reviews.reviews);
                    AddReviewTopicFragment.this.updateViews(reviews.total > AddReviewTopicFragment.this.start);
                }
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (AddReviewTopicFragment.this.isAdded()) {
                    AddReviewTopicFragment.this.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                return true;
            }
        }));
    }

    @Override
    public final RecyclerArrayAdapter createAdapter() {
        return new ReviewAdapter(getActivity());
    }

    @Override
    public final String getTopicTitle() {
        // The review kind name is derived from the subject type and inserted into the title
        // string.
        return getString(R.string.add_subject_review_to_topic, new Object[]{ReviewUtils.getReviewName(this.subject.type)});
    }

    @Override
    public final String getTopicSubTitle() {
        return this.subject.title;
    }

    @Override
    public final String getEmptyText() {
        // Fills the empty message with the subject type's title and that type's review name.
        return getString(R.string.has_not_write_content, new Object[]{getString(Utils.getTypeTitleResId(this.subject.type)), ReviewUtils.getReviewName(this.subject.type)});
    }

    @Override
    public final void onActionClick() {
        // Hands the subject and this topic's id and name to the review screen, then finishes so
        // back does not return to this picker.
        SubjectMockUtils.openSubjectReview(getActivity(), this.subject, this.topicId, this.topicName);
        getActivity().finish();
    }

    @Override
    public void onRefreshClick() {
        // If the subject never loaded, it is fetched again first. Otherwise reviews reload from
        // offset 0, which clears the list.
        if (this.subject == null) {
            loadSubject();
        } else {
            loadPage(0);
        }
    }

    @Override
    public final String getRequestSource() {
        // Passed to getMyReviews with each page request.
        return "review";
    }

    class ReviewAdapter extends RecyclerArrayAdapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            final AbstractTopicFragment.ItemHolder holder = (AbstractTopicFragment.ItemHolder) viewHolder;
            final Review review = (Review) getItem(holder.getAdapterPosition());
            holder.title.setText(review.title);
            // only the date part of the creation time
            holder.time.setText(review.createTime.substring(0, Math.min(10, review.createTime.length())));
            if (review.topic != null) {
                // reviews already attached to a topic cannot be picked
                holder.title.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
                holder.check.setVisibility(View.INVISIBLE);
                holder.topic.setVisibility(View.VISIBLE);
                // Reviews are matched to this topic by name, not by id.
                if (TextUtils.equals(review.topic.name, AddReviewTopicFragment.this.topicName)) {
                    holder.topic.setText(R.string.belong_this_topic);
                } else {
                    holder.topic.setText(R.string.belong_other_topics);
                }
                // Holders are recycled, so a click listener from an earlier selectable row is
                // removed, and the return skips the selectable setup.
                holder.itemView.setOnClickListener(null);
                return;
            }
            // These reset colour and visibility that a recycled holder may still carry from a
            // topic-attached row.
            holder.title.setTextColor(Res.getColor(R.color.douban_gray));
            holder.check.setVisibility(View.VISIBLE);
            holder.topic.setVisibility(View.GONE);
            // The checked state comes from checkedId, so after scrolling only the row whose id
            // matches shows as checked.
            holder.check.setChecked(TextUtils.equals(AddReviewTopicFragment.this.checkedId, review.id));
            holder.check.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The box is marked at once and the id passed to checkItem. A tap on the row
                    // does the same below.
                    holder.check.setChecked(true);
                    AddReviewTopicFragment.this.checkItem(review.id);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    holder.check.setChecked(true);
                    AddReviewTopicFragment.this.checkItem(review.id);
                }
            });
        }

        public ReviewAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated against parent for correct layout params, but not attached, since
            // RecyclerView adds the view itself.
            View view = LayoutInflater.from(context).inflate(R.layout.item_add_topic_content, parent, false);
            return new AbstractTopicFragment.ItemHolder(view);
        }
    }
}
