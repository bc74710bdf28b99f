/*
 * Fills one horizontal section of a subject page with media: a trailer and a video cover for movie
 * and tv subjects, an optional first game video, and photos. bindContent picks the section title
 * from the subject type, shows the photo total, gives ItemAdapter the photo list, total and
 * subject, and then adds items in display order. ItemAdapter maps each item's class to a view
 * type, inflates one of four holder classes, loads cover images and wires taps to player, web or
 * full-screen gallery screens. The adapter's photos, totalCount and subject fields must be set
 * before its items bind, since binding a photo reads all three. onSubjectBound opens the full
 * photo screen for the subject.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.GamePhotosVideoActivity;
import com.talderex.frodo.subject.activity.MovieTrailerActivity;
import com.talderex.frodo.subject.activity.MovieVideoActivity;
import com.talderex.frodo.subject.activity.SubjectPhotosActivity;
import com.talderex.frodo.subject.image.LegacySubjectPhotoSocialPolicy;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.game.GameVideo;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.subject.model.subject.MovieVideo;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageHolder extends HorizontalHolder {
    /**
     * subject is passed up to HorizontalHolder; this class reads it back as this.subject in
     * bindContent and getImageHeight.
     */
    public ImageHolder(View view, int viewType, LegacySubject subject) {
        super(view, viewType, subject);
    }

    @Override
    protected final RecyclerArrayAdapter createAdapter() {
        // bindContent casts adapter back to ItemAdapter, so it depends on this method returning
        // that type.
        return new ItemAdapter(context);
    }

    @Override
    protected final void bindContent(LegacySubject subject, SubjectItemData subjectItemData) {
        // The cast assumes this section's data is always ImageData; any other payload type throws
        // ClassCastException here.
        SubjectItemData.ImageData imageData = (SubjectItemData.ImageData) subjectItemData.data;
        boolean hasTrailer = false;
        boolean hasVideo = false;

        // Only movie and tv subjects are cast to Movie, so hasTrailer and hasVideo stay false for
        // every other type and the trailer and video slots are skipped below. A trailer or video
        // counts only when its cover URL is non-empty, because the cover is the only image shown
        // for it.
        if ("movie".equals(subject.type) || "tv".equals(subject.type)) {
            Movie mv = (Movie) subject;
            hasTrailer = mv.trailer != null && !TextUtils.isEmpty(mv.trailer.coverUrl);
            hasVideo = mv.video != null && !TextUtils.isEmpty(mv.video.coverUrl);
            // The title switches to the trailer-and-video string as soon as either one exists.
            // Types not matched by any branch keep whatever title the view already had.
            if (!hasTrailer && !hasVideo) {
                itemLayout.title.setText(R.string.title_movie_photos);
            } else {
                itemLayout.title.setText(R.string.title_trailer_and_video);
            }
        } else if ("app".equals(subject.type)) {
            itemLayout.title.setText(context.getString(R.string.title_app_picture_container));
        } else if ("game".equals(subject.type)) {
            itemLayout.title.setText(context.getString(R.string.title_picture_container));
        } else if ("drama".equals(subject.type)) {
            itemLayout.title.setText(R.string.title_drama_photos);
        }

        // The more label shows photoList.total from the data, which can differ from the number of
        // photos held in photoList.photos.
        if (imageData.photoList != null) {
            itemLayout.moreText.setVisibility(View.VISIBLE);
            itemLayout.moreText.setText(context.getString(R.string.more_count, imageData.photoList.total));
        } else {
            itemLayout.moreText.setVisibility(View.GONE);
        }

        ((ItemAdapter) adapter).subject = subject;
        // The subject is handed to the adapter before any item is added, because binding a Photo
        // item reads subject.type and would throw on null. The trailer and then the video are
        // added first, so they come before the photos.
        if (hasTrailer) {
            adapter.add(((Movie) subject).trailer);
        }
        if (hasVideo) {
            adapter.add(((Movie) subject).video);
        }

        if (imageData.photoList != null && imageData.photoList.photos != null) {
            ((ItemAdapter) adapter).photos = imageData.photoList.photos;
            ((ItemAdapter) adapter).totalCount = imageData.photoList.total;
            // App screenshots are all added singly and are later drawn at the larger app size;
            // every other type uses the singles-then-pairs layout below.
            if ("app".equals(this.subject.type)) {
                adapter.addAll2(imageData.photoList.photos);
            } else {
                // the first two photos are shown singly, the rest in pairs
                List<Photo> photos = imageData.photoList.photos;
                int total = photos.size();
                // Example with 5 photos: index1 is 2, so photos 0 and 1 are added singly, then the
                // pairs (2,3) and (4,null). With 1 photo only that photo is added and the loop
                // never runs; with 0 photos nothing is added.
                int index1 = Math.min(total, 2);
                adapter.addAll2(photos.subList(0, index1));
                for (int index2 = index1; index2 < total; index2 += 2) {
                    // When an odd number of photos remains after the two singles, the last pair
                    // carries null as its second photo, and the pair binder hides that half.
                    Pair<Photo, Photo> item = new Pair<>(photos.get(index2),
                            index2 + 1 < total ? photos.get(index2 + 1) : null);
                    adapter.add(item);
                }
            }
        }

        if (imageData.gameVideos != null) {
            // The insert at position 0 runs after everything else has been added, so the first
            // game video comes ahead of any trailer or photo. Only the first video is used, and
            // the list must hold at least one entry or get(0) fails.
            adapter.insert(0, imageData.gameVideos.videos.get(0));
        }
    }

    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        // Leaves a 2 dp gap between adjacent items, converted to pixels for the current screen
        // density.
        return new SpaceDividerItemDecoration(UIUtils.dp2px(context, 2.0F));
    }

    @Override
    protected final boolean canBindItems(SubjectItemData subjectItemData) {
        SubjectItemData.ImageData imageData = (SubjectItemData.ImageData) subjectItemData.data;
        // Binding goes ahead only when photoList exists. With no data or no photoList the section
        // is not bound, even when gameVideos is present.
        return imageData != null && imageData.photoList != null;
    }

    @Override
    protected final void onSubjectBound(LegacySubject subject) {
        // Records the click and then opens the full media screen. The context must be an Activity,
        // because both launchers are given it as one.
        Tracker.trackPageView(context, "click_more_shots");
        if (TextUtils.equals("game", subject.type) || TextUtils.equals("app", subject.type)) {
            GamePhotosVideoActivity.start((Activity) context, subject);
        } else {
            SubjectPhotosActivity.launch((Activity) context, subject);
        }
    }

    @Override
    protected final int getImageHeight() {
        // App subjects get the xxxl image height and every other type gets xxl.
        if ("app".equals(subject.type)) {
            return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xxxl);
        }
        return context.getResources().getDimensionPixelSize(R.dimen.info_image_height_xxl);
    }

    /**
     * Holds a mixed item list of Photo, MovieTrailer, MovieVideo, Pair of photos and a game video,
     * told apart by class in getItemViewType.
     */
    static class ItemAdapter extends RecyclerArrayAdapter<Object, RecyclerView.ViewHolder> {
        /**
         * The complete photo list, separate from the adapter items. A tap looks up the photo's
         * index here and passes the whole list to the gallery.
         */
        List<Photo> photos;
        /**
         * Taken from photoList.total and given to the gallery policy; it can differ from
         * photos.size().
         */
        int totalCount;
        /**
         * Read in onBindViewHolder for the app size rule and for tracking, so it must be set
         * before any item binds.
         */
        LegacySubject subject;

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View types 2 and 3 both use TrailerViewHolder with the same layout. Type 4 reuses
            // that layout with GameViewHolder, which binds only the cover image.
            if (viewType == 1) {
                return new PhotoViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.view_movie_picture_l, parent, false));
            } else if (viewType == 2) {
                return new TrailerViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.view_movie_picture_trailer, parent, false));
            } else if (viewType == 3) {
                return new TrailerViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.view_movie_picture_trailer, parent, false));
            } else if (viewType == 4) {
                return new GameViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.view_movie_picture_trailer, parent, false));
            } else if (viewType == 0) {
                return new TwoPhotoHolder(LayoutInflater.from(context)
                        .inflate(R.layout.view_movie_picture, parent, false));
            }
            // Not reached for this adapter's items, because getItemViewType only returns 0 to 4.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            // The type is chosen by the item's class. Pair is checked after the media classes, and
            // any class not listed, here the GameVideo, gets 4.
            Object item = getItem(position);
            if (item instanceof Photo) {
                return 1;
            } else if (item instanceof MovieTrailer) {
                return 2;
            } else if (item instanceof MovieVideo) {
                return 3;
            } else if (item instanceof Pair) {
                return 0;
            }
            return 4;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each branch copies fields into locals, so its click listeners capture the values
            // current at bind time.
            int type = getItemViewType(position);
            if (type == 1) {
                Photo photo = (Photo) getItem(position);
                PhotoViewHolder pVh = (PhotoViewHolder) holder;
                List<Photo> photos = this.photos;
                int totalCount = this.totalCount;
                LegacySubject subject = this.subject;
                // App screenshots are resized to 240x360 dp; other types keep the layout's own
                // size.
                if ("app".equals(subject.type)) {
                    ViewGroup.LayoutParams params = pVh.imageview.getLayoutParams();
                    if (params != null) {
                        params.width = UIUtils.dp2px(pVh.itemView.getContext(), 240.0F);
                        params.height = UIUtils.dp2px(pVh.itemView.getContext(), 360.0F);
                        pVh.imageview.setLayoutParams(params);
                    }
                }
                ImageView imageView = pVh.imageview;
                ImageLoaderManager.load(photo.image.normal.url)
                        .placeholder(R.drawable.bg_info_image)
                        .error(R.drawable.bg_info_image)
                        .centerCrop()
                        .fit()
                        .into(imageView, null);
                // The gallery opens at the photo's index in the full list, not at its adapter
                // position. Example: with a trailer at position 0 and photos p0 and p1 at
                // positions 1 and 2, tapping p1 opens index 1. indexOf matches by equals, so equal
                // photos resolve to the first one.
                int index = photos.indexOf(photo);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TrackUtils.trackEvent(v.getContext(), "click_check_movie_photo",
                                new Pair<>("item_type", subject.type));
                        LegacySubjectPhotoSocialPolicy policy = new LegacySubjectPhotoSocialPolicy(subject);
                        policy.setTotalCount(totalCount);
                        SociableImageActivity.launchPhotos(SubjectInfoUtils.findActivity(imageView), (ArrayList) photos, policy, index);
                    }
                });
                // Only the first item gets rounding, on the first and third corner arguments. The
                // else branch resets the radii because a recycled holder keeps whatever a previous
                // position set.
                if (position == 0) {
                    int corner = UIUtils.dp2px(pVh.itemView.getContext(), 4.0F);
                    pVh.imageview.setCornerRadii(corner,0,corner, 0);
                } else {
                    pVh.imageview.setCornerRadii(0,0,0, 0);
                }
            } else if (type == 2) {
                MovieTrailer trailer = (MovieTrailer) getItem(position);
                TrailerViewHolder tVh = (TrailerViewHolder) holder;
                // oneLine is true when this trailer is the last item; combined with position 0 it
                // means the trailer is the only item, and then all four corners are rounded.
                boolean oneLine = position == getItemCount() - 1;
                LegacySubject subject = this.subject;
                ImageLoaderManager.load(trailer.coverUrl)
                        .placeholder(R.drawable.bg_info_image)
                        .error(R.drawable.bg_info_image)
                        .centerCrop()
                        .fit()
                        .into(tVh.trailerImage, null);

                // The duration is shown only for a non-empty runtime and hidden otherwise, so a
                // recycled holder never keeps another item's duration.
                if (trailer != null && !TextUtils.isEmpty(trailer.runtime)) {
                    tVh.trailerDuration.setVisibility(View.VISIBLE);
                    tVh.trailerDuration.setText(trailer.runtime);
                } else {
                    tVh.trailerDuration.setVisibility(View.GONE);
                }

                // The mask label appears only when type is "A", using the trailer background and
                // text. The video branch applies the same test with its own background and text.
                if (trailer != null && TextUtils.equals(trailer.type,"A")) {
                    tVh.trailerMask.setVisibility(View.VISIBLE);
                    tVh.trailerMask.setBackgroundResource(R.drawable.bg_movie_video_trailer_mask);
                    tVh.trailerMask.setText(R.string.mask_movie_video_type_trailer);
                } else {
                    tVh.trailerMask.setVisibility(View.GONE);
                }

                // Opens the trailer player with the trailer's uri and then records the watch click
                // with the subject type.
                tVh.trailerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MovieTrailerActivity.launch((Activity) tVh.itemView.getContext(), trailer.uri);
                        TrackUtils.trackEvent(v.getContext(), "click_watch",
                                new Pair<>("item_type", subject.type));
                    }
                });

                if (position == 0 ) {
                    int corner = UIUtils.dp2px(tVh.itemView.getContext(), 4.0F);
                    if (!oneLine) {
                        tVh.trailerImage.setCornerRadii(corner,0, corner, 0);
                    } else {
                        tVh.trailerImage.setCornerRadii(corner, corner, corner, corner);
                    }
                } else {
                    tVh.trailerImage.setCornerRadii(0,0,0, 0);
                }
            } else if (type == 3) {
                MovieVideo video = (MovieVideo) getItem(position);
                TrailerViewHolder tVh = (TrailerViewHolder) holder;

                // Videos follow the trailer pattern but skip the single-item check: at position 0
                // only two corners are rounded, even when the video is the only item.
                ImageLoaderManager.load(video.coverUrl)
                        .placeholder(R.drawable.bg_info_image)
                        .error(R.drawable.bg_info_image)
                        .centerCrop()
                        .fit()
                        .into(tVh.trailerImage, null);

                if (video != null && !TextUtils.isEmpty(video.runtime)) {
                    tVh.trailerDuration.setVisibility(View.VISIBLE);
                    tVh.trailerDuration.setText(video.runtime);
                } else {
                    tVh.trailerDuration.setVisibility(View.GONE);
                }

                if (video != null && TextUtils.equals(video.type,"A")) {
                    tVh.trailerMask.setVisibility(View.VISIBLE);
                    tVh.trailerMask.setBackgroundResource(R.drawable.bg_movie_video_video_mask);
                    tVh.trailerMask.setText(R.string.mask_movie_video_type_comments);
                } else {
                    tVh.trailerMask.setVisibility(View.GONE);
                }

                // Opens the video screen by uri after logging the video; unlike the trailer
                // branch, this tap records no tracking event.
                tVh.trailerImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtils.verbose("MovieVideo", "click movie video = " + video);
                        MovieVideoActivity.launchByUri((Activity) tVh.itemView.getContext(),video.uri);
                    }
                });

                if (position == 0) {
                    int corner = UIUtils.dp2px(tVh.itemView.getContext(), 4.0F);
                    tVh.trailerImage.setCornerRadii(corner, 0, corner, 0);
                } else {
                    tVh.trailerImage.setCornerRadii(0, 0, 0, 0);
                }
            } else if (type == 4) {
                GameVideo gameVideo = (GameVideo) getItem(position);
                GameViewHolder gVh = (GameViewHolder) holder;
                // oneLine has the same role as in the trailer branch: a game video that is both
                // first and last gets all four corners rounded.
                boolean oneLine = position == getItemCount() - 1;
                ImageLoaderManager.load(gameVideo.coverUrl)
                        .placeholder(R.drawable.bg_info_image)
                        .error(R.drawable.bg_info_image)
                        .centerCrop()
                        .fit()
                        .into(gVh.gameImage, null);
                // Opens the game video's playUrl in the in-app web screen and then records a watch
                // page view.
                gVh.gameImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.open(gVh.itemView.getContext(),gameVideo.playUrl,true);
                        Tracker.trackPageView(v.getContext(), "click_watch");
                    }
                });

                if (position == 0 ) {
                    int corner = UIUtils.dp2px(gVh.itemView.getContext(), 4.0F);
                    if (!oneLine) {
                        gVh.gameImage.setCornerRadii(corner, 0, corner, 0);
                    } else {
                        gVh.gameImage.setCornerRadii(corner, corner, corner, corner);
                    }
                } else {
                    gVh.gameImage.setCornerRadii(0,0,0, 0);
                }
            } else if (type == 0) {
                // The pair's halves are handled independently. A null photo hides its view, and a
                // present one makes its view visible again, because a recycled holder may have
                // hidden it earlier.
                Pair<Photo, Photo> photoPair = (Pair<Photo, Photo>) getItem(position);
                TwoPhotoHolder twoPhotoHolder = (TwoPhotoHolder) holder;
                boolean oneLine = position == getItemCount() - 1;
                List<Photo> photos = this.photos;
                int totalCount = this.totalCount;
                LegacySubject subject = this.subject;
                if (photoPair.first == null) {
                    twoPhotoHolder.imageView.setVisibility(View.GONE);
                } else {
                    twoPhotoHolder.imageView.setVisibility(View.VISIBLE);
                    final Photo photo = photoPair.first;
                    ImageView imageView = twoPhotoHolder.imageView;
                    ImageLoaderManager.load(photo.image.normal.url)
                            .placeholder(R.drawable.bg_info_image)
                            .error(R.drawable.bg_info_image)
                            .centerCrop()
                            .fit()
                            .into(imageView, null);
                    // Each half looks up its own index in the full list, so both photos of a pair
                    // open the gallery at their own position.
                    int index = photos.indexOf(photo);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtils.trackEvent(v.getContext(), "click_check_movie_photo",
                                    new Pair<>("item_type", subject.type));
                            LegacySubjectPhotoSocialPolicy policy = new LegacySubjectPhotoSocialPolicy(subject);
                            policy.setTotalCount(totalCount);
                            SociableImageActivity.launchPhotos(SubjectInfoUtils.findActivity(imageView), (ArrayList) photos, policy, index);
                        }
                    });
                }

                if (photoPair.second == null) {
                    twoPhotoHolder.imageView1.setVisibility(View.GONE);
                } else {
                    twoPhotoHolder.imageView1.setVisibility(View.VISIBLE);
                    final Photo photo = photoPair.second;
                    ImageView imageView = twoPhotoHolder.imageView1;
                    ImageLoaderManager.load(photo.image.normal.url)
                            .placeholder(R.drawable.bg_info_image)
                            .error(R.drawable.bg_info_image)
                            .centerCrop()
                            .fit()
                            .into(imageView, null);
                    int index = photos.indexOf(photo);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TrackUtils.trackEvent(v.getContext(), "click_check_movie_photo",
                                    new Pair<>("item_type", subject.type));
                            LegacySubjectPhotoSocialPolicy policy = new LegacySubjectPhotoSocialPolicy(subject);
                            policy.setTotalCount(totalCount);
                            SociableImageActivity.launchPhotos(SubjectInfoUtils.findActivity(imageView), (ArrayList) photos, policy, index);
                        }
                    });
                }
                // Only the pair at the end of the list gets rounding, one corner on each image,
                // and every other pair is reset to square. When the second photo is null, the
                // rounded corner set on imageView1 falls on a hidden view.
                int corner = UIUtils.dp2px(twoPhotoHolder.itemView.getContext(), 4.0F);
                if (oneLine) {
                    twoPhotoHolder.imageView.setCornerRadii(0, corner, 0, 0);
                    twoPhotoHolder.imageView1.setCornerRadii(0, 0, 0, corner);
                } else {
                    twoPhotoHolder.imageView.setCornerRadii(0, 0, 0, 0);
                    twoPhotoHolder.imageView1.setCornerRadii(0, 0, 0,0);
                }
            }
        }
    }

    /**
     * Used for single photos, view type 1.
     */
    static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        CircleImageView imageview;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            // The bind must run in the constructor, before any onBindViewHolder, because every
            // bind branch dereferences these fields.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shows two photos side by side for view type 0.
     */
    static final class TwoPhotoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        CircleImageView imageView;
        @BindView(R.id.image1)
        CircleImageView imageView1;

        public TwoPhotoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Used for both trailers and videos; their bind branches switch the duration and mask views on
     * or off for each item.
     */
    static final class TrailerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.trailer_image)
        CircleImageView trailerImage;

        @BindView(R.id.trailer_duration)
        TextView trailerDuration;

        @BindView(R.id.trailer_mark)
        TextView trailerMask;

        public TrailerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Reuses the trailer layout but binds only the cover image, so the duration and mask views
     * there are never changed by the game branch.
     */
    static final class GameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.trailer_image)
        CircleImageView gameImage;

        public GameViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
