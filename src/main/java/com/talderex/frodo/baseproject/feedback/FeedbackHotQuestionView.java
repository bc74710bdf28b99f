/*
 * Custom FrameLayout that inflates a progress bar and an empty list container. On loadHotQuestions
 * it fetches hot feedback questions for a track type and appends one tappable title row per
 * result. The progress bar shows while the request is pending and is hidden on either outcome, and
 * tapping a row opens that question's uri.
 */
package com.talderex.frodo.baseproject.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.model.FeedbackHotQuestion;
import com.talderex.frodo.baseproject.feedback.model.FeedbackHotQuestions;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

public class FeedbackHotQuestionView extends FrameLayout {
    @BindView(R.id.progress_bar1)
    ProgressBar mProgressBar;
    @BindView(R.id.question_list)
    LinearLayout mQuestionList;

    public FeedbackHotQuestionView(Context context) {
        super(context);
        setup(context);
    }

    public FeedbackHotQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    protected void setup(Context context) {
        // Inflating with attach set to true and binding the result fills mProgressBar and
        // mQuestionList, which loadHotQuestions needs, so setup runs in both constructors.
        ButterKnife.bind(this,
                LayoutInflater.from(context).inflate(R.layout.view_feedback_hot_queston, this, true));
    }

    /**
     * Rows are only appended, never cleared, so calling this twice lists the questions twice when
     * both requests succeed.
     */
    public final void loadHotQuestions(String trackType) {
        mProgressBar.setVisibility(VISIBLE);
        HttpRequest.Builder<FeedbackHotQuestions> builder = BaseApi.getHotQuestions(trackType);
        builder.listener = new Listener<FeedbackHotQuestions>() {
            @Override
            public void onSuccess(FeedbackHotQuestions questions) {
                mProgressBar.setVisibility(GONE);
                // A null response, null items or an empty list leaves the container empty and only
                // hides the spinner.
                if (questions != null && questions.items != null && questions.items.size() > 0) {
                    for (final FeedbackHotQuestion question : questions.items) {
                        View item = LayoutInflater.from(getContext()).inflate(R.layout.item_list_feedback_hotquestion, null);
                        TextView title = (TextView) item.findViewById(R.id.title);
                        title.setText(question.title);
                        // The final loop variable lets each row's listener keep its own question.
                        item.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Utils.openUri(question.uri);
                            }
                        });
                        mQuestionList.addView(item);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                mProgressBar.setVisibility(GONE);
                return false;
            }
        };
        HttpRequest request = builder.build();
        // The request is submitted through the shared FrodoApi instance; both listeners run later
        // and touch this view's fields.
        FrodoApi.getInstance().submit(request);
    }

}
