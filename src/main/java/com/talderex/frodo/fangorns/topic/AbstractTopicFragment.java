/*
 * Lists the user's contents in a paged list, lets one of them be checked, and posts the checked id
 * to the topic. onCreate restores topicId, topicName and checkedId from saved state or else from
 * the arguments. onViewCreated binds the views and their clicks, and initViews, which needs those
 * views, fills in the titles, builds the subclass's adapter and asks for page 0. Later pages ask
 * for loadPage(start); this class never moves start itself. Subclasses report each page through
 * updateViews or showError, and checkItem keeps the single checked id that addToTopic sends.
 */
package com.talderex.frodo.fangorns.topic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

/**
 * Picks one of the user's own contents (a note, a review...) and adds it to a gallery topic.
 * Subclasses load the pages of contents into the list and say what they are; the picked id is
 * checkedId, and "done" adds it to the topic as getRequestSource() kind.
 */
public abstract class AbstractTopicFragment extends BaseFragment {

    protected String topicId;
    protected String topicName;
    protected int start;
    protected String checkedId;
    protected RecyclerArrayAdapter adapter;

    protected EndlessRecyclerView mRecyclerView;
    protected TextView mTitle;
    protected TextView mSubTitle;
    protected TextView mDone;
    protected View mEmptyContainer;
    protected TextView mEmptyText;
    protected TextView mAction;
    protected TextView mErrorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state wins over the arguments, so an item checked before the fragment was
        // recreated stays checked; with neither present, all three fields stay null.
        Bundle args = savedInstanceState != null ? savedInstanceState : getArguments();
        if (args != null) {
            topicId = args.getString("topic_id");
            topicName = args.getString("topic_name");
            checkedId = args.getString("checked_id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The checked id is saved as well, because checkItem can change it after creation.
        super.onSaveInstanceState(outState);
        outState.putString("topic_id", topicId);
        outState.putString("topic_name", topicName);
        outState.putString("checked_id", checkedId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_topic_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (EndlessRecyclerView) view.findViewById(R.id.recycler_view);
        mTitle = (TextView) view.findViewById(R.id.title);
        mSubTitle = (TextView) view.findViewById(R.id.subtitle);
        mDone = (TextView) view.findViewById(R.id.done);
        mEmptyContainer = view.findViewById(R.id.empty_container);
        mEmptyText = (TextView) view.findViewById(R.id.empty_text);
        mAction = (TextView) view.findViewById(R.id.action);
        mErrorText = (TextView) view.findViewById(R.id.error_text);
        // Closes the whole activity rather than just the fragment.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        mErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error before the subclass reloads, so a retry starts without the old
                // message.
                mErrorText.setVisibility(View.GONE);
                onRefreshClick();
            }
        });
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionClick();
            }
        });
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToTopic();
            }
        });
    }

    /**
     * Shows the titles and starts loading the first page.
     */
    protected void initViews() {
        // Skips the setup when the fragment is not attached, since the layout manager needs
        // getActivity().
        if (!isAdded()) {
            return;
        }
        mTitle.setText(getTopicTitle());
        String subTitle = getTopicSubTitle();
        mSubTitle.setText(subTitle);
        mSubTitle.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        mEmptyText.setText(getEmptyText());
        // Done starts enabled only when a checked id was restored or passed in.
        mDone.setEnabled(!TextUtils.isEmpty(checkedId));
        adapter = createAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOnLoadMoreListener(new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView erv) {
                // Passes the current value of start; unless the subclass's loading advances it,
                // the same page is asked for again.
                loadPage(start);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // The first page always starts at 0, whatever value start holds.
        loadPage(0);
    }

    /**
     * After a page: the list or the empty hint, and whether more pages follow.
     */
    protected void updateViews(boolean hasMore) {
        mErrorText.setVisibility(View.GONE);
        mRecyclerView.finishLoading();
        mRecyclerView.setHasMore(hasMore);
        // Emptiness is judged from the adapter, so the subclass must add a page's items before
        // calling this.
        boolean empty = adapter.getCount() == 0;
        mEmptyContainer.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    protected void showLoading() {
        mErrorText.setVisibility(View.GONE);
        mEmptyContainer.setVisibility(View.GONE);
    }

    protected void showError(String message) {
        // Ends the load-more state and hides the empty hint, so that only the error text shows.
        mRecyclerView.finishLoading();
        mEmptyContainer.setVisibility(View.GONE);
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(message);
    }

    /**
     * Picks the content with this id (one at a time).
     */
    protected void checkItem(String id) {
        // Replaces any earlier pick; an empty or null id disables done.
        checkedId = id;
        mDone.setEnabled(!TextUtils.isEmpty(checkedId));
        // Redraws every row, because both the old and the new checked rows change.
        adapter.notifyDataSetChanged();
    }

    private void addToTopic() {
        // Nothing is sent unless there is both a checked item and a topic.
        if (TextUtils.isEmpty(checkedId) || TextUtils.isEmpty(topicId)) {
            return;
        }
        // Stays disabled while the request runs, so repeated taps can't send it twice; the error
        // path enables it again.
        mDone.setEnabled(false);
        HttpRequest request = TopicApi.addTopicItem(topicId, checkedId, getRequestSource(), new Listener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The answer may arrive after the fragment is detached, when there is no activity
                // to show the toast in or to finish.
                if (!isAdded()) {
                    return;
                }
                Toaster.showTextRes(getActivity(), R.string.topic_content_added, AbstractTopicFragment.this);
                getActivity().finish();
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isAdded()) {
                    mDone.setEnabled(true);
                    showError(ErrorMessageHelper.getErrorMessage(error));
                }
                // Returns true whether or not the fragment is still attached.
                return true;
            }
        });
        addRequest(request);
    }

    /**
     * Called with 0 by initViews, and with the current start when the list asks for more.
     */
    public abstract void loadPage(int start);

    public abstract RecyclerArrayAdapter createAdapter();

    public abstract String getTopicTitle();

    public abstract String getTopicSubTitle();

    public abstract String getEmptyText();

    public abstract void onActionClick();

    /**
     * Runs when the error text is tapped, after it has been hidden.
     */
    public abstract void onRefreshClick();

    /**
     * The kind of content this fragment picks ("note", "review"), as the topic API takes it.
     */
    public abstract String getRequestSource();

    /**
     * A row of the list: the content's title and date, the topic it already belongs to, or the check box.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView time;
        public TextView topic;
        public CheckBox check;

        /**
         * Binds the row's title, time, topic and check views by their ids in the row layout.
         */
        public ItemHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            time = (TextView) itemView.findViewById(R.id.time);
            topic = (TextView) itemView.findViewById(R.id.topic);
            check = (CheckBox) itemView.findViewById(R.id.check);
        }
    }
}
