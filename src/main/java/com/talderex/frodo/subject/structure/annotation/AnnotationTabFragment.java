/*
 * Shows a subject's book annotations in three tabs, ordered by rank, time or page. It loads them
 * in pages through a lazily created AnnotationFetcher, whose results come back to
 * onAnnotationsLoaded. Paging state lives in startPos and loadedEnd, which move forward after each
 * page. Bus events either remove a matching annotation from the visible rows or, when a new
 * annotation for this subject arrives while the time tab is shown, reload from the start. The
 * empty-list hint leads to login or to the annotation editor.
 */
package com.talderex.frodo.subject.structure.annotation;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.BookAnnotations;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.subject.structure.UGCBaseFragment;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationTabFragment extends UGCBaseFragment<BookAnnotation> implements AnnotationFetcher.AnnotationFetchListener {

    /**
     * Order keys sent with each request; their order matches the tabs built in getNavTabs.
     */
    private static String[] tabKeys = {"rank", "time", "page"};

    public static AnnotationTabFragment newInstance(String uri, int color, int color_bg) {
        Bundle arguments = new Bundle();
        arguments.putString("uri", uri);
        arguments.putInt("color", color);
        arguments.putInt("bg_color", color_bg);

        AnnotationTabFragment fragment = new AnnotationTabFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private AnnotationFetcher fetcher;

    @Override
    public final List<NavTab> getNavTabs() {
        List<NavTab> list = new ArrayList<>(3);
        list.add(new NavTab(tabKeys[0], getContext().getResources().getString(R.string.tab_subject_hot)));
        list.add(new NavTab(tabKeys[1], getContext().getResources().getString(R.string.tab_subject_latest)));
        list.add(new NavTab(tabKeys[2], getContext().getResources().getString(R.string.tab_book_annotation_page)));

        return list;
    }

    /**
     * The default order is the rank key, which matches the first tab.
     */
    @Override
    public final String getOrderBy() {
        return tabKeys[0];
    }

    @Override
    public final RecyclerArrayAdapter<BookAnnotation, ? extends RecyclerView.ViewHolder> createAdapter() {
        return new BookAnnotationAdapter(getActivity());
    }

    @Override
    public final void loadData(int start, int count, boolean isRefresh) {
        if (subject == null)
            return;

        // One fetcher is made on the first load and reused after that, so its uri and listener
        // stay fixed; loads before subject is set do nothing.
        if (fetcher == null) {
            fetcher = new AnnotationFetcher(getActivity(), uri);
            fetcher.listener = this;
        }

        // The request takes start and the selected order, and the fetcher fixes the page size at
        // 20.
        fetcher.fetchAnnotations(start, reviewOrder.orderBy);
    }

    @Override
    public final void onAnnotationsLoaded(BookAnnotations bookAnnotations, boolean isRefresh) {
        if (bookAnnotations == null || bookAnnotations.annotations == null)
            return;

        // startPos must still hold the offset of the page just requested. For example, startPos 20
        // with 20 annotations gives loadedEnd 40; with total 45 the second showList argument is
        // false, and 40 becomes the next start.
        loadedEnd = startPos + bookAnnotations.annotations.size();
        // The toolbar title is set only for the first page of a non-empty result.
        if(startPos == 0 && bookAnnotations.total > 0) {
            toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getString(R.string.title_mine_book_annotation)));
        }

        showList(bookAnnotations.annotations, loadedEnd >= bookAnnotations.total, true, true);
        startPos = loadedEnd;
    }

    @Override
    public final void onEmptyHintClick() {
        if(getActivity() == null){
            return;
        }
        // Login is checked before the subject, so a logged-out user is sent to login even when no
        // subject is loaded.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getActivity(), "subject");
            return;
        }
        if (subject == null) {
            return;
        }

        BookAnnoEditorActivity.startNew(getActivity(), subject.id);
        // Each tracking event is built in its own try block, so a failure on the first still lets
        // the second be sent.
        try {
            JSONObject json = new JSONObject();
            json.put("source", "list");
            json.put("subject_id", subject.id);
            Tracker.trackEvent(getActivity() , "click_annotation_create", json.toString());
        } catch (Exception ex){
            ex.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("type", "annotation");
            json.put("source", "subject_publisher");
            Tracker.trackEvent(getActivity(), "click_activity_publish", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        // Type 5140 carries an annotation uri, and its last path segment is the id compared with
        // each visible row.
        if (event.type == 5140) {
            String uri = event.extras.getString("uri");
            if (!TextUtils.isEmpty(uri)) {
                Uri uriObj = Uri.parse(uri);
                String id = uriObj.getLastPathSegment();
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int position = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // Only positions from findFirstVisibleItemPosition() to findLastVisibleItemPosition()
                // are scanned, so a match outside that range stays in the list. Only the first match is removed.
                for (int i = position; i <= lastPosition; i++) {
                    BookAnnotation bookAnnotation = adapter.getItem(i);
                    if (TextUtils.equals(bookAnnotation.id, id)) {
                        adapter.remove(bookAnnotation);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else if ((event.type == 1062
                && TextUtils.equals(event.extras.getString("rich_edit_type"), "annotation"))) {
            // An annotation rich-edit result reloads the list only when the time tab is active and
            // the annotation's subject id equals the last path segment of this fragment's uri.
            BookAnnotation book = event.extras.getParcelable("rich_edit_result");
            if (TextUtils.equals(reviewOrder.orderBy, "time") &&
                    book != null && book.subject != null &&
                    !TextUtils.isEmpty(uri)) {
                Uri uriObj = Uri.parse(uri);
                String id = uriObj.getLastPathSegment();
                if (TextUtils.equals(id, book.subject.id)) {
                    // fetcher exists only after loadData has run once; until then the event is
                    // ignored.
                    if (null != fetcher){
                        // startPos is reset and the rows are cleared before the fetch, so
                        // onAnnotationsLoaded counts the new first page from zero and sets the
                        // toolbar title again.
                        startPos = 0;
                        adapter.clear2();
                        fetcher.fetchAnnotations(0, reviewOrder.orderBy);
                    }
                }
            }
        }
    }

    @Override
    public final String getTabTitle() {
        return getString(R.string.book_annotation_title);
    }
}
