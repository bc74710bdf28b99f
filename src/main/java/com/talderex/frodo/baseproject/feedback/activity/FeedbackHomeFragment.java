/*
 * Builds the feedback home screen from two parts: a hot-question view that loads itself, and a
 * category list filled from a server request. Each category becomes a row with icon, title and
 * description. Tapping a row opens a feedback URI carrying that category's id and encoded title.
 * An empty response or an error hides the category list.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.FeedbackHotQuestionView;
import com.talderex.frodo.baseproject.feedback.model.FeedbackCategories;
import com.talderex.frodo.baseproject.feedback.model.FeedbackCategory;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class FeedbackHomeFragment extends BaseFragment {

    @BindView(R.id.hot_question_layout)
    FeedbackHotQuestionView mFeedbackHotQuestionView;
    @BindView(R.id.category_list)
    LinearLayout mCategoryList;

    /**
     * The arguments bundle is empty; the fragment needs no parameters.
     */
    public static FeedbackHomeFragment newInstance() {
        FeedbackHomeFragment fragment = new FeedbackHomeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feedback_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        HttpRequest.Builder builder = BaseApi.getFeedbackCategories("");
        builder.listener = new Listener<FeedbackCategories>() {
            @Override
            public void onSuccess(FeedbackCategories feedbackCategories) {
                // The response may arrive after the fragment has been detached, when getActivity
                // and the views are no longer usable.
                if (!isAdded()) {
                    return;
                }
                // A null response, null items or zero items all hide the list rather than leaving
                // an empty section.
                if (feedbackCategories == null || feedbackCategories.items == null || feedbackCategories.items.size() <= 0) {
                    mCategoryList.setVisibility(View.GONE);
                    return;
                }
                mCategoryList.setVisibility(View.VISIBLE);
                // Rows are appended in response order; the list is not cleared first, so it relies
                // on a freshly inflated view for each request.
                for (FeedbackCategory category : feedbackCategories.items) {
                    View item = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_feedback_category, null);
                    TextView title = item.findViewById(R.id.title);
                    TextView desc = item.findViewById(R.id.desc);
                    ImageView icon = item.findViewById(R.id.icon);
                    ImageLoaderManager.load(category.icon).into(icon, null);
                    title.setText(category.title);
                    desc.setText(category.desc);
                    item.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title is URI-encoded so spaces and symbols survive in the query;
                            // for example, "Account & login" becomes "Account%20%26%20login".
                            Utils.openUriWithFallback(getActivity(), "douban://talderex.com/feedback?qtype_id=" + category.id +"&title=" + Uri.encode(category.title));
                        }
                    });
                    mCategoryList.addView(item);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // The same detachment check as on success, before touching the views.
                if (!isAdded()) {
                    return false;
                }
                mCategoryList.setVisibility(View.GONE);
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);

        mFeedbackHotQuestionView.loadHotQuestions(null);
    }
}
