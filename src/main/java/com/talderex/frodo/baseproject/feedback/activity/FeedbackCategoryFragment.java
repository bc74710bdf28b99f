/*
 * Shows one feedback question type. The qtype_id and title arrive as fragment arguments. The
 * category list is fetched from the API and drawn as one inflated row per category, and a
 * hot-questions view and a post button are wired with the same qtype_id. Tapping a category opens
 * a feedback URI with that category's id and title, the same query shape the feedback activity
 * reads; tapping post opens the post URI. Both request callbacks check isAdded before touching
 * views, since a response can arrive after the fragment has left its activity.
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

public class FeedbackCategoryFragment extends BaseFragment {

    @BindView(R.id.hot_question_layout)
    FeedbackHotQuestionView mFeedbackHotQuestionView;

    @BindView(R.id.category_list)
    LinearLayout mCategoryList;

    @BindView(R.id.post_layout)
    LinearLayout mPost;

    /**
     * These empty defaults are overwritten in onCreate from the arguments, and either can become
     * null if a null was passed in; that is why the post URI guards the title.
     */
    String qtypeId = "";
    String categoryTitle = "";


    /**
     * The values go into the arguments Bundle rather than fields, so they are restored when the
     * system recreates the fragment.
     */
    public static FeedbackCategoryFragment newInstance(String qTypeId, String title) {
        FeedbackCategoryFragment fragment = new FeedbackCategoryFragment();
        Bundle args = new Bundle();
        args.putString("qtype_id", qTypeId);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects construction through newInstance, which always sets the arguments Bundle.
        qtypeId = getArguments().getString("qtype_id");
        categoryTitle = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_categories, container, false);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);

        // The request is built, given its callbacks, then submitted. The fetch runs on each view
        // creation.
        HttpRequest.Builder<FeedbackCategories> builder = BaseApi.getFeedbackCategories(qtypeId);
        builder.listener = new Listener<FeedbackCategories>() {
            @Override
            public void onSuccess(FeedbackCategories feedbackCategories) {
                // The response may land after the fragment is detached; returning early keeps it
                // away from views and from a null getActivity().
                if (!isAdded()) {
                    return;
                }

                // A null response, a null list and an empty list all hide the category section.
                if (feedbackCategories == null
                        || feedbackCategories.items == null
                        || feedbackCategories.items.size() <= 0) {
                    mCategoryList.setVisibility(View.GONE);
                } else {
                    mCategoryList.setVisibility(View.VISIBLE);
                    // Rows are appended to the container in the order the response lists them.
                    for (final FeedbackCategory category : feedbackCategories.items) {
                        View categoryView = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_feedback_category, null);
                        TextView title = categoryView.findViewById(R.id.title);
                        TextView desc = categoryView.findViewById(R.id.desc);
                        ImageView icon = categoryView.findViewById(R.id.icon);
                        ImageLoaderManager.load(category.icon).into(icon, null);
                        title.setText(category.title);
                        desc.setText(category.desc);
                        categoryView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The title is URI-encoded so characters such as spaces or &
                                // cannot break the query; for example, "A&B" becomes "A%26B". The
                                // id is appended unencoded.
                                String uri = "douban://talderex.com/feedback?qtype_id="
                                        + category.id
                                        + "&title=" + Uri.encode(category.title);
                                Utils.openUriWithFallback(getActivity(), uri);
                            }
                        });
                        mCategoryList.addView(categoryView);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Same attach guard as the success path.
                if (!isAdded()) {
                    return false;
                }

                // A failed fetch hides the category section, just as an empty result does. The hot
                // questions and the post button are unaffected.
                mCategoryList.setVisibility(View.GONE);
                return false;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);

        // Hot questions are loaded by the view itself, separately from the category request above.
        mFeedbackHotQuestionView.loadHotQuestions(qtypeId);
        mPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This URI names the title qtype_title, unlike the title parameter in the category
                // links. A null title is sent as an empty string.
                String uri = "douban://talderex.com/feedback/post?qtype_id="
                        + qtypeId + "&qtype_title=" + Uri.encode(categoryTitle == null ? "" : categoryTitle);
                Utils.openUriWithFallback(getActivity(), uri);
            }
        });
    }
}
