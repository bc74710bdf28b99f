/*
 * Shows a comment list in fixed pages of 20, with a floating "page/total" label, a panel for
 * jumping to a page, and a toggle that switches to an author-only comment feed. loadData sends the
 * request to one of two endpoints, and both the success and error callbacks redraw the label from
 * getPageCount and getCurrentPage. getCurrentPage uses a page pinned by the panel when one is set;
 * otherwise it works out the page from the position of the last visible comment. The shared state
 * is totalCount, currentPage, cachedPageCount, pageLoading, authorOnlyMode and headerShown.
 * setupRecyclerView must run before any label update, because it inflates and binds the label and
 * panel views.
 */
package com.talderex.frodo.structure.comment;

import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.CommentList;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.view.PaginationLayout;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the pagination panel both for hide requests and for page selections, so the panel
 * never changes pages on its own.
 */
public class PagedCommentsFragment extends StructCommentsFragment implements PaginationLayout.OnHidePagination, PaginationLayout.OnSelectedPage {

    /**
     * Picks the request endpoint in loadData, the empty text, the empty-state layout and the
     * toggle's look; it is changed only through changeBrowseMode.
     */
    private boolean authorOnlyMode;
    /**
     * Records whether setAuthorOnly(true) has been applied to the current list. refresh and
     * onListEmpty clear it, and checkModeHeader and onReachEnd set it, so each of those calls runs
     * at most once per list.
     */
    private boolean headerShown;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Redraws the page label on every scroll, so the label follows the last visible comment
        // unless a page is pinned in currentPage.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isAdded()) {
                    return;
                }

                int pageCount = getPageCount();
                // While a load is still running on a single-page list, the label that is already
                // showing is left as it is.
                if (pageCount == 1 && paginationLabel.getVisibility() == View.VISIBLE && pageLoading) {
                    return;
                }

                if (pageCount == 1) {
                    String formatStr = AppContext.getApplication().getResources().getString(R.string.comment_page_string, 1, 1);
                    SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                    int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                    // Colours only the first character, which for one page is the "1" that leads
                    // the formatted page string.
                    pageText.setSpan(new ForegroundColorSpan(colorResourceId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                    updateAuthorOnlyModeView();
                } else {
                    // Clamps a pinned or cached page to the real page count; for example, with 45
                    // comments (3 pages) and a stale page of 5, the label reads 3/3.
                    int page = Math.min(pageCount, getCurrentPage());
                    String formatStr = AppContext.getApplication().getResources().getString(
                            R.string.comment_page_string, page, pageCount);
                    SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                    int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                    // The span covers exactly the digits of the page number; for page 12 it spans
                    // characters 0 to 2.
                    pageText.setSpan(
                            new ForegroundColorSpan(colorResourceId),
                            0,
                            String.valueOf(page).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                }
                updateAuthorOnlyModeView();
            }
        });
    }

    @Override
    public final void setupRecyclerView() {
        super.setupRecyclerView();
        setAuthorOnly(false);
        LogUtils.d("BaseTabContentFragment", "setupPaginationView() ");
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        layoutInflater.inflate(R.layout.layout_comments_fragment_pagination_label, mRootLayout, true);
        layoutInflater.inflate(R.layout.layout_comments_fragment_pagination_panel, mRootLayout, true);
        paginationLabelWrapper = mRootLayout.findViewById(R.id.pagination_label_container_wrapper);
        paginationLabelContainer = mRootLayout.findViewById(R.id.pagination_label_container);
        paginationLabel = mRootLayout.findViewById(R.id.pagination_label);
        authorOnlyModeView = mRootLayout.findViewById(R.id.author_only_mode);
        paginationLayout = mRootLayout.findViewById(R.id.pagination_layout);
        paginationLabelDivider = mRootLayout.findViewById(R.id.pagination_label_divider);

        // Opens the pagination panel already set to the page shown in the label; the page is
        // clamped the same way as in the label text.
        paginationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getPageCount();
                int page = Math.min(count, getCurrentPage());
                LogUtils.v("BaseTabContentFragment", "showPaginationPanel() count " + getVisibleCommentPosition() + "/" + totalCount);
                LogUtils.d("BaseTabContentFragment", "showPaginationPanel() page " + getCurrentPage() + "/" + getPageCount());
                paginationLayout.currentPage = Math.min(count, page);
                paginationLayout.totalPage = count;
                paginationLayout.pageNumAdapter.setSelectedPage(page);
                // Pagination panel fields are set directly before it is shown. The posted
                // ScrollToCurrentRunnable runs after the page list has been laid out.
                paginationLayout.mPageRecyclerView.post(new PaginationLayout.ScrollToCurrentRunnable(paginationLayout));
                // Sends the first-page and last-page button clicks to the panel itself, which
                // reports a choice back through onPageSelected.
                paginationLayout.mFirstPage.setOnClickListener(paginationLayout);
                paginationLayout.mLastPage.setOnClickListener(paginationLayout);
                paginationLayout.setVisibility(View.VISIBLE);
            }
        });

        // Without these callbacks, choosing a page or closing the panel would never reach setPage
        // or hidePaginationPanel2.
        paginationLayout.setHidePaginationCallback(this);
        paginationLayout.setSelectedPageCallback(this);

        // Sets the toggle's first look and installs its click listener.
        updateAuthorOnlyModeView();
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        // Assumes the inherited adapter is a StructCommentsAdapter; the cast fails otherwise.
        return CommentUtils.createItemDecoration(getActivity(), (StructCommentsAdapter) adapter);
    }

    /**
     * Puts the uri, the position and the flag into the arguments bundle under the keys "uri",
     * "pos" and "boolean", so the values survive fragment re-creation.
     */
    public static PagedCommentsFragment newInstance2(String uri, int pos, boolean useExplore) {
        PagedCommentsFragment fragment = new PagedCommentsFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putInt("pos", pos);
        args.putBoolean("boolean", useExplore);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Holds the last page number that getCurrentPage worked out from a visible comment. It is used
     * when no visible row carries a position, and -1 means nothing is cached. changeBrowseMode
     * resets it because the old numbering no longer applies.
     */
    private int cachedPageCount = -1;

    /**
     * Rounds up totalCount divided by the page size of 20, and treats an unknown or zero total as
     * one page; for example, 45 gives 2 plus 1 for the remainder of 5, so 3, while 40 gives
     * exactly 2.
     */
    final int getPageCount() {
        if (totalCount == 0) {
            return 1;
        }

        int count = totalCount / 20;
        return totalCount % 20 > 0 ? count + 1 : count;
    }

    /**
     * Set to true when loadData starts and back to false in either callback; the label guards read
     * it.
     */
    private boolean pageLoading = false;

    /**
     * These views are bound in setupRecyclerView and stay null until then.
     */
    View paginationLabelWrapper;
    View paginationLabelContainer;
    TextView paginationLabel;
    TextView authorOnlyModeView;
    PaginationLayout paginationLayout;
    View paginationLabelDivider;

    /**
     * A one-shot flag that makes the next showEndFooter call return true; it is set when page 1 is
     * loaded or the mode changes.
     */
    protected boolean scrollToTopPending = false;
    /**
     * When it is not empty, it is added as "group_id" to the tracking arguments in loadFirstPage.
     */
    public String groupId;

    @Override
    protected final boolean hasPendingHeader() {
        return !authorOnlyMode;
    }

    @Override
    protected final boolean showEndFooter() {
        // Clears the flag before returning, so only one footer check is forced per request.
        if (scrollToTopPending) {
            scrollToTopPending = false;
            return true;
        }
        return super.showEndFooter();
    }

    @Override
    public final void onHidePagination() {
        LogUtils.d("BaseTabContentFragment", "onHidePagination " + getCurrentPage());
        hidePaginationPanel2();
    }

    /**
     * Only hides the panel; the current page and the list stay as they are.
     */
    private void hidePaginationPanel2() {
        LogUtils.d("BaseTabContentFragment", "hidePaginationPanel() ");
        paginationLayout.setVisibility(View.GONE);
    }

    /**
     * Returns early until setupRecyclerView has bound the toggle. When the mode is on, the toggle
     * is green with a check icon; when it is off, it is grey with no icon. The click listener is
     * set again on every call, and each new one replaces the last.
     */
    private void updateAuthorOnlyModeView() {
        if (authorOnlyModeView == null) {
            return;
        }
        if (authorOnlyMode) {
            authorOnlyModeView.setTextColor(Res.getColor(R.color.douban_green));
            Drawable checkedDrawable = Res.getDrawable(R.drawable.ic_checked_green_group);
            authorOnlyModeView.setCompoundDrawablesWithIntrinsicBounds(
                    checkedDrawable,
                    null,
                    null,
                    null);
        } else {
            authorOnlyModeView.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            authorOnlyModeView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        authorOnlyModeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redraws the toggle after changeBrowseMode, because the mode has just changed.
                final boolean newMode = !authorOnlyMode;
                changeBrowseMode(newMode);
                updateAuthorOnlyModeView();
            }
        });
    }

    /**
     * Does nothing if the mode is unchanged. Otherwise it clears totalCount and cachedPageCount so
     * the page count and page number are rebuilt from the new feed. It then forces a reload of
     * page 1, even when page 1 is already showing.
     */
    private void changeBrowseMode(final boolean newMode) {
        if (newMode == authorOnlyMode) {
            return;
        }

        LogUtils.d("BaseTabContentFragment", "changeBrowseMode() mAuthorOnlyMode=" + newMode);
        authorOnlyMode = newMode;
        totalCount = 0;

        cachedPageCount = -1;

        if (authorOnlyMode) {
            // The hook runs only when author-only mode is switched on, and before the reload
            // starts.
            onAuthorOnlyModeEnabled();
        }
        setPage(1, true);
        scrollToTopPending = true;
    }

    @Override
    public final void onPageSelected(int page) {
        LogUtils.d("BaseTabContentFragment", "onSelectedPage " + page);
        hidePaginationPanel2();
        setPage(page, false);

        currentPage = page;

        if (page == 1) {
            // Choosing page 1 arms the one-shot flag for showEndFooter.
            scrollToTopPending = true;
        }
    }

    @Override
    public final void refresh() {
        super.refresh();
        setAuthorOnly(false);
        headerShown = false;
    }

    /**
     * Loads the previous page together with the requested one. For page 3 with 45 comments, start
     * is 40 and end is 60, clamped to 45; prevStart is max(0, 20), which is 20, and position
     * becomes 20, the offset of page 3 inside the loaded range 20–45. For page 1, start, prevStart
     * and position are all 0 and end is 20.
     */
    private void setPage(int page, boolean force) {
        LogUtils.d("BaseTabContentFragment", "setPage " + page + " old=" + getCurrentPage() + " " + force);
        if (page != getCurrentPage() || force) {
            // Runs refresh first, so the old list and the author-only header state are cleared
            // before the new range is requested.
            refresh();
            final int start = (page - 1) * 20;
            int end = start + 20;
            if (totalCount > 0) {
                end = Math.min(end, totalCount);
            }

            int prevStart = 0;
            position = 0;
            prevStart = Math.max(prevStart, start - 20);
            position = start - prevStart;

            showLoading(false);

            loadData(prevStart, end, true);

            // getQuery is skipped only when a forced reload happens in author-only mode.
            if (!force || !authorOnlyMode) {
                getQuery();
            }
        }
    }

    /**
     * Does nothing here; being protected and not final, it can be overridden to run after a page
     * load starts.
     */
    protected void getQuery() {

    }

    /**
     * The page pinned by onPageSelected; -1 means the page is worked out from the scroll position
     * instead.
     */
    private int currentPage = -1;

    /**
     * Rounds up the comment position divided by 20; for example, position 45 gives page 3,
     * position 40 gives page 2, and position 0 (an empty list) gives page 1. Each page worked out
     * this way is stored in cachedPageCount.
     */
    final int getCurrentPage() {
        if (currentPage > 0) {
            return currentPage;
        }

        int position = getVisibleCommentPosition();
        // When no visible row carries a position (-1), the last page worked out is reused.
        if (position == -1 && cachedPageCount >= 0) {
            return cachedPageCount;
        }

        if (position == 0) {
            return 1;
        }

        int page = position / 20;
        if (position % 20 > 0) {
            page += 1;
        }
        cachedPageCount = page;
        return page;
    }

    /**
     * Returns the position field of the comment in the last visible row, or 0 when the list is
     * empty. If the last visible row lies past the adapter's items, the last item is used. If that
     * row has no comment, up to four earlier rows are tried, and -1 is returned when none has one.
     */
    final int getVisibleCommentPosition() {
        if (adapter == null || adapter.getItems().isEmpty()) {
            return 0;
        }

        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= adapter.size()) {
            last = adapter.getItems().size() - 1;

            RefAtComment comment = adapter.getItems().get(last);
            return comment.position;
        }

        final RefAtComment comment = adapter.getItem(last);
        if (comment != null) {
            return comment.position;
        }

        // no position info for the `last` item
        // test previous items
        for (int i = 1; i < 5; i++) {
            int offset = last - i;
            if (offset >= 0 && offset < adapter.size()) {
                RefAtComment itemAt = adapter.getItem(offset);
                if (itemAt != null) {
                    return itemAt.position;
                }
            } else {
                break;
            }
        }
        return -1;
    }

    /**
     * Does nothing here; changeBrowseMode calls it when the author-only mode turns on.
     */
    protected void onAuthorOnlyModeEnabled() {

    }

    @Override
    protected final void onCommentsLoaded(List<RefAtComment> comments, List<RefAtComment> popularComments, int total, int start, int end, boolean loadMore) {
        checkModeHeader(start, comments);
        super.onCommentsLoaded(comments, popularComments, total, start, end, loadMore);
    }

    /**
     * Applies the author-only header once, for the first non-empty batch that starts at offset 0.
     */
    private void checkModeHeader(int start, List<RefAtComment> comments) {
        LogUtils.d("BaseTabContentFragment", "checkModeHeader() start=" + start + " " + headerShown);
        if (start == 0 && comments != null && comments.size() > 0 && !headerShown) {
            setAuthorOnly(true);
            headerShown = true;
        }
    }

    @Override
    public final void restorePosition(final boolean refresh) {
        super.restorePosition(refresh);
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }

                int pageCount = getPageCount();
                if (pageCount == 1 && paginationLabel.getVisibility() == View.VISIBLE && pageLoading) {
                    return;
                }

                if (pageCount == 1) {
                    String formatStr = AppContext.getApplication().getResources().getString(R.string.comment_page_string, 1, 1);
                    SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                    int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                    pageText.setSpan(new ForegroundColorSpan(colorResourceId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                    updateAuthorOnlyModeView();
                    return;
                }

                int page = Math.min(pageCount, getCurrentPage());
                String formatStr = AppContext.getApplication().getResources().getString(
                        R.string.comment_page_string, page, pageCount);
                SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                pageText.setSpan(
                        new ForegroundColorSpan(colorResourceId),
                        0,
                        String.valueOf(page).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                updateAuthorOnlyModeView();
            }
        });
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1097) {
            if (Utils.isSameUri(event.extras.getString("uri"), uri)) {
                mRecyclerView.setEnableHeaderLoading(false);
                mRecyclerView.setEnableFooterLoading(false);
                mRecyclerView.stopScroll();
                ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPosition(0);
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setPage(1, true);
                        mRecyclerView.setEnableHeaderLoading(isHeaderLoadingEnabled());
                        mRecyclerView.setEnableFooterLoading(isFooterLoadingEnabled());
                    }
                }, 500L);
            }
        } else {
            super.onEventMainThread(event);
        }
    }

    @Override
    public final void showEmptyState() {
        if (!authorOnlyMode) {
            super.showEmptyState();
            return;
        }
        mRecyclerView.showEmptyView(true, getEmptyText());
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                UIUtils.dip2px(getActivity(), 16f),
                mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());
    }

    @Override
    public final String getEmptyText() {
        if (authorOnlyMode) {
            return Res.getStringById(R.string.empty_author_comments_list);
        } else {
            return super.getEmptyText();
        }
    }

    @Override
    public final void onListEmpty() {
        super.onListEmpty();
        if (headerShown) {
            setAuthorOnly(false);
            headerShown = false;
        }

        if (authorOnlyMode) {
            paginationLabelDivider.setVisibility(View.GONE);
            paginationLabel.setVisibility(View.GONE);
            paginationLabelContainer.setPadding(
                    0,
                    paginationLabelContainer.getPaddingTop(),
                    0,
                    paginationLabelContainer.getPaddingBottom());
            // The animation starts from the container's last measured width, which is 0 if it has
            // not been measured yet.
            final int startWidth = paginationLabelContainer.getMeasuredWidth();
            final int endWidth = UIUtils.dip2px(AppContext.getApplication(), 54f);
            ValueAnimator animator = ValueAnimator.ofInt(startWidth, endWidth);
            animator.setDuration(200);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = paginationLabelContainer.getLayoutParams();
                    // Each animation frame writes the new width back through setLayoutParams so
                    // the container lays out again.
                    layoutParams.width = (int) animation.getAnimatedValue();
                    paginationLabelContainer.setLayoutParams(layoutParams);
                }
            });
            animator.start();
        } else {
            paginationLabelWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onReachEnd() {
        super.onReachEnd();
        if (!headerShown) {
            setAuthorOnly(true);
            headerShown = true;
        }
        paginationLabelWrapper.setVisibility(View.VISIBLE);
        if (paginationLabelDivider.getVisibility() == View.GONE) {
            paginationLabelDivider.setVisibility(View.VISIBLE);
            paginationLabel.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = paginationLabelContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            paginationLabelContainer.setLayoutParams(layoutParams);
            paginationLabelContainer.setPadding(UIUtils.dip2px(getContext(), 16f)
                    , paginationLabelContainer.getPaddingTop(),
                    UIUtils.dip2px(getContext(), 10f),
                    paginationLabelContainer.getPaddingBottom());
        }
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(),
                0,
                mRecyclerView.getPaddingRight(),
                mRecyclerView.getPaddingBottom());
    }

    @Override
    protected final boolean isShowAuthorFlag() {
        return true;
    }

    @Override
    public final void loadData(final int start, final int end, final boolean loadMore) {
        pageLoading = true;
        setRequestRange(start, end, loadMore);

        LogUtils.d("BaseTabContentFragment", "fetchListInternal start=" + start + " end=" + end + " loadMore=" + loadMore);
        Listener listener = new Listener<CommentList>() {
            @Override
            public void onSuccess(CommentList commentList) {
                if (isAdded()) {
                    // The pin is cleared before onCommentsLoaded, so the label that follows is
                    // worked out from the new list.
                    currentPage = -1;
                    onCommentsLoaded(commentList.comments, commentList.popularComments,
                            commentList.total, start, end, loadMore);

                    pageLoading = false;
                    int pageCount = getPageCount();
                    if (pageCount == 1 && paginationLabel.getVisibility() == View.VISIBLE && pageLoading) {
                        return;
                    }

                    if (pageCount == 1) {
                        String formatStr = AppContext.getApplication().getResources().getString(R.string.comment_page_string, 1, 1);
                        SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                        int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                        pageText.setSpan(new ForegroundColorSpan(colorResourceId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                        updateAuthorOnlyModeView();
                        return;
                    }

                    int page = Math.min(pageCount, getCurrentPage());
                    String formatStr = AppContext.getApplication().getResources().getString(
                            R.string.comment_page_string, page, pageCount);
                    SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                    int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                    pageText.setSpan(
                            new ForegroundColorSpan(colorResourceId),
                            0,
                            String.valueOf(page).length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                    updateAuthorOnlyModeView();
                }
            }
        };

        // Passes the error message to updateReplyable, then redraws the label as on success; every
        // path returns true.
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }

                updateReplyable(ErrorMessageHelper.getErrorMessage(error), loadMore);

                pageLoading = false;
                int pageCount = getPageCount();
                if (pageCount == 1 && paginationLabel.getVisibility() == View.VISIBLE && pageLoading) {
                    return true;
                }
                if (pageCount == 1) {
                    String formatStr = AppContext.getApplication().getResources().getString(R.string.comment_page_string, 1, 1);
                    SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                    int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                    pageText.setSpan(new ForegroundColorSpan(colorResourceId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                    updateAuthorOnlyModeView();
                    return true;
                }

                int page = Math.min(pageCount, getCurrentPage());
                String formatStr = AppContext.getApplication().getResources().getString(
                        R.string.comment_page_string, page, pageCount);
                SpannableStringBuilder pageText = new SpannableStringBuilder(formatStr);
                int colorResourceId = AppContext.getApplication().getResources().getColor(R.color.douban_green);
                pageText.setSpan(
                        new ForegroundColorSpan(colorResourceId),
                        0,
                        String.valueOf(page).length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                paginationLabel.setText(pageText, TextView.BufferType.SPANNABLE);
                updateAuthorOnlyModeView();
                return true;
            }
        };

        // Author-only mode uses the op_comments request built below, and the normal mode uses
        // ContentApi.getComments; both take the uri's path, start and count.
        if (authorOnlyMode) {
            buildCommentListRequest(Uri.parse(uri).getPath(), start, end - start, listener, errorListener).submit();
        } else {
            ContentApi.getComments(Uri.parse(uri).getPath(),
                    start,
                    end - start,
                    listener,
                    errorListener).submit();
        }
    }

    /**
     * Builds a request for "<path>/op_comments" whose response is read as
     * CommentList<RefAtComment>. The TypeToken keeps the generic type that a plain class literal
     * would lose. Start is added only when it is 0 or more, and count only when it is positive.
     */
    private static HttpRequest.Builder<CommentList<RefAtComment>> buildCommentListRequest(
            String path,
            int start,
            int count,
            Listener<CommentList<RefAtComment>> listener,
            ErrorListener errorListener) {
        String url = com.talderex.frodo.network.Utils.buildApiUrl(true, String.format("%1$s/op_comments", path));
        Type responseType = new TypeToken<CommentList<RefAtComment>>() {
        }.getType();
        HttpRequest.Builder<CommentList<RefAtComment>> builder = new HttpRequest.Builder<CommentList<RefAtComment>>().url(url)
                .method(0)
                .responseType(responseType);

        builder.listener = listener;
        builder.errorListener = errorListener;
        if (start >= 0) {
            builder.header("start", String.valueOf(start));
        }

        if (count > 0) {
            builder.header("count", String.valueOf(count));
        }
        return builder;
    }

    @Override
    protected final void loadFirstPage() {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        if (uri.startsWith("douban://talderex.com/group/topic")) {
            try {
                JSONObject args = new JSONObject();
                args.put("topic_id", Uri.parse(uri).getLastPathSegment());
                if (!TextUtils.isEmpty(groupId)) {
                    args.put("group_id", groupId);
                }
                Tracker.trackEvent(getActivity(), "thumbup_topic_reply", args.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
