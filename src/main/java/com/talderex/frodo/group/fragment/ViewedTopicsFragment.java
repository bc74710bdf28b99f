/*
 * Shows the list of topics the user has viewed. The list is loaded in a task through
 * GroupUtils.getViewedTopics and written back through GroupUtils.saveViewedTopics whenever a row
 * is removed. Views are bound in onViewCreated, and onActivityCreated then builds two footers, the
 * adapter and its listeners before starting the load, so it relies on those bindings already
 * existing. Rows are removed either through a long-press delete dialog or through a bus event
 * carrying a topic id; both paths remove from the adapter and then save the adapter's whole
 * current item list.
 */
package com.talderex.frodo.group.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.group.GroupUtils;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ViewedTopicsFragment extends BaseFragment {

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.list_view)
    ListView mListView;

    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    /**
     * Hidden at first and used only to show the empty-history text, when loading returns no topics
     * or when the last topic is deleted.
     */
    protected FooterView footerView;
    RecentTopicsAdapter adapter;
    /**
     * The end label inside its footer container; shown only when loading returned at least one
     * topic.
     */
    View endView;

    /**
     * Takes no arguments and sets no argument bundle.
     */
    public static ViewedTopicsFragment newInstance() {
        return new ViewedTopicsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with unregister in onDestroy; while registered, onEventMainThread receives bus
        // events.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_applications, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the three annotated fields, which onActivityCreated dereferences, so binding must
        // happen first.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both footers are attached before the adapter is set further down in this method.
        footerView = new FooterView(getActivity());
        footerView.hide();
        mListView.addFooterView(footerView);

        // Inflated with the list as parent but not attached, so it gets list layout params and is
        // added only as a footer; only the inner end view is toggled later.
        View endViewContainer = LayoutInflater.from(getContext()).inflate(R.layout.view_end_label, mListView, false);
        endView = endViewContainer.findViewById(R.id.end_view);
        mListView.addFooterView(endViewContainer);

        adapter = new RecentTopicsAdapter(getActivity());
        RecentTopicsAdapter adapter = this.adapter;
        // Comment counts are turned off for rows in this list.
        adapter.showCommentCount = false;
        adapter.trackEventListener = new RecentTopicsAdapter.OnTrackEventListener() {
            @Override
            public final void onTrackEvent(GroupTopic groupTopic, int position) {
                // Each row click records the same page-view event; the topic and position are
                // ignored.
                Tracker.trackPageView(ViewedTopicsFragment.this.getActivity(), "click_my_topic");
            }
        };

        // Long press offers removing the topic from the viewed history
        this.adapter.trackLongClickListener = new RecentTopicsAdapter.OnTrackLongClickListener() {
            @Override
            public final boolean onTrackLongClick(final int position) {
                // A single-entry menu, so index 0 in the click handler is the delete entry.
                CharSequence[] items = new CharSequence[1];
                items[0] = Res.getStringById(R.string.delete);

                AlertDialog.Builder builder = new AlertDialog.Builder(ViewedTopicsFragment.this.getActivity());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            // position is the adapter index captured when the long press happened.
                            ViewedTopicsFragment.this.adapter.removeAt(position);
                            ViewedTopicsFragment.this.adapter.notifyDataSetChanged();
                            // Saves the list as it stands after the removal.
                            ViewedTopicsFragment.this.saveViewedTopics();
                            // Example: deleting the only remaining topic leaves size 0, so the
                            // empty-history text appears; the end label is not hidden here.
                            if (ViewedTopicsFragment.this.adapter != null && ViewedTopicsFragment.this.adapter.getItems().size() == 0) {
                                ViewedTopicsFragment.this.footerView.showText(R.string.empty_viewed_history, null);
                            }
                        }
                    }
                });
                builder.create().show();
                return false;
            }
        };
        mListView.setAdapter(this.adapter);
        // Pull-to-refresh is disabled; the list is loaded once, here.
        mSwipeRefreshLayout.setEnabled(false);

        // Stays visible until the task's success or failure callback hides it.
        mLoadingLottie.showDefaultLoading();

        TaskBuilder.create(new Callable() {
            @Override
            public Object call() {
                return GroupUtils.getViewedTopics(getContext());
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object result, Bundle bundle) {
                // Unchecked cast of the list returned by GroupUtils.getViewedTopics.
                ArrayList<GroupTopic> topics = (ArrayList<GroupTopic>) result;
                // The fragment can be detached before the task finishes; without this check the
                // view updates below would run on a detached fragment.
                if (isAdded()) {
                    mLoadingLottie.hideLoading();
                    ViewedTopicsFragment.this.adapter.addAll(topics);
                    // Example: 0 topics shows the empty-history footer text and hides the end
                    // label; 3 topics shows the end label and keeps the footer hidden.
                    if (topics == null || topics.size() == 0) {
                        footerView.showText(R.string.empty_viewed_history, null);
                        endView.setVisibility(View.GONE);
                    } else {
                        endView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
                // Only the loading view is hidden; the list stays empty and no empty text is
                // shown.
                mLoadingLottie.hideLoading();
            }
        }, "BaseFragment").start();
    }

    /**
     * Acts only on event type 4109 that carries extras; every other event is ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        if (event.type == 4109) {
            Bundle args = event.extras;
            if (args == null) {
                return;
            }
            // If the key is absent this is null, equals then fails for every topic, and nothing is
            // removed.
            String topicId = args.getString("group_topic_id");
            // All adapter items are searched, whether or not their rows are visible.
            for (int i = 0;
                 i < adapter.getCount();
                 i++) {
                GroupTopic topic = (GroupTopic) adapter.getItem(i);
                // Only the first matching topic is removed; breaking right after removeAt means
                // the index shift it causes is never read.
                if (topic.id.equals(topicId)) {
                    adapter.removeAt(i);
                    // Same save path as the long-press delete.
                    saveViewedTopics();
                    break;
                }
            }
        }
    }

    /**
     * Writes the adapter's current items through GroupUtils.saveViewedTopics inside a task; both
     * callbacks are empty, so neither success nor failure is reported.
     */
    final void saveViewedTopics() {
        TaskBuilder.create(new Callable() {
            @Override
            public Object call() {
                GroupUtils.saveViewedTopics(getContext(), adapter.getItems());
                return null;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
            }

            @Override
            public void onTaskSuccess(Object result, Bundle bundle) {
            }
        }, "BaseFragment").start();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no bus event reaches the fragment after it is
        // destroyed.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }
}
