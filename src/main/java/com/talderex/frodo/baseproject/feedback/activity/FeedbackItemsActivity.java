/*
 * Shows a paged list of feedback questions fetched from the server and opens a question's detail
 * screen when a row is tapped. onCreate sets up the toolbar, adapter and empty view, then requests
 * the first page. Later pages are requested when the endless list asks for more, with loadedCount
 * as the offset. A successful response appends rows and decides whether more pages remain, while a
 * failure shows an error only if nothing is listed yet. Between onCreate and onDestroy, bus events
 * can bump a visible question's comment count.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestion;
import com.talderex.frodo.baseproject.feedback.model.FeedbackQuestions;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class FeedbackItemsActivity extends BaseActivity implements EmptyView.OnRefreshListener {
    @BindView(R.id.list)
    EndlessRecyclerView mListView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    private QuestionAdapter questionAdapter;
    /**
     * Offset of the next page: the running sum of the count values from successful responses,
     * reset to 0 on create and on refresh.
     */
    private int loadedCount;

    public static void launch(Activity context, String pageUri) {
        Intent intent = new Intent(context, FeedbackItemsActivity.class);
        intent.putExtra("page_uri", pageUri);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewLayoutResource(R.layout.activity_feedback_items);
        // Binding must come before any use of mListView or mEmptyView, which stay null until
        // ButterKnife fills them.
        ButterKnife.bind(this);
        setSupportActionBar(mToolBar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.title_feedback_items);
        }

        loadedCount = 0;
        questionAdapter = new QuestionAdapter(this);
        mListView.setAdapter(questionAdapter);

        mEmptyView.setTitle(R.string.feedback_no_lastest_question);
        mEmptyView.hide();

        // Each time the endless list reaches its end it fetches the next page from the current
        // offset.
        mListView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView page) {
                loadQuestions();
            }
        };
        mEmptyView.setRefreshListener(this);
        loadQuestions();

        // Registration pairs with the unregister in onDestroy; between them onEvent receives bus
        // events.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onRefreshClick() {
        // Retrying from the empty or error view restarts paging at offset 0.
        loadedCount = 0;
        loadQuestions();
    }

    final void loadQuestions() {
        mListView.reset();
        // Asks for up to 10 questions starting at loadedCount, for example offset 20 after two
        // full pages.
        HttpRequest.Builder<FeedbackQuestions> request = BaseApi.getFeedbackQuestions(loadedCount, 10);
        request.listener = new Listener<FeedbackQuestions>() {
            @Override
            public void onSuccess(FeedbackQuestions o) {
                // The empty state appears only when the server reports zero questions and the
                // adapter holds none; this returns before the offset or paging state changes.
                if (o.total == 0 && questionAdapter.getDataCount() == 0) {
                    mListView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.showEmpty();
                    return;
                }
                mListView.setVisibility(View.VISIBLE);
                mEmptyView.hide();
                if (o != null && o.items != null) {
                    questionAdapter.addAll2(o.items);
                }
                // The offset advances by the count the server reports, not by the size of items.
                loadedCount += o.count;
                mListView.onLoadComplete();
                // Paging stops once the offset reaches the total: with total 25, pages of 10, 10
                // and 5 give offsets 10, 20 and 25, so only the third response turns hasMore off.
                if (loadedCount >= o.total) {
                    mListView.setHasMore(false);
                } else {
                    mListView.setHasMore(true);
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // With rows already shown, a failed page keeps the list visible instead of
                // replacing it with the error view.
                if (questionAdapter.getDataCount() == 0) {
                    mEmptyView.setVisibility(View.VISIBLE);
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                    mListView.setVisibility(View.GONE);
                }
                if (BaseProjectModuleApplication.debugMode) {
                    Log.v("EndlessRecyclerView", "onComplete()");
                }
                // Loading is switched off on failure as well, since onLoadComplete runs only on
                // success.
                mListView.setLoadingState(false);
                return false;
            }
        };
        FrodoApi.getInstance().submit(request.build());
    }

    public void onEvent(BusProvider.BusEvent event) {
        if (event == null) return;

        // For events of type 1054 the extras carry the question id under the key id.
        if (event.type == 1054) {
            String questionId = event.extras.getString("id");

            LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();

            // Scans only positions from layoutManager.findFirstVisibleItemPosition() to layoutManager.findLastVisibleItemPosition(), capped at the last
            // data index. A matching question outside that range is not updated.
            for (int i = layoutManager.findFirstVisibleItemPosition(); i <= Math.min(layoutManager.findLastVisibleItemPosition(), questionAdapter.getDataCount() - 1); i++) {
                final FeedbackQuestion question = questionAdapter.getItem(i);
                if (question != null && question.id.equals(questionId)) {
                    // The count is raised locally without a request, and the whole adapter is
                    // refreshed so the visible row redraws; break stops after the first match.
                    question.commentCount += 1;
                    questionAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before the superclass teardown stops bus events from reaching a destroyed
        // activity.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Row holder whose four views are filled by ButterKnife.bind through the matching
     * QuestionHolder binding class.
     */
    static final class QuestionHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item)
        RelativeLayout mItem;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.update_time)
        TextView updateTime;

        @BindView(R.id.comment_count)
        TextView commentCount;

        public QuestionHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Adapter over the loaded FeedbackQuestion rows; every row uses one layout and one holder type
     * whatever the viewType.
     */
    class QuestionAdapter extends RecyclerArrayAdapter<FeedbackQuestion, RecyclerView.ViewHolder> {
        public QuestionAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_list_feedback_question, parent, false);
            return new QuestionHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            FeedbackQuestion question = getItem(position);
            QuestionHolder itemHolder = (QuestionHolder) holder;
            final Context context = this.context;

            itemHolder.title.setText(question.title);
            itemHolder.commentCount.setText(String.valueOf(question.commentCount));
            itemHolder.updateTime.setText(Res.getFormattedString(R.string.feedback_question_update_time, TimeUtils.formatTimeSmart(question.updateTime, TimeUtils.dateFormat)));
            itemHolder.mItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs the adapter's context to be an Activity; onCreate builds the
                    // adapter with this activity, so the cast holds.
                    FeedbackDetailActivity.startWithQuestion((Activity) context, question);
                }
            });
        }
    }

}
