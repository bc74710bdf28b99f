/*
 * Shows a list of recommended statuses from StatusApi.getRecommendedTimeline and lets the user
 * pick among them before moving the host to the HAS_FOLLOWERS view through a SwitchModeInterface.
 * onViewCreated wires the toolbar, list and buttons, reads the status id from the arguments and
 * starts the first request. requestStatuses replaces the adapter contents on success or shows the
 * error view on failure. The selection lives in the adapter's selectedIds, which updateDoneButton
 * copies into selectedItems and uses to enable or disable the done button. Bus events received
 * between onCreate and onDestroy refresh the done button, the menu or the list.
 */
package com.talderex.frodo.status.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.SwitchModeInterface;
import com.talderex.frodo.status.adapter.StatusRecommendAdapter;
import com.talderex.frodo.status.model.StatusList;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class StatusRecommendFragment extends BaseFragment implements EmptyView.OnRefreshListener{

    /**
     * Fields marked with BindView are filled by ButterKnife.bind in onViewCreated, so they are
     * null until the view has been created and bound.
     */
    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.change_btn)
    TextView mChangeBtn;
    @BindView(R.id.done)
    TextView mDone;
    @BindView(R.id.skip)
    TextView mSkip;
    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.footer_view)
    FooterView mFooterView;
    @BindView(R.id.change_layout)
    RelativeLayout mChangeLayout;
    @BindView(R.id.empty_container)
    EmptyView mEmptyView;
    private StatusRecommendAdapter adapter;
    /**
     * updateDoneButton replaces this with the adapter's selectedIds, so after that call it refers
     * to the same list object the adapter held at that moment.
     */
    private ArrayList<String> selectedItems = new ArrayList<>();
    /**
     * Host callback for leaving this screen; it is set from outside this class, and the click
     * handlers skip the switch when it is null.
     */
    SwitchModeInterface switchMode;
    View headerView;
    /**
     * Paging offset sent with each request; requestStatuses asks for 30 items starting here.
     */
    int offset = 0;

    private String statusId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; onEventMainThread receives posted events in
        // between.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_anonymous_status, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Signed-out users are sent to login instead; signed-in users switch to
                // HAS_FOLLOWERS when a host callback is set.
                if (!ensureLoggedIn()) {
                    if (switchMode != null) {
                        switchMode.switchTo(StatusHomeFragment.ViewMode.HAS_FOLLOWERS);
                    }
                }
            }
        });
        // Signed-out users get no back icon, while signed-in users see the toolbar's arrow view.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            mToolbar.setNavigationIcon(null);
        } else {
            mToolbar.arrowView.setVisibility(View.VISIBLE);
        }
        mToolbar.setClickable(true);
        mToolbar.inflateToolbarMenu(R.menu.menu_status_notification);
        mToolbar.setTitle(getString(R.string.status_recommend_title));

        // Inflated without a parent and handed to the adapter as its header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_status_anonymous_header, null);
        adapter = new StatusRecommendAdapter(getContext(), headerView);
        mListView.setAdapter(adapter);
        mListView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Ten dp converted to pixels sets the gap between list items.
        SpaceDividerItemDecoration spaceDividerItemDecoration = new SpaceDividerItemDecoration(
                UIUtils.dip2px(getActivity(), 10f));
        mListView.addItemDecoration(spaceDividerItemDecoration);
        mChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch starts before the selection is cleared; once selectedIds is empty,
                // updateDoneButton turns the done button gray.
                requestStatuses();
                selectedItems.clear();
                adapter.selectedIds.clear();
                updateDoneButton();
            }
        });
        mChangeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                updateDoneButton();
                requestStatuses();
            }
        });
        // Temporary handler: updateDoneButton at the end of this method replaces it with either
        // null or its own listener, depending on the selection.
        mDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SwitchModeInterface switchMode = StatusRecommendFragment.this.switchMode;
                if (!ensureLoggedIn()) {
                    if (switchMode != null) {
                        switchMode.switchTo(StatusHomeFragment.ViewMode.HAS_FOLLOWERS);
                    }
                }
            }
        });

        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once when login had to be started, so the switch below only runs for
                // signed-in users.
                if (ensureLoggedIn()) {
                    return;
                }
                final SwitchModeInterface switchMode = StatusRecommendFragment.this.switchMode;
                if (!ensureLoggedIn()) {
                    if (switchMode != null) {
                        switchMode.switchTo(StatusHomeFragment.ViewMode.HAS_FOLLOWERS);
                    }
                }
            }
        });
        bindMenuActions();
        mEmptyView.setRefreshListener(this);
        mEmptyView.hide();

        // When arguments exist, their status_id replaces any id set earlier through setStatusId;
        // the result is then passed to the new adapter.
        Bundle arguments = getArguments();
        if (arguments != null) {
            statusId = arguments.getString("status_id");
        }
        adapter.setStatusId(statusId);
        // The first fetch runs only after the adapter and empty view exist, since requestStatuses
        // touches both.
        requestStatuses();
        updateDoneButton();
    }

    // Starts the login flow when signed out; returns true if login was required.
    final boolean ensureLoggedIn() {
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getContext(), "feed");
            return true;
        }
        return false;
    }

    /**
     * Enables the done button only while the adapter has at least one selected id: with a
     * selection it gets a green background and a listener that switches to HAS_FOLLOWERS,
     * otherwise its listener is removed and it turns gray. For example, with two selected ids the
     * button becomes active; after the selection is cleared its size is 0 and the button goes
     * gray.
     */
    private void updateDoneButton() {
        selectedItems = adapter.selectedIds;
        if (selectedItems != null && selectedItems.size() > 0) {
            mDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchMode.switchTo(StatusHomeFragment.ViewMode.HAS_FOLLOWERS);
                }
            });
            mDone.setBackgroundResource(R.drawable.btn_hollow_green_pressed);
        } else {
            mDone.setOnClickListener(null);
            mDone.setBackgroundResource(R.drawable.btn_solid_gray_normal);
        }

    }

    /**
     * Clears the list and shows the footer progress at once, then asks for 30 recommended statuses
     * from offset; the response replaces the whole adapter content rather than appending to it.
     */
    void requestStatuses() {
        adapter.clear();
        mFooterView.showProgress();
        HttpRequest.Builder<StatusList> builder = StatusApi.getRecommendedTimeline(30, offset);
        builder.listener = new Listener<StatusList>() {
            @Override
            public void onSuccess(StatusList updatesList) {
                // The response can arrive after the fragment has been detached, when its views may
                // no longer be usable, so it is dropped.
                if (! isAdded()) return;
                // Clears again before adding, so the new page alone fills the list and is shown
                // from the top.
                mListView.scrollToPosition(0);
                adapter.clear();
                adapter.addAll(updatesList.items);
                mFooterView.hide();
                mEmptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (! isAdded()) return true;
                mFooterView.hide();
                // The empty view shows the message from ErrorMessageHelper; its refresh action
                // calls onRefreshClick, which repeats this request.
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                return false;
            }
        };
        builder.body = this;
        builder.submit();
    }

    /**
     * Wires the search action only after the toolbar, its menu and both the chat and search items
     * exist; otherwise it returns and can be called again later, as onEventMainThread does for
     * event 1027 when signed in.
     */
    public final void bindMenuActions() {
        if (mToolbar == null) return;
        if (mToolbar.getMenu() == null) return;
        MenuItem chatItem = mToolbar.getMenu().findItem(R.id.chat_list);
        MenuItem searchItem = mToolbar.getMenu().findItem(R.id.search_user);
        if (chatItem == null || searchItem == null) {
            return;
        }

        searchItem.getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search_user URI, then records the click with a source of other; a JSON
                // failure is only printed.
                String schema = "douban://talderex.com/status/search_user";
                UriDispatcher.open((Activity) getContext(), schema);
                JSONObject gson = new JSONObject();
                try {
                    gson.put("source", "other");
                    Tracker.trackEvent(getContext(),"click_guangbo_find", gson.toString());
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Dispatches bus events by type: 1059 recomputes the done button, 1027 rebinds the menu when
     * signed in, and 1060 reloads the list; other types are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 1059) {
            updateDoneButton();
        } else if (event.type == 1027) {
            if (FrodoAccountManager.getInstance().isLogin()) {
                bindMenuActions();
            }
        } else if (event.type == 1060) {
            requestStatuses();
        }
    }

    /**
     * Stores the id and forwards it to the adapter if the view has been created; before that,
     * onViewCreated passes the stored id on, unless the arguments replace it.
     */
    public final void setStatusId(String statusId) {
        this.statusId = statusId;
        if (adapter != null) {
            adapter.setStatusId(this.statusId);
        }
    }

    /**
     * The id is stored under status_id, the key onViewCreated reads back.
     */
    public static StatusRecommendFragment newInstance(String statusId) {
        StatusRecommendFragment fragment = new StatusRecommendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("status_id", statusId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * Called by the empty view's refresh action after a failed load.
     */
    @Override
    public void onRefreshClick() {
        requestStatuses();
    }
}
