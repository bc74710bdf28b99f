/*
 * Shows one user's list of marked subjects of a single subject type, with a fixed toolbar and a
 * shadow pinned above a swipe-refresh list. Subclasses fill in the paging. onCreate reads the user
 * id, subject type and behavior from the arguments, and finishes the host activity when no subject
 * type is given. onActionClick builds the toolbar, then calls the setupToolBar and setupHeader
 * hooks. loadInitialData starts page 0 through loadData(int), which forwards to loadPage with the
 * current sortBy. Subclasses report failed requests through handleError, which also sets up
 * retries.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectConstants;
import com.talderex.frodo.subject.model.TagEntity;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.view.MySubjectRvToolBar;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public abstract class BaseFilterableListFragment<T> extends BaseListFragment<T> {
    protected MySubjectRvToolBar toolBar;
    protected View shadowView;

    protected String sortBy;
    protected ArrayList<TagEntity> tagEntities = new ArrayList<>();
    protected String subjectType;
    protected boolean filterEnabled;
    protected String subjectBehavior;
    protected String userId;
    protected View endFooterView;
    /**
     * Holds 380dp converted to pixels, computed in onCreate; it stays 0 if onCreate returns early.
     */
    protected int maxFilterWidth;

    protected ArrayList<String> tagNames = new ArrayList<>();
    protected SwitchFilter filterSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            userId = getArguments().getString("user_id");
            // Falls back to the logged-in account when no user id is passed; if neither exists,
            // userId stays empty and loadInitialData loads nothing.
            if (TextUtils.isEmpty(userId) && FrodoAccountManager.getInstance().isLogin()) {
                userId = FrodoAccountManager.getInstance().getUserId();
            }
            subjectType = getArguments().getString("com.talderex.frodo.SUBJECT_TYPE");
            subjectBehavior = getArguments().getString("key_subject_behavior");
        }
        // Also reached when there are no arguments at all, so a fragment without arguments always
        // closes its activity.
        if (TextUtils.isEmpty(subjectType)) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        maxFilterWidth = UIUtils.dip2px(getActivity(), 380.0f);
    }

    @Override
    public final void onActionClick() {
        super.onActionClick();
        LinearLayout mToolbarLayout = new LinearLayout(getContext());
        mToolbarLayout.setOrientation(LinearLayout.VERTICAL);
        toolBar = new MySubjectRvToolBar(getContext());
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) Res.getDimension(R.dimen.recycler_toolbar_height));
        mToolbarLayout.addView(toolBar, layoutParams);
        // add shadow
        shadowView = LayoutInflater.from(getContext()).inflate(R.layout.layout_shadow_black8, null);
        shadowView.setVisibility(View.GONE);
        mToolbarLayout.addView(shadowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(getContext(), 2.0f)));

        mFixedHeaderContainer.addView(mToolbarLayout);

        // Pushes the refresh layout down by the toolbar height so the toolbar does not cover the
        // first rows; the cast requires the refresh layout to sit in a FrameLayout.
        ViewGroup.MarginLayoutParams refreshLayoutParams = (FrameLayout.LayoutParams) mSwipe.getLayoutParams();
        refreshLayoutParams.topMargin = (int) Res.getDimension(R.dimen.recycler_toolbar_height);
        ViewCompat.setNestedScrollingEnabled(mListView, true);
        // The "own" wording is used only when the shown user is the logged-in user; otherwise the
        // same format gets an empty string.
        mEmptyView.title = (!TextUtils.isEmpty(userId) && FrodoAccountManager.getInstance().isLogin()
                && userId.equals(FrodoAccountManager.getInstance().getUserId())) ?
                String.format(Res.getStringById(R.string.empty_subject_marks), Res.getStringById(R.string.string_own)) :
                String.format(Res.getStringById(R.string.empty_subject_marks), "");
        mListView.setFooterDividersEnabled(false);
        // The hooks run after the toolbar is attached, so subclasses can use toolBar inside them.
        setupToolBar();
        setupHeader();
        mListView.setDividerHeight(0);
    }

    protected void setupToolBar() {
    }

    protected void setupHeader() {}

    @Override
    public final void loadInitialData (){
        // With no user id the list is inert: pull-to-refresh is disabled and the footer hidden.
        if (TextUtils.isEmpty(userId)) {
            mSwipe.setEnabled(false);
            footerView.hide();
        } else {
            // Page 0 is always requested; the two-argument loadData is an extra hook that runs
            // only when isAutoLoad returns true.
            loadData(0);
            if (isAutoLoad()) {
                loadData(userId, subjectType);
            }
        }
    }

    protected boolean isAutoLoad() {
        return true;
    }

    protected void loadData(String userId, String subjectType) {}

    @Override
    public final void loadData(int page) {
        loadPage(page, sortBy);
    }

    protected void loadPage(int page, String sortBy) {
    }

    @Override
    public final void onScrolled(AbsListView view) {
        // A negative top on the first visible child means the list has scrolled. This relies on
        // onActionClick having created shadowView.
        if (view.getChildAt(0) != null && view.getChildAt(0).getTop() < 0) {
            shadowView.setVisibility(View.VISIBLE);
        } else {
            shadowView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onPrepareAdapter() {
        // The end-of-list footer is added hidden; subclasses show it once the last page has
        // arrived.
        endFooterView = LayoutInflater.from(getContext()).inflate(R.layout.item_wish_list_end, mListView, false);
        mListView.addFooterView(endFooterView);
        endFooterView.setVisibility(View.GONE);
    }

    /**
     * Always returns false and does nothing once the fragment is detached. Any error stops paging.
     * On page 0 the list is cleared and the error goes to the empty view; on later pages the
     * footer offers a retry that reloads the same page with the same sort.
     */
    protected final boolean handleError(final int page, final String sortBy, FrodoError error) {
        if (!isAdded()) {
            return false;
        }

        hasMore = false;
        mSwipe.setRefreshing(false);
        mLoadingLottie.hideLoading();
        if (page == 0) {
            adapter.clear();
            footerView.hide();
            mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));
        } else {
            footerView.showText(getString(R.string.error_click_to_retry,
                            ErrorMessageHelper.getErrorMessage(error)),
                    new FooterView.CallBack() {
                        @Override
                        public void callBack(View v) {
                            footerView.showProgress();
                            loadPage(page, sortBy);
                        }
                    });
        }
        return false;
    }

    // The behavior passed in the arguments is used only once; afterwards the saved tab is read.
    protected final String getSavedTab() {
        // testEnabled is a static flag, so after any instance uses its argument behavior, every
        // later instance reads the saved preference for its subject type.
        if (!SubjectConstants.testEnabled
                && !TextUtils.isEmpty(subjectBehavior)) {
            SubjectConstants.testEnabled = true;
            return subjectBehavior;
        } else {
            return PrefUtils.getMyWishTabFilterMarkBy(getContext(), subjectType);
        }
    }
}
