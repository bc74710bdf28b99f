/*
 * Shows a three-column grid of photos above a centered FooterView for progress and errors.
 * bindSubject clears the list and fetches page 0; scrolling near the end calls loadMore, which
 * fetches the next 30 from photos.size() until the server's total is reached. Each fetch records
 * fetchGeneration, and its callbacks return early once bindSubject has moved it on, so an old
 * subject's pages never mix in. The host activity must implement PhotoInterface; otherwise nothing
 * is fetched and no photo opens.
 */
package com.talderex.frodo.baseproject.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.image.SociablePolicy;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;

import java.util.ArrayList;

/**
 * The photos of a subject as a grid of thumbnails, a page at a time; a tap opens the photo viewer
 * at that photo. The host screen gives the photos api path, the viewer policy and the title.
 */
public class PhotosFragment extends BaseFragment {

    /** What the host screen supplies. */
    public interface PhotoInterface {
        SociablePolicy createSociablePolicy(PhotoList photoList);

        void updateTitle(PhotoList photoList);

        String getPhotosUri();
    }

    /**
     * Also the prefetch margin in onScrolled and the divisor of the cell width.
     */
    static final int COLUMNS = 3;
    static final int PAGE_SIZE = 30;

    RecyclerView recyclerView;
    FooterView footerView;
    /**
     * Every loaded photo in order; the adapter reads this list directly.
     */
    final ArrayList<Photo> photos = new ArrayList<>();
    /**
     * The latest page reply; its total bounds loadMore, and null means no page has arrived yet.
     */
    PhotoList photoList;
    BaseFeedableItem subject;
    String subjectUri;
    /**
     * True while a page request is in flight, so scrolling does not start a second one.
     */
    boolean loading;
    /**
     * Raised by bindSubject; each request compares it with the value it captured.
     */
    int fetchGeneration;
    PhotosAdapter adapter;

    public static PhotosFragment newInstance() {
        return new PhotosFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        adapter = new PhotosAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                GridLayoutManager lm = (GridLayoutManager) rv.getLayoutManager();
                // For example, with 30 photos loaded, a last visible position of 27 or more asks
                // for the next page.
                if (lm != null && lm.findLastVisibleItemPosition() >= photos.size() - COLUMNS) {
                    loadMore();
                }
            }
        });
        root.addView(recyclerView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        footerView = new FooterView(context);
        FrameLayout.LayoutParams footerParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        footerParams.gravity = android.view.Gravity.CENTER;
        root.addView(footerView, footerParams);
        return root;
    }

    /** Shows the photos of subject (whose uri is subjectUri), from the first page. */
    public void bindSubject(BaseFeedableItem subject, String subjectUri) {
        this.subject = subject;
        this.subjectUri = subjectUri;
        // A stale request's callback returns before it clears loading, so loading is reset here or
        // loadMore would stay blocked.
        fetchGeneration++;
        loading = false;
        photos.clear();
        photoList = null;
        // Before onCreateView there is no adapter; if the fragment is not attached yet,
        // fetchPhotos returns without loading.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        fetchPhotos(0);
    }

    public void setSubject(BaseFeedableItem subject, String subjectUri) {
        bindSubject(subject, subjectUri);
    }

    /** Replaces the shown photos (e.g. with the list the photo viewer changed). */
    public void updatePhotos(PhotoList list) {
        if (list == null) {
            return;
        }
        // Does not change fetchGeneration, so a page already in flight still lands on this list
        // when it returns.
        photoList = list;
        photos.clear();
        photos.addAll(list.photos);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    void loadMore() {
        // For example, total 45 with 30 loaded fetches from 30; at 45 it stops.
        if (loading || photoList == null || photos.size() >= photoList.total) {
            return;
        }
        fetchPhotos(photos.size());
    }

    void fetchPhotos(final int start) {
        if (!(getActivity() instanceof PhotoInterface)) {
            return;
        }
        final PhotoInterface host = (PhotoInterface) getActivity();
        // Captured so the callbacks can tell whether bindSubject ran after this request started.
        final int generation = fetchGeneration;
        loading = true;
        // Only the first page shows the footer's progress; later pages load quietly.
        if (footerView != null && start == 0) {
            footerView.showProgress();
        }
        HttpRequest<PhotoList> request = BaseApi.getPhotos(host.getPhotosUri(), start, PAGE_SIZE,
                new Listener<PhotoList>() {
                    @Override
                    public void onSuccess(PhotoList list) {
                        if (generation != fetchGeneration) {
                            return;
                        }
                        loading = false;
                        // loading is cleared first so a later fetch is not blocked after the views
                        // are gone.
                        if (!isAdded()) {
                            return;
                        }
                        footerView.hide();
                        // Replaced on every page, so its total is the count from the latest reply.
                        photoList = list;
                        // A first page replaces whatever the list held, including photos set by
                        // updatePhotos.
                        if (start == 0) {
                            photos.clear();
                        }
                        if (list != null && list.photos != null) {
                            photos.addAll(list.photos);
                        }
                        adapter.notifyDataSetChanged();
                        host.updateTitle(list);
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        if (generation != fetchGeneration) {
                            return true;
                        }
                        loading = false;
                        if (isAdded()) {
                            // The footer shows the error message in place of its progress.
                            footerView.showText(ErrorMessageHelper.getErrorMessage(error), null);
                        }
                        return true;
                    }
                });
        // Tagged with this fragment before it is handed to BaseFragment's addRequest.
        request.tag = this;
        addRequest(request);
    }

    void openPhoto(int position) {
        Activity activity = getActivity();
        if (!(activity instanceof PhotoInterface) || photoList == null) {
            return;
        }
        // A snapshot of the loaded photos, with the server's total, is what the viewer and its
        // policy get.
        PhotoList shown = new PhotoList();
        shown.start = 0;
        shown.count = photos.size();
        shown.total = photoList.total;
        // A copy, so later changes to photos here do not alter the viewer's list.
        shown.photos = new ArrayList<>(photos);
        SociableImageActivity.launchPhotos(activity, shown.photos,
                ((PhotoInterface) activity).createSociablePolicy(shown), position);
    }

    class PhotosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            // Square cells a third of the width, e.g. 1080 px gives 360; the screen width is used
            // when the parent is not measured yet.
            int size = parent.getMeasuredWidth() > 0 ? parent.getMeasuredWidth() / COLUMNS
                    : parent.getResources().getDisplayMetrics().widthPixels / COLUMNS;
            image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            return new RecyclerView.ViewHolder(image) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Photo photo = photos.get(position);
            ImageView image = (ImageView) holder.itemView;
            // A photo without a normal-size image loads nothing.
            if (photo.image != null && photo.image.normal != null) {
                ImageLoaderManager.load(photo.image.normal.url).into(image);
            }
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it stays correct after items move.
                    openPhoto(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return photos.size();
        }
    }
}
