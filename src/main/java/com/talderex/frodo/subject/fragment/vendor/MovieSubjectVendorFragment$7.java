package com.talderex.frodo.subject.fragment.vendor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.model.subject.MovieTrailers;
import com.talderex.frodo.subject.view.MovieTrailerHeaderView;
import com.talderex.frodo.subject.view.MoreTrailersClickListener;
import com.talderex.frodo.subject.view.SelectedTrailerRunnable;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;

import java.util.List;

/**
 * With no trailers, clears the player area and restores a plain toolbar. Otherwise it selects a
 * trailer, rebuilds the header strip and starts the player.
 */
class TrailersLoadListener implements Listener {
    final MovieSubjectVendorFragment owner;

    TrailersLoadListener(MovieSubjectVendorFragment ownerFragment) {
        this.owner = ownerFragment;
    }

    @Override
    public final void onSuccess(Object obj) {
        MovieTrailers movieTrailers = (MovieTrailers) obj;
        if (this.owner.isAdded()) {
            // A null reply, a null list and an empty list are all treated as no trailers.
            if (movieTrailers == null || movieTrailers.trailers == null || movieTrailers.trailers.size() <= 0) {
                this.owner.setCurrentTrailer(null);
                this.owner.mTopContainer.removeAllViews();
                this.owner.mTopContainer.setVisibility(View.GONE);
                if (this.owner.trailerHeaderView != null) {
                    this.owner.trailerHeaderView.setVisibility(View.GONE);
                    // The header is also removed from the list so no empty header row remains.
                    this.owner.mListView.removeHeaderView(this.owner.trailerHeaderView);
                }
                this.owner.mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);
                this.owner.mToolbar.setTitleTextColor(this.owner.getResources().getColor(R.color.douban_gray));
                this.owner.mToolbar.setTitle(R.string.tv_vendor_entrance_title);
            } else {
                MovieTrailer temp;
                // Falls back to the first trailer when trailerId is null or not found.
                temp = movieTrailers.trailers.get(0);
                for (MovieTrailer trailer : movieTrailers.trailers) {
                    if (TextUtils.equals(trailer.id, this.owner.trailerId)) {
                        temp = trailer;
                        break;
                    }
                }
                this.owner.setCurrentTrailer(temp);
                List<MovieTrailer> list = movieTrailers.trailers;
                // The header may already exist from createHeaderView; it is added to the list only
                // once.
                if (this.owner.trailerHeaderView == null) {
                    this.owner.trailerHeaderView = new MovieTrailerHeaderView(this.owner.getActivity());
                    this.owner.mListView.addHeaderView(this.owner.trailerHeaderView);
                }
                this.owner.trailerHeaderView.setTrailerSelectedListener(new TrailerSelectionHandler(this.owner));
                this.owner.trailerHeaderView.setTrailerCallback(new TrailerPositionHandler(this.owner));

                MovieTrailerHeaderView headerView = this.owner.trailerHeaderView;
                MovieTrailer currentTrailer = this.owner.trailer;
                headerView.trailers.clear();
                headerView.selectedTrailer = currentTrailer;
                if (list != null && list.size() > 0) {
                    headerView.trailers.addAll(list);
                    if (TextUtils.equals(this.owner.type, "A,B,C")) {
                        headerView.mTrailersTitle.setText(Res.getString(R.string.movie_vendor_header_trailer_count));
                    } else {
                        headerView.mTrailersTitle.setText(Res.getString(R.string.movie_vendor_header_webisoda));
                    }
                    headerView.mTrailersCount.setText(String.valueOf(headerView.trailers.size()));
                    headerView.mTrailersLayout.removeAllViews();
                    // Stays -1 when currentTrailer is not in the list, which gives visibleCount 5.
                    int selectedIndex = -1;
                    for (int index = 0; index < headerView.trailers.size(); index++) {
                        if (list.get(index).equals(currentTrailer)) {
                            selectedIndex = index;
                            break;
                        }
                    }
                    // show at least five trailers, and always reach the selected one
                    int visibleCount = Math.max(selectedIndex + 1, 5);
                    // With the selection at index 7, items 0 to 7 are shown (8 items). With it at
                    // index 2, items 0 to 4 are shown.
                    for (int index = 0; index < headerView.trailers.size() && index < visibleCount; index++) {
                        View itemView = headerView.createTrailerView(headerView.trailers.get(index),
                                index != headerView.trailers.size() - 1 && index != visibleCount - 1);
                        headerView.mTrailersLayout.addView(itemView);
                        if (list.get(index).equals(currentTrailer)) {
                            // Posted so it runs after the item has been added to the layout.
                            headerView.mTrailersLayout.post(new SelectedTrailerRunnable(headerView, itemView));
                        }
                    }
                    // A "more" item is added only when trailers remain hidden. It receives
                    // visibleCount, the number already shown.
                    if (headerView.trailers.size() > visibleCount) {
                        LinearLayout trailersLayout = headerView.mTrailersLayout;
                        View moreView = LayoutInflater.from(headerView.getContext())
                                .inflate(R.layout.item_list_movie_trailer_more, headerView, false);
                        moreView.setOnClickListener(new MoreTrailersClickListener(headerView, visibleCount));
                        trailersLayout.addView(moreView);
                    }
                    headerView.refreshSelection();
                }

                this.owner.trailerHeaderView.setSubjectInfo(this.owner.subject);

                // The subject is fetched only when none is held yet.
                if (this.owner.subject == null) {
                    HttpRequest.Builder subject = SubjectApi.getSubjectWithLocation(String.format("/%1$s/%2$s"
                            , this.owner.getSubjectType(), this.owner.subjectId));
                    subject.listener = new SubjectLoadListener(this.owner);
                    subject.errorListener = new SubjectErrorListener(this.owner);
                    subject.submit();
                }
                PaintUtils.setStatusBarColor3(this.owner.getActivity(),
                        this.owner.getResources().getColor(com.talderex.frodo.baseproject.R.color.black),
                        this.owner.getResources().getColor(com.talderex.frodo.baseproject.R.color.color_darker_factor));
                ((BaseActivity) this.owner.getActivity()).statusBarDarkMode();
                // Built here when setupExtras skipped it for lack of a cover URL.
                if (this.owner.trailerPlayer == null) {
                    this.owner.initTrailerPlayer();
                }
                MovieTrailer selectedTrailer = this.owner.trailer;
                this.owner.trailerPlayer.setVideo(selectedTrailer);
                this.owner.loadAdvertisement(selectedTrailer.id);
                // autoPlay only starts the main video view.
                if (this.owner.autoPlay) {
                    this.owner.trailerPlayer.mVideoView.start();
                }
            }
            // The menu is refreshed in both branches.
            this.owner.getActivity().invalidateOptionsMenu();
        }
    }
}
