/*
 * Shows a bottom-sheet dialog for collecting an item into a list, using a two-page pager that the
 * user cannot swipe. Page 0 lists the user's lists and page 1 takes a comment. onCreate reads the
 * target id and type from explicit arguments or parses them from a URI, and onActivityCreated
 * hands them to the pager adapter. The fragment stays on the event bus from onCreate to onDestroy,
 * and bus events switch pages, update list items or dismiss the dialog. The dialog also closes
 * when the sheet reaches a closing state or when the comment view reports that collecting has
 * finished.
 */
package com.talderex.frodo.baseproject.fragment.doulist;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.view.CollectDoulistCommentView;
import com.talderex.frodo.baseproject.view.CollectDoulistView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.widget.BottomDialogFragment;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.DouListItem;
import com.talderex.frodo.utils.BusProvider;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class CreateDouListDialogFragment extends BottomDialogFragment
        implements CollectDoulistCommentView.CollectFinishListener{

    /**
     * Both bound fields are filled in onCreateDialog and stay null before it runs.
     */
    @BindView(R.id.scroll_view)
    ViewGroup mScrollView;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;

    protected AnchorBottomSheetBehavior behavior;
    private CollectDoulistPagerAdapter pagerAdapter;

    private String uri;
    private String id;
    private String type;
    /**
     * The "feed" default is always overwritten in onCreate; it becomes null when the fragment was
     * built with newInstanceFromUri.
     */
    private String from = "feed";

    @Override
    public int getDialogViewResId() {
        return R.layout.fragment_create_doulist;
    }

    public static CreateDouListDialogFragment newInstance(String id, String type, String from) {
        CreateDouListDialogFragment fragment = new CreateDouListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("type", type);
        bundle.putString("from", from);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static CreateDouListDialogFragment newInstanceFromUri(String uri) {
        CreateDouListDialogFragment fragment = new CreateDouListDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both factories set arguments, so this code does not check the bundle for null.
        Bundle bundle = getArguments();
        uri = bundle.getString("uri");
        id = bundle.getString("id");
        type = bundle.getString("type");
        from = bundle.getString("from");
        if (!TextUtils.isEmpty(uri)) {
            id = Uri.parse(uri).getLastPathSegment();
            if (uri.contains("group/topic")) {
                type = "group/topic";
            } else {
                type = Uri.parse(uri).getPathSegments().get(0);
            }
        }
        // Registering here is paired with unregistering in onDestroy, so onEventMainThread gets
        // events for the whole life of the fragment.
        BusProvider.getBus().register(this);
    }

    @Override
    public int getDialogAnimationResId() {
        return R.style.BottomDialogFragment_Animation;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(R.string.title_collect_to_doulist);
        // Views are bound from the dialog rather than from a fragment view, and onActivityCreated
        // uses them later.
        ButterKnife.bind(this, dialog);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            // The dialog sits at the bottom at 55% of screen height; for example, 2000 px gives
            // 1100.
            int height = getResources().getDisplayMetrics().heightPixels;
            getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
            getDialog().getWindow().setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.55));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here because it needs the uri, id and type resolved in onCreate.
        pagerAdapter = new CollectDoulistPagerAdapter(getContext(), uri, id, type, this);
        mViewPager.setAdapter(pagerAdapter);
        // With two pages and an offscreen limit of one, the pager keeps both pages alive once it
        // has populated them, so getViewAt can reach each of them.
        mViewPager.setOffscreenPageLimit(1);
        // Swiping is off, so the page changes only through setCurrentItem in the event handler.
        mViewPager.setPagingEnabled(false);
        behavior = AnchorBottomSheetBehavior.from(mScrollView);
        behavior.hideable = false;
        behavior.skipCollapsed = true;
        behavior.setPeekHeight(0);
        behavior.setState(3);
        behavior.addBottomSheetCallback(new AnchorBottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Dismissing after the activity's state is saved would commit a fragment
                // transaction too late and throw, so the state change is ignored then.
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null ||
                        getActivity().getSupportFragmentManager().isStateSaved()) {
                    return;
                }
                if (newState == 5 || newState == 4) {
                    dismiss();
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // When this event carries a list, the list is put at the top of page 0, set as the
        // adapter's current list and collected at once, and the view scrolls back to the top.
        if (busEvent.type == 1044) {
            Bundle bundle = busEvent.extras;
            if (null != bundle) {
                DouList doulist = bundle.getParcelable("doulist");
                if (doulist != null && mViewPager != null) {
                    View view = pagerAdapter.getViewAt(0);
                    if (view != null && view instanceof CollectDoulistView) {
                        CollectDoulistView doulistView = (CollectDoulistView) view;
                        if (doulistView.adapter != null) {
                            doulistView.adapter.insert(0, doulist);
                            doulistView.adapter.doulist = doulist;
                            doulistView.adapter.notifyDataSetChanged();
                            doulistView.mFooter.hide();
                            doulistView.mListView.smoothScrollToPosition(0);
                            doulistView.collectDoulist(doulist);
                        }
                    }
                }
            }
        } else if (busEvent.type == 1101) {
            // When the user may not post content, the event is ignored and the page does not
            // change.
            if (!PostContentHelper.canPostContent(getActivity())) {
                return;
            }
            Bundle bundle = busEvent.extras;
            if (bundle != null) {
                String doulistId = bundle.getString("doulist_id");
                DouListItem douListItem = bundle.getParcelable("doulist_item");
                // Page 1 exists only when the adapter reports more than one page.
                if (mViewPager != null && pagerAdapter != null && pagerAdapter.getCount() > 1) {
                    View view = pagerAdapter.getViewAt(1);
                    if (view != null && view instanceof CollectDoulistCommentView && douListItem != null) {
                        CollectDoulistCommentView commentView = (CollectDoulistCommentView) view;

                        String targetId = douListItem.id;
                        commentView.doulistId = doulistId;
                        commentView.targetId = targetId;
                        // A fresh click listener is bound on each event, so the confirm button
                        // always posts for the latest list and item.
                        commentView.mSure.setOnClickListener(new CollectDoulistCommentView.PostCommentClickListener(commentView));
                    }
                    // The pager moves to page 1 even if the comment view was not found or no item
                    // was passed.
                    mViewPager.setCurrentItem(1);
                }
            }
        } else if (busEvent.type == 1104) {
            Bundle bundle = busEvent.extras;
            if (bundle != null) {
                String doulistId = bundle.getString("doulist_id");

                if (mViewPager != null) {
                    View view = pagerAdapter.getViewAt(0);
                    if (view != null && view instanceof CollectDoulistView) {
                        CollectDoulistView doulistView = (CollectDoulistView) view;
                        // Every matching entry is marked as not collected and its count goes down
                        // by one; for example, an itemCount of 5 becomes 4.
                        for (int i = 0; i < doulistView.adapter.getAllItems().size(); i++) {
                            if (TextUtils.equals(doulistView.adapter.getAllItems().get(i).id, doulistId)) {
                                doulistView.adapter.getAllItems().get(i).isCollected = false;
                                doulistView.adapter.getAllItems().get(i).itemCount--;
                                doulistView.adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else if (busEvent.type == 1122) {
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering before super keeps bus events from reaching a fragment that is being torn
        // down.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onCollectFinish() {
        dismiss();
    }

    /**
     * Provides exactly two pages: position 0 creates the list view and wires its load-more, create
     * and cancel actions, and every other position creates the comment view.
     */
    static class CollectDoulistPagerAdapter extends PagerAdapter {

        private Context context;
        private final String uri;
        private final String id;
        private final String type;
        private CollectDoulistCommentView.CollectFinishListener finishListener;
        /**
         * Views are added in the order they are created and are never removed in destroyItem, so
         * getViewAt returns the index-th view created, not the view at that pager position.
         */
        private List<View> views = new ArrayList<>();

        public CollectDoulistPagerAdapter(Context context, String uri, String id, String type,
                                          CollectDoulistCommentView.CollectFinishListener finishListener) {
            this.context = context;
            this.uri = uri;
            this.id = id;
            this.type = type;
            this.finishListener = finishListener;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                CollectDoulistView doulistView = new CollectDoulistView(context);
                doulistView.uri = uri;
                doulistView.ownerId = id;
                doulistView.ownerType = type;
                doulistView.loadDoulists(0);
                doulistView.mListView.loadMoreListener = new CollectDoulistView.LoadMoreListener(doulistView);
                doulistView.mCreateDoulist.setOnClickListener(new CollectDoulistView.CreateDoulistClickListener(doulistView));
                doulistView.mCancel.setOnClickListener(new CollectDoulistView.CancelClickListener(doulistView));
                container.addView(doulistView);
                views.add(doulistView);
                return doulistView;
            } else {
                CollectDoulistCommentView commentView = new CollectDoulistCommentView(context);
                // The finish listener is the fragment itself, so a finished collect dismisses the
                // dialog through onCollectFinish.
                if (finishListener != null) {
                    commentView.setCollectFinishListener(finishListener);
                }
                container.addView(commentView);
                views.add(commentView);
                return commentView;
            }
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page is identified by a simple
            // identity check.
            return view == object;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public View getViewAt(int index) {
            // Returns null for a page that has not been created yet, and every caller checks for
            // that.
            if (views != null && views.size() > index) {
                return views.get(index);
            }
            return null;
        }
    }
}
