/*
 * Shows a row of order tabs for a subject list and keeps the chosen order key in orderBy, which
 * getOrderBy returns. onFinishInflate binds the tab view and builds the tabs with the first
 * general order selected. setSubjectType switches to the two drama tabs when the type is "drama",
 * and a bus event of type 1027, received only while attached, rebuilds them. A tab click either
 * starts login, for the friend tab while logged out, or stores the new key, rebuilds the tabs to
 * show it selected and sends a tracking event.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrderView extends RelativeLayout {

    @BindView(R.id.tab_container)
    NavTabsView mTabs;
    /**
     * Tab ids, with index 0 as the default selection. Each track array maps the key at the same
     * index to the name sent to the tracker, so "latest" at index 1 here becomes "new".
     */
    public static String[] orders = {"hot", "latest", "friend"};
    private static String[] trackccccOrders = {"hot", "new", "friends"};
    public static String[] dramaOrders = {"latest", "friend"};
    private static String[] dramaTrackOrders = {"new", "friends"};
    private SelectOrderInterface orderInterface;
    private String orderBy;
    private String subjectType;

    public interface SelectOrderInterface {

    }

    public SelectOrderView(Context context) {
        super(context);
    }

    public SelectOrderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding has to happen before setupTabs, which uses mTabs.
        ButterKnife.bind(this);
        setOnClickListener(null);
        // Unless setSubjectType ran earlier, subjectType is still null here, so the general
        // three-tab set is built.
        orderBy = orders[0];
        setupTabs(orderBy);
    }

    public void setOnSelectOrderLisener(SelectOrderInterface selectOrderLisener) {
        this.orderInterface = selectOrderLisener;
    }

    public void setSubjectType(String subjectType) {
        this.subjectType = subjectType;
        // Only "drama" triggers a rebuild; any other type keeps the current general tabs and
        // selection.
        if (TextUtils.equals(this.subjectType, "drama")) {
            orderBy = dramaOrders[0];
            setupTabs(orderBy);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so bus events reach this view only
        // while it is attached to a window.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BusProvider.getBus().unregister(this);
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        switch (event.type) {
            // Rebuilding the tabs re-reads login state and reselects the first tab. orderBy is
            // reset to match it.
            case 1027:
                if (TextUtils.equals(subjectType, "drama")) {
                    orderBy = dramaOrders[0];
                } else {
                    orderBy = orders[0];
                }
                setupTabs(orderBy);
                break;
        }
    }

    private void setupTabs(String selectId) {
        List<NavTab> tabs;
        // Drama gets two fixed tabs. Other types get hot and latest, plus the friend tab only when
        // logged in, so a logged-out user sees two tabs.
        if (TextUtils.equals(subjectType, "drama")) {
            tabs = new ArrayList<>(2);
            tabs.add(new NavTab(dramaOrders[0], getContext().getResources().getString(R.string.tab_subject_latest)));
            tabs.add(new NavTab(dramaOrders[1], getContext().getResources().getString(R.string.tab_subject_follow)));
        } else {
            tabs = new ArrayList<>(3);
            tabs.add(new NavTab(orders[0], getContext().getResources().getString(R.string.tab_subject_hot)));
            tabs.add(new NavTab(orders[1], getContext().getResources().getString(R.string.tab_subject_latest)));

            if (FrodoAccountManager.getInstance().isLogin()) {
                tabs.add(new NavTab(orders[2], getContext().getResources().getString(R.string.tab_subject_follow)));
            }
        }
        mTabs.setTabs(tabs);
        mTabs.setSelectNavId(selectId);
        // A new listener is installed on every rebuild; it reads orderBy and subjectType at click
        // time, not when it is set.
        mTabs.setOnClickNavInterface(new NavTabsView.OnClickNavTabInterface() {
            @Override
            public void onClickNavTab(NavTab tab) {
                // The friend tab opens login instead of changing the order, and a click on the tab
                // that is already selected does nothing.
                if (TextUtils.equals(tab.id, orders[2]) && !FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(getContext(), "interests");
                } else if (!TextUtils.equals(orderBy, tab.id)) {
                    orderBy = tab.id;

                    // Rebuilding also re-reads login state, so the friend tab is shown or hidden
                    // to match.
                    setupTabs(orderBy);

                    String trackValue;
                    if (TextUtils.equals(subjectType, "drama")) {
                        trackValue = TextUtils.equals(orderBy, dramaOrders[0]) ? dramaTrackOrders[0] : dramaTrackOrders[1];
                    } else {
                        // Any key other than hot or latest falls through to the last tracking
                        // name.
                        trackValue = TextUtils.equals(orderBy, orders[0]) ? trackccccOrders[0] :
                                (TextUtils.equals(orderBy, orders[1]) ? trackccccOrders[1] : trackccccOrders[2]);
                    }

                    try {
                        JSONObject json = new JSONObject();
                        json.put("filter", trackValue);
                        Tracker.trackEvent(getContext(), "click_subject_review_filter", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public String getOrderBy() {
        return orderBy;
    }
}
