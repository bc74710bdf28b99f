/*
 * Shows a group's pending join requests as a paged list and lets the user approve, reject or block
 * them, either for the checked rows through the bottom buttons or for one row through its popup
 * menu. onCreate checks the id argument and the login, and onViewCreated wires the list, the
 * select-all box and the buttons before it loads the first page of 20. Pages reach the adapter
 * through DuplicateFilter, which appends only requests that are not yet listed. Scrolling onto the
 * footer loads more while hasMore is set. Each request's isChecked flag holds the selection, and
 * checkedCount, allChecked and maxCheckedPosition are shared by all handlers. A successful action
 * removes the rows and posts one count change per row.
 */
package com.talderex.frodo.group.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupRequest;
import com.talderex.frodo.group.model.GroupRequests;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupRequestsFragment extends BaseFragment {
    /**
     * Group whose requests are listed; onCreate reads it from the "id" argument, and every list
     * and action request sends it.
     */
    String groupId;
    GroupRequestAdapter adapter;
    /**
     * Paging gate: loadRequests clears it when a load starts, so idle scrolling cannot start a
     * second load. The response sets it from the page size, and the error handler sets it back to
     * true.
     */
    boolean hasMore = true;
    /**
     * Footer row that shows a loading state while later pages load; lastVisibleItem reaches it
     * when the user scrolls to the end.
     */
    FooterView footer;
    @BindView(R.id.list)
    ListView mListView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.action_layout)
    LinearLayout mActionLayout;
    @BindView(R.id.approve)
    Button mApprove;
    @BindView(R.id.denied)
    Button mDenied;
    @BindView(R.id.block)
    Button mBlock;
    @BindView(R.id.all_check)
    LinearLayout mAllCheck;
    @BindView(R.id.select_all_text)
    TextView mSelectAllText;
    /**
     * Mirrors the select-all box; the row and success handlers uncheck the box and reset this flag
     * once no row is checked.
     */
    boolean allChecked = false;
    /**
     * Adapter index of the last visible list position, updated on every scroll. While the footer
     * is visible it equals adapter.getCount(), which is the load-more trigger.
     */
    private int lastVisibleItem;
    /**
     * Select-all box in the action bar; its change listener checks or clears rows in bulk.
     */
    @BindView(R.id.check_box)
    CheckBox mCheckBox;
    @BindView(R.id.tool_bar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.title)
    TextView mTitle;

    /**
     * Stores the group id under "id", the key that onCreate reads back, so the fragment should be
     * created through this method.
     */
    public static GroupRequestsFragment newInstance(String groupId) {
        GroupRequestsFragment fragment = new GroupRequestsFragment();
        Bundle args = new Bundle();
        args.putString("id", groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty id closes the host screen. loadRequests also returns on an empty id, so no list
        // request goes out for it.
        groupId = getArguments().getString("id");

        if (TextUtils.isEmpty(groupId)) {
            getActivity().finish();
            return;
        }

        // A logged-out user is sent to the login flow with source "group", and the host screen is
        // finished.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getActivity(), "group");
            getActivity().finish();
            return;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_request, container, false);
        // Binds the @BindView fields from the inflated layout; onViewCreated relies on them being
        // set.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolBar();
        // The empty view gets the no-more-requests title but stays hidden until a load ends with
        // zero rows.
        mEmptyView.setTitle(R.string.group_no_more_request);
        mEmptyView.hide();
        // The footer is added before setAdapter because older platform versions accept footers
        // only before the adapter is set.
        footer = new FooterView(getActivity());
        mListView.addFooterView(footer);
        adapter = new GroupRequestAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Loads the next page only when scrolling has stopped, the footer is in view and
                // no load is pending. The offset is the current row count.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= adapter.getCount() && hasMore) {
                    loadRequests(adapter.getCount());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts the header rows so the value is an adapter index. Example: with no
                // headers, 20 rows, first visible 15 and 6 visible, 15 + 6 - 1 = 20. That is at
                // least the count of 20, so loadRequests(20) fetches the next page.
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1 - mListView.getHeaderViewsCount();
            }
        });

        mAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the select-all row flips the box, which fires the change listener below.
                mCheckBox.setChecked(!mCheckBox.isChecked());
            }
        });

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Captures the last visible list position, footer included, to decide how far the
                // bulk check or clear reaches.
                anchorPosition = mListView.getLastVisiblePosition();
                allChecked = isChecked;
                if (isChecked) {
                    int lastVisible = anchorPosition;

                    // Stop before the last visible row unless it is the final item
                    if (lastVisible == adapter.getCount() - 1) {
                        lastVisible = Math.max(0, anchorPosition);
                    } else {
                        lastVisible = Math.max(0, anchorPosition - 1);
                    }
                    // Clamping to the last index keeps the loop inside the list. Examples: with 30
                    // rows, a last visible position of 10 checks rows 0 to 9, and 29 checks all
                    // 30. With 20 rows and the footer at position 20, 20 - 1 gives 19, so all 20
                    // are checked.
                    lastVisible = Math.min(lastVisible, adapter.getCount() - 1);
                    for (int i = 0; i <= lastVisible; i++) {
                        GroupRequest request = adapter.getItem(i);
                        // Only rows that were unchecked add to checkedCount, so rows already
                        // checked by hand are not counted twice.
                        if (!request.isChecked) {
                            checkedCount++;
                        }
                        request.isChecked = isChecked;
                        // Raises the removal bound so later success handlers scan up to the last
                        // row checked here.
                        maxCheckedPosition = Math.max(i, maxCheckedPosition);
                    }

                } else {
                    // Clearing reaches the larger of the row above the last visible one and
                    // maxCheckedPosition, so rows checked further down are cleared too. Example:
                    // last visible 10 and maxCheckedPosition 25 clears rows 0 to 25, subject to
                    // the clamp below.
                    int minVisibleItem = Math.max(0, anchorPosition - 1);
                    int lastVisible = Math.max(minVisibleItem, maxCheckedPosition);
                    lastVisible = Math.min(lastVisible, adapter.getCount() - 1);
                    for (int i = 0; i <= lastVisible; i++) {
                        GroupRequest request = adapter.getItem(i);
                        // Decrements only for rows that were checked, which keeps checkedCount
                        // equal to the number of checked rows.
                        if (request.isChecked) {
                            checkedCount--;
                        }
                        request.isChecked = isChecked;
                        maxCheckedPosition = Math.max(i, maxCheckedPosition);
                    }
                }
                // Redraws the visible rows, whose boxes are set from isChecked when they are
                // bound.
                adapter.notifyDataSetChanged();
                mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
            }
        });
        // Shows a selected count of 0 before any row is checked.
        mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, 0));

        mApprove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshot of the checked ids at click time. The success handler removes exactly
                // these ids, even if checks change while the request runs.
                final ArrayList<String> list = getCheckedIds();
                // With nothing checked, the button does nothing.
                if (list.size() == 0) {
                    return;
                }
                // A single approval is sent right away; more than one goes through a confirmation
                // dialog that shows the count.
                if (list.size() == 1) {
                    HttpRequest.Builder<Void> builder = GroupApi.acceptRequests(groupId, list);
                    builder.tag = GroupRequestsFragment.this;
                    builder.listener = new Listener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // The response can arrive after the fragment has left its activity.
                            // getString and the views need it attached, so the handler stops here.
                            if (!isAdded()) {
                                return;
                            }
                            Toaster.showText(getActivity(),
                                    getString(R.string.group_request_accpet_success), this);
                            // For each approved id, scans rows 0 up to the smaller of
                            // maxCheckedPosition and the last index. The bound is recomputed on
                            // each pass because removals shrink the list, and only rows inside it
                            // can be removed. Example: with maxCheckedPosition 4, 10 rows and the
                            // id at row 2, rows 0 to 4 are scanned. Row 2 is removed, and the
                            // bound stays min(4, 8) = 4.
                            for (String id : list) {
                                for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                    if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                        adapter.removeAt(i);
                                        // When the last row goes, the empty view replaces the
                                        // list.
                                        if (adapter.getCount() == 0) {
                                            mEmptyView.showEmpty();
                                        }
                                        // Each removed row posts a group_count_change event on the
                                        // shared bus, carrying the group id and 1.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("group_id", groupId);
                                        bundle.putInt("integer", 1);
                                        BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                    }
                                }
                            }
                            // Recounts from the remaining rows instead of subtracting, since a
                            // removed row may or may not have been checked.
                            checkedCount = getCheckedIds().size();
                            mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                            // If select-all was on and no checked row remains, the header box is
                            // cleared. Its change listener then runs its clearing pass, which
                            // finds nothing left to decrement.
                            if (allChecked && checkedCount <= 0) {
                                mCheckBox.setChecked(false);
                                allChecked = false;
                            }
                            // With no rows left, the action bar is hidden.
                            if (adapter.getCount() == 0) {
                                mActionLayout.setVisibility(View.GONE);
                            }
                        }
                    };
                    HttpRequest request = builder.build();
                    FrodoApi.getInstance().submit(request);
                } else {
                    // Multi-approval asks first. The message is formatted with the number of ids,
                    // and the cancel button only closes the dialog.
                    new AlertDialog.Builder(getContext())
                            .setTitle((CharSequence) null)
                            .setMessage(Res.getFormattedString(R.string.request_approve_mul_message, list.size()))
                            .setPositiveButton(R.string.request_approve_mul_message_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    // Same request and success handling as the single path, sent
                                    // only after confirmation.
                                    HttpRequest.Builder<Void> builder = GroupApi.acceptRequests(groupId, list);
                                    builder.tag = GroupRequestsFragment.this;
                                    builder.listener = new Listener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            Toaster.showText(getActivity(),
                                                    getString(R.string.group_request_accpet_success), this);
                                            for (String id : list) {
                                                for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                                    if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                                        adapter.removeAt(i);
                                                        if (adapter.getCount() == 0) {
                                                            mEmptyView.showEmpty();
                                                        }
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("group_id", groupId);
                                                        bundle.putInt("integer", 1);
                                                        BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                                    }
                                                }
                                            }

                                            checkedCount = getCheckedIds().size();
                                            mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                            if (allChecked && checkedCount <= 0) {
                                                mCheckBox.setChecked(false);
                                                allChecked = false;
                                            }
                                            if (adapter.getCount() == 0) {
                                                mActionLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    };
                                    HttpRequest request = builder.build();
                                    FrodoApi.getInstance().submit(request);
                                }
                            })
                            .setNegativeButton(R.string.request_approve_mul_message_cancel, null)
                            .show();
                }
            }
        });

        mDenied.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rejection always asks first, using the same checked-id snapshot.
                final ArrayList<String> list = getCheckedIds();
                if (list.size() == 0) {
                    return;
                }
                // Several ids get the plural message with the count; one id gets the single-reject
                // text.
                String message = list.size() > 1 ?
                        Res.getFormattedString(R.string.request_reject_mul_message, list.size()) :
                        Res.getStringById(R.string.request_reject_single_message);
                new AlertDialog.Builder(getContext())
                        .setTitle((CharSequence) null)
                        .setMessage(message)
                        .setPositiveButton(R.string.request_reject_mul_message_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // Rejected rows are removed and counted the same way as approved
                                // ones, with the reject success text.
                                HttpRequest.Builder<Void> builder = GroupApi.rejectRequests(groupId, list);
                                builder.tag = GroupRequestsFragment.this;
                                builder.listener = new Listener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        Toaster.showText(getActivity(),
                                                getString(R.string.group_request_reject_success), this);
                                        for (String id : list) {
                                            for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                                if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                                    adapter.removeAt(i);
                                                    if (adapter.getCount() == 0) {
                                                        mEmptyView.showEmpty();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("group_id", groupId);
                                                    bundle.putInt("integer", 1);
                                                    BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                                }
                                            }
                                        }
                                        checkedCount = getCheckedIds().size();
                                        mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                        if (allChecked && checkedCount <= 0) {
                                            mCheckBox.setChecked(false);
                                            allChecked = false;
                                        }
                                        if (adapter.getCount() == 0) {
                                            mActionLayout.setVisibility(View.GONE);
                                        }
                                    }
                                };
                                HttpRequest request = builder.build();
                                FrodoApi.getInstance().submit(request);
                            }
                        })
                        .setNegativeButton(R.string.request_reject_mul_message_cancel, null)
                        .show();
            }
        });
        mBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final ArrayList<String> list = getCheckedIds();
                if (list.size() == 0) {
                    return;
                }
                // Blocking also always confirms, choosing the plural message with the count or the
                // single one.
                String message = list.size() > 1 ?
                        Res.getFormattedString(R.string.request_block_mul_message, list.size()) :
                        Res.getStringById(R.string.request_block_message);
                new AlertDialog.Builder(getContext())
                        .setTitle((CharSequence) null)
                        .setMessage(message)
                        .setPositiveButton(R.string.title_block, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                // banRequests receives the checked-id snapshot, and success
                                // removes the rows like the other actions do.
                                HttpRequest.Builder<Void> builder = GroupApi.banRequests(groupId, list);
                                builder.tag = this;
                                builder.listener = new Listener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        if (!isAdded()) {
                                            return;
                                        }
                                        Toaster.showText(getActivity(),
                                                getString(R.string.group_request_ban_success), this);
                                        for (String id : list) {
                                            for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                                if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                                    adapter.removeAt(i);
                                                    if (adapter.getCount() == 0) {
                                                        mEmptyView.showEmpty();
                                                    }
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("group_id", groupId);
                                                    bundle.putInt("integer", 1);
                                                    BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                                }
                                            }
                                        }
                                        checkedCount = getCheckedIds().size();
                                        mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                        if (allChecked && checkedCount <= 0) {
                                            mCheckBox.setChecked(false);
                                            allChecked = false;
                                        }
                                        if (adapter.getCount() == 0) {
                                            mActionLayout.setVisibility(View.GONE);
                                        }
                                    }
                                };
                                HttpRequest request = builder.build();
                                FrodoApi.getInstance().submit(request);
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        });
        // First page load, run after the adapter, footer and scroll listener exist, since
        // loadRequests uses all three.
        loadRequests(0);
    }

    /**
     * Configures the toolbar when the layout has one. The title goes into the separate mTitle view
     * while the toolbar's own title is blanked, and the back arrow finishes the host activity.
     */
    private void initToolBar() {
        if (mToolbar != null) {
            mToolbar.setCenterTitleEnabled(false);
            mToolbar.setTitleTextColor(getResources().getColor(R.color.common_title_color_new));
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
            mToolbar.setTitle("");
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getActivity().finish();
                }
            });
            mTitle.setText(getString(R.string.title_group_requests));
        }
    }

    /**
     * Walks every loaded row in order and collects the ids of those flagged isChecked. Each call
     * builds a new list, so callers can keep it as a snapshot; an empty list means nothing is
     * checked.
     */
    final ArrayList<String> getCheckedIds() {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            GroupRequest r = adapter.getItem(i);
            if (r.isChecked) {
                list.add(r.id);
            }
        }
        return list;
    }

    /**
     * Number shown in the select-all text. The header listener adjusts it per row it changes,
     * while row clicks and success handlers recount it through getCheckedIds.
     */
    int checkedCount = 0;
    /**
     * Last visible list position, captured when the select-all box changes.
     */
    private int anchorPosition = 0;
    /**
     * Highest adapter index that was checked or acted on. It is only ever raised through Math.max,
     * and it bounds the row scans in every success handler.
     */
    int maxCheckedPosition = 0;

    /**
     * Fetches one page of up to 20 requests starting at the given offset and appends the new ones
     * through DuplicateFilter. Offset 0 replaces the list; later offsets come from the scroll
     * listener as the current row count.
     */
    private void loadRequests(final int start) {
        // Returns if the views are not set up yet or there is no group id.
        if (adapter == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Cleared for the duration of the request so the scroll listener cannot start another
        // load.
        hasMore = false;

        // Offset 0 empties the adapter first, so the first page starts from an empty list.
        if (start == 0) {
            adapter.clear();
        }
        // With no rows yet, the footer is hidden and the empty view reports the outcome; otherwise
        // the footer shows loading below the existing rows.
        if (adapter.getCount() == 0) {
            footer.hide();
        } else {
            footer.showLoading();
        }

        // The page size of 20 here must match the 20 that decides hasMore below.
        HttpRequest.Builder<GroupRequests> builder = GroupApi.getGroupRequests(groupId, start, 20);
        builder.listener = new Listener<GroupRequests>() {
            @Override
            public void onSuccess(final GroupRequests requests) {
                // Ignores responses that arrive after the fragment is detached.
                if (isAdded()) {
                    footer.stopLoading();
                    mEmptyView.hide();

                    // A response without a list stops the footer but leaves hasMore false, so
                    // scrolling no longer loads.
                    if (requests != null && requests.requests != null) {
                        // Hands the page to the adapter's shared filter, which appends only
                        // requests that are not already listed.
                        GroupRequestAdapter.DuplicateFilter filter =
                                (GroupRequestAdapter.DuplicateFilter) adapter.getFilter();
                        filter.requests = requests.requests;
                        filter.filter(null, new Filter.FilterListener() {
                            @Override
                            public void onFilterComplete(int count) {
                                // A page shorter than 20 is taken as the last one. Example: 20
                                // returned keeps paging on, while 13 turns it off. The raw page
                                // size counts here, not the number left after duplicates are
                                // dropped.
                                if (requests.requests.size() < 20) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }

                                // An empty list after filtering shows the empty view and hides the
                                // action bar; otherwise the bar is shown.
                                if (adapter.getCount() <= 0) {
                                    mEmptyView.showEmpty();
                                    mActionLayout.setVisibility(View.GONE);
                                } else {
                                    mActionLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                }
            }
        };
        // On failure, the error text replaces the list only when no rows are loaded. Otherwise the
        // rows stay and hasMore is set, so the next idle scroll at the end retries.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }
                if (adapter.getCount() == 0) {
                    mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
                }
                footer.stopLoading();
                hasMore = true;
                return false;
            }
        };
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    /**
     * Views of one request row, filled by ButterKnife in the constructor. morePopup is not bound;
     * createItemView builds a new popup on every bind.
     */
    class GroupRequestViewHolder {
        @BindView(R.id.checkbox_layout)
        FrameLayout checkboxLayout;
        @BindView(R.id.check_box)
        CheckBox checkBox;
        @BindView(R.id.content_layout)
        LinearLayout contentLayout;
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.register_time)
        TextView registerTime;
        @BindView(R.id.action_more_layout)
        FrameLayout actionMoreLayout;
        @BindView(R.id.action_more)
        ImageView actionMore;
        PopupWindow morePopup;
        @BindView(R.id.reason)
        TextView reason;
        @BindView(R.id.request_time)
        TextView requestTime;
        @BindView(R.id.history)
        TextView history;
        @BindView(R.id.tv_match_info)
        TextView mTvMatchInfo;
        public GroupRequestViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Adapter over GroupRequest items. It builds each row, wires the popup actions for that row
     * and appends pages through DuplicateFilter.
     */
    class GroupRequestAdapter extends BaseArrayAdapter<GroupRequest> {
        private Filter duplicateFilter;

        @Override
        public final View createItemView(final GroupRequest request, LayoutInflater inflater, final int position,
                                         View convertView, ViewGroup parent) {
            // A recycled view brings its holder in its tag; a new view gets a new holder, stored
            // in its tag.
            final GroupRequestViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_group_request, parent, false);
                holder = new GroupRequestViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (GroupRequestViewHolder) convertView.getTag();
            }
            // Rows with a null request or requester skip all binding and are returned as inflated
            // or recycled.
            if (request != null && request.requester != null) {
                // Loads the avatar, falling back to a default chosen from the gender, then fits
                // and center-crops it.
                ImageLoaderManager.loadAvatarOrDefault(request.requester.avatar,
                        request.requester.gender).fit().centerCrop().into(holder.avatar, null);

                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping the avatar opens the requester's user page through a URI built
                        // from the requester id.
                        Utils.openUri("douban://talderex.com/user/" + request.requester.id);
                    }
                });
                holder.name.setText(request.requester.name);

                // The register line is the label, a space and the formatted time; an empty time
                // leaves only the label.
                StringBuilder registerBuilder = new StringBuilder();
                registerBuilder.append(getString(R.string.title_group_register_time));
                registerBuilder.append(" ");
                if (!TextUtils.isEmpty(request.requester.registerTime)) {
                    registerBuilder.append(TimeUtils.formatTimeSmart(
                            request.requester.registerTime, TimeUtils.dateFormat));
                }
                holder.registerTime.setText(registerBuilder.toString());
                // Match info is hidden when the rate is empty or is not one of the three known
                // values.
                if (TextUtils.isEmpty(request.matchRate)) {
                    holder.mTvMatchInfo.setVisibility(View.GONE);
                } else {
                    SpannableString matchInfoText = getMatchTextIfNeed(request.matchRate);
                    if (matchInfoText == null) {
                        holder.mTvMatchInfo.setVisibility(View.GONE);
                    } else {
                        holder.mTvMatchInfo.setText(matchInfoText);
                        holder.mTvMatchInfo.setVisibility(View.VISIBLE);
                    }
                }

                StringBuilder reasonBuilder = new StringBuilder();
                // An inviter who is not the requester gets the invite text with the inviter's
                // name; otherwise the plain request text is used. The comparison relies on the
                // user type's equals.
                if (request.inviter != null && !request.inviter.equals(request.requester)) {
                    reasonBuilder.append(getString(R.string.title_group_invite_reason, request.inviter.name));
                } else {
                    reasonBuilder.append(getString(R.string.title_group_request_reason));
                }
                reasonBuilder.append(" ");
                // An empty reason shows the no-reason text.
                if (!TextUtils.isEmpty(request.reason)) {
                    reasonBuilder.append(request.reason);
                } else {
                    reasonBuilder.append(getString(R.string.group_request_reason_none));
                }
                holder.reason.setText(reasonBuilder);

                // Sets the box from the model, since a recycled view may still show another row's
                // state.
                holder.checkBox.setChecked(request.isChecked);
                // Both the box area and the box itself flip the model flag and then force the box
                // to match it, so view and model agree whichever one is tapped.
                holder.checkboxLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request.isChecked = !request.isChecked;
                        holder.checkBox.setChecked(request.isChecked);
                        if (request.isChecked) {
                            // Checking raises the removal bound to this row's position, which was
                            // captured when the row was bound.
                            maxCheckedPosition = Math.max(position, maxCheckedPosition);
                        }
                        // Recounts from all rows rather than adjusting by one.
                        ArrayList<String> list = getCheckedIds();
                        checkedCount = list.size();
                        mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                        // Clearing the last checked row while select-all is on unchecks the header
                        // box.
                        if (allChecked && list.size() <= 0) {
                            mCheckBox.setChecked(false);
                            allChecked = false;
                        }
                    }
                });
                holder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        request.isChecked = !request.isChecked;
                        holder.checkBox.setChecked(request.isChecked);
                        if (request.isChecked) {
                            maxCheckedPosition = Math.max(position, maxCheckedPosition);
                        }
                        ArrayList<String> list = getCheckedIds();
                        checkedCount = list.size();
                        mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                        if (allChecked && list.size() <= 0) {
                            mCheckBox.setChecked(false);
                            allChecked = false;
                        }
                    }
                });
                // Removes any change listener, so setChecked calls on this box trigger nothing.
                holder.checkBox.setOnCheckedChangeListener(null);

                // Tapping the content opens the requester's own uri, with a fallback.
                holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.openUriWithFallback(getContext(), request.requester.uri);
                    }
                });

                // Each bind inflates a new popup with approve, reject and block entries. A
                // background drawable together with outside touch and focus lets a tap outside, or
                // the back key, dismiss it.
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.popup_group_request_item, parent, false);
                holder.morePopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.morePopup.setOutsideTouchable(true);
                holder.morePopup.setBackgroundDrawable(new BitmapDrawable());
                holder.morePopup.setFocusable(true);

                TextView approveButton = (TextView) layout.findViewById(R.id.approve);
                TextView rejectButton = (TextView) layout.findViewById(R.id.reject);
                TextView blockButton = (TextView) layout.findViewById(R.id.block);

                // Approve from the popup sends a one-id list at once, without confirmation, and
                // then closes the popup.
                approveButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ArrayList<String> list = new ArrayList<>();
                        list.add(request.id);
                        // Single-row actions raise the removal bound to this row so the scan
                        // reaches it. A higher bound left by earlier checks stays.
                        maxCheckedPosition = Math.max(position, maxCheckedPosition);

                        // Success handling matches the bulk path, so the row is removed only if it
                        // lies within maxCheckedPosition, which was raised above.
                        HttpRequest.Builder<Void> builder = GroupApi.acceptRequests(groupId, list);
                        builder.tag = GroupRequestsFragment.this;
                        builder.listener = new Listener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                if (!isAdded()) {
                                    return;
                                }
                                Toaster.showText(getActivity(),
                                        getString(R.string.group_request_accpet_success), this);
                                for (String id : list) {
                                    for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                        if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                            adapter.removeAt(i);
                                            if (adapter.getCount() == 0) {
                                                mEmptyView.showEmpty();
                                            }
                                            Bundle bundle = new Bundle();
                                            bundle.putString("group_id", groupId);
                                            bundle.putInt("integer", 1);
                                            BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                        }
                                    }
                                }
                                checkedCount = getCheckedIds().size();
                                mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                if (allChecked && checkedCount <= 0) {
                                    mCheckBox.setChecked(false);
                                    allChecked = false;
                                }
                                if (adapter.getCount() == 0) {
                                    mActionLayout.setVisibility(View.GONE);
                                }
                            }
                        };
                        HttpRequest request = builder.build();
                        FrodoApi.getInstance().submit(request);
                        holder.morePopup.dismiss();
                    }
                });
                // Reject from the popup closes the popup first and asks for confirmation with the
                // single-reject text.
                rejectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final ArrayList<String> list = new ArrayList<>();
                        list.add(request.id);
                        holder.morePopup.dismiss();
                        // Raises the removal bound to this row before the dialog opens, so the
                        // success scan reaches it.
                        maxCheckedPosition = Math.max(position, maxCheckedPosition);

                        new AlertDialog.Builder(getContext())
                                .setTitle((CharSequence) null)
                                .setMessage(R.string.request_reject_single_message)
                                .setPositiveButton(R.string.request_reject_mul_message_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        HttpRequest.Builder<Void> builder = GroupApi.rejectRequests(groupId, list);
                                        builder.tag = GroupRequestsFragment.this;
                                        builder.listener = new Listener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                Toaster.showText(getActivity(),
                                                        getString(R.string.group_request_reject_success), this);

                                                for (String id : list) {
                                                    for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                                        if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                                            adapter.removeAt(i);
                                                            if (adapter.getCount() == 0) {
                                                                mEmptyView.showEmpty();
                                                            }
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("group_id", groupId);
                                                            bundle.putInt("integer", 1);
                                                            BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                                        }
                                                    }
                                                }
                                                checkedCount = getCheckedIds().size();
                                                mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                                if (allChecked && checkedCount <= 0) {
                                                    mCheckBox.setChecked(false);
                                                    allChecked = false;
                                                }
                                                if (adapter.getCount() == 0) {
                                                    mActionLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        };
                                        HttpRequest request = builder.build();
                                        FrodoApi.getInstance().submit(request);
                                    }
                                })
                                .setNegativeButton(R.string.request_reject_mul_message_cancel, null)
                                .show();
                    }
                });
                // Block from the popup closes the popup, raises the removal bound to this row and
                // asks for confirmation before sending the one id to banRequests.
                blockButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        holder.morePopup.dismiss();
                        maxCheckedPosition = Math.max(position, maxCheckedPosition);

                        final ArrayList<String> list = new ArrayList<>();
                        list.add(request.id);

                        if (list.size() == 0) {
                            return;
                        }
                        String message = list.size() > 1 ?
                                Res.getFormattedString(R.string.request_block_mul_message, list.size()) :
                                Res.getStringById(R.string.request_block_message);
                        new AlertDialog.Builder(GroupRequestsFragment.this.getContext())
                                .setTitle((CharSequence) null)
                                .setMessage(message)
                                .setPositiveButton(R.string.title_block, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int which) {
                                        HttpRequest.Builder<Void> builder = GroupApi.banRequests(groupId, list);
                                        builder.tag = this;
                                        builder.listener = new Listener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                if (!isAdded()) {
                                                    return;
                                                }
                                                Toaster.showText(getActivity(),
                                                        getString(R.string.group_request_ban_success), this);
                                                for (String id : list) {
                                                    for (int i = 0; i <= Math.min(maxCheckedPosition, adapter.getCount() - 1); i++) {
                                                        if (adapter.getItem(i) != null && TextUtils.equals(adapter.getItem(i).id, id)) {
                                                            adapter.removeAt(i);
                                                            if (adapter.getCount() == 0) {
                                                                mEmptyView.showEmpty();
                                                            }
                                                            Bundle bundle = new Bundle();
                                                            bundle.putString("group_id", groupId);
                                                            bundle.putInt("integer", 1);
                                                            BusProvider.getBus().post(new BusProvider.BusEvent(R.id.group_count_change, bundle));
                                                        }
                                                    }
                                                }
                                                checkedCount = getCheckedIds().size();
                                                mSelectAllText.setText(Res.getFormattedString(R.string.select_all_text, checkedCount));
                                                if (allChecked && checkedCount <= 0) {
                                                    mCheckBox.setChecked(false);
                                                    allChecked = false;
                                                }
                                                if (adapter.getCount() == 0) {
                                                    mActionLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        };
                                        HttpRequest request = builder.build();
                                        FrodoApi.getInstance().submit(request);
                                    }
                                })
                                .setNegativeButton(R.string.cancel, null)
                                .show();
                    }
                });

                // Places the popup to the left of the more icon. When less than 220 dp remain
                // between the icon's top and the screen bottom, it is lifted by 170 dp so it opens
                // above.
                holder.actionMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int[] location = new int[2];
                        v.getLocationOnScreen(location);
                        if (holder.morePopup != null) {
                            if (UIUtils.getScreenHeight(getActivity()) - location[1]
                                    < UIUtils.dp2px(getActivity(), 220f)) {
                                holder.morePopup.showAsDropDown(holder.actionMore,
                                        -UIUtils.dp2px(getContext(), 120f),
                                        -UIUtils.dp2px(getContext(), 170f));
                            } else {
                                holder.morePopup.showAsDropDown(holder.actionMore,
                                        -UIUtils.dp2px(getContext(), 120f),
                                        0);
                            }
                        }
                    }
                });

                // The request time is formatted when present and blanked otherwise, so a recycled
                // row does not keep an old time.
                if (!TextUtils.isEmpty(request.time)) {
                    String timeString = TimeUtils.formatTimeSmart(request.time, TimeUtils.dateFormat);
                    holder.requestTime.setText(timeString);
                } else {
                    holder.requestTime.setText("");
                }

                // History joins the banned and kicked texts with a space, each included only for a
                // count above zero. Example: banned 2 and kicked 1 shows both, while both at 0
                // hides the line.
                StringBuilder historyBuilder = new StringBuilder();
                if (request.bannedCount > 0) {
                    historyBuilder.append(getString(R.string.group_request_history_banned, request.bannedCount));
                }
                if (request.kickedCount > 0) {
                    if (request.bannedCount > 0) {
                        historyBuilder.append(" ");
                    }
                    historyBuilder.append(getString(R.string.group_request_history_kicked, request.kickedCount));
                }
                if (TextUtils.isEmpty(historyBuilder.toString())) {
                    holder.history.setVisibility(View.GONE);
                } else {
                    holder.history.setText(historyBuilder.toString());
                    holder.history.setVisibility(View.VISIBLE);
                }
            }

            return convertView;
        }

        // Colored "title rate" text, or null for an unknown rate
        private SpannableString getMatchTextIfNeed(String matchRate) {
            // Builds the title text plus a rate word chosen from low, mid or high; any other value
            // returns null before a string is built.
            String title = Res.getStringById(R.string.match_rate_title);
            String rate;
            if ("low".equals(matchRate)) {
                rate = Res.getStringById(R.string.match_rate_low);
            } else if ("mid".equals(matchRate)) {
                rate = Res.getStringById(R.string.match_rate_mid);
            } else if ("high".equals(matchRate)) {
                rate = Res.getStringById(R.string.match_rate_high);
            } else {
                return null;
            }
            SpannableString text = new SpannableString(title + " " + rate);
            // The title span gets the light color. The rate span starts at title.length(), so it
            // also covers the separating space: a 5-character title is colored over 0 to 5, the
            // rate over 5 to the end. Low rates get one color, and mid and high share another.
            text.setSpan(new ForegroundColorSpan(Res.getColor(R.color.common_light_color)), 0, title.length(),
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            if ("low".equals(matchRate)) {
                text.setSpan(new ForegroundColorSpan(Res.getColor(R.color.mgt120)), title.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                text.setSpan(new ForegroundColorSpan(Res.getColor(R.color.douban_gray_70_alpha)), title.length(),
                        text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return text;
        }

        public GroupRequestAdapter(Context context) {
            super(context);
        }

        /**
         * Creates the filter once and returns the same one afterwards, so loadRequests can set its
         * requests field before calling filter.
         */
        @Override
        public Filter getFilter() {
            if (duplicateFilter == null) {
                duplicateFilter = new DuplicateFilter();
            }
            return duplicateFilter;
        }

        /**
         * Appends a page while dropping requests that are already in the adapter. As with
         * android.widget.Filter, filtering runs on a worker thread and publishing runs on the main
         * thread.
         */
        class DuplicateFilter extends Filter {
            List<GroupRequest> requests;

            @Override
            protected FilterResults performFiltering(CharSequence prefix) {
                FilterResults results = new FilterResults();
                ArrayList<GroupRequest> copy;

                // Copies items under the adapter's lock, so the comparison is made against a
                // stable list while the main thread may change it.
                synchronized (lock) {
                    copy = new ArrayList<>(items);
                }

                // Keeps the page entries not found in the copy, compared by GroupRequest equals,
                // in page order. Example: rows A and B with a page of B, C and D give C and D.
                final int count = requests.size();
                final ArrayList<GroupRequest> newValues = new ArrayList<GroupRequest>(requests.size());

                for (int i = 0; i < count; i++) {
                    final GroupRequest request = requests.get(i);
                    if (!copy.contains(request)) {
                        newValues.add(request);
                    }
                }

                results.values = newValues;
                results.count = newValues.size();

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                //noinspection unchecked
                items.addAll((List<GroupRequest>) results.values);
                // New rows refresh the list; an empty result marks the data invalidated instead.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
}
