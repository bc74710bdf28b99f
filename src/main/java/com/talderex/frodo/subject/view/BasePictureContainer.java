/*
 * Shows a horizontal strip of a subject's pictures (photos, a film trailer, game videos) with an
 * optional trailing "more" tile, inside a frame layout that inflates and binds its own views at
 * construction. loadSubject does its work only on the first call: it requests the first page of
 * photos over HTTP when hosted by a BaseActivity, and always calls fetchData, the subclass's own
 * loading step. A successful response goes to showPhotos, which fills the adapter and decides,
 * through the shared hasMore flag, whether the adapter appends the more tile. ItemAdapter picks a
 * view type per item and binds images and click handlers that open the photo viewer, the vendor
 * page, a web player or the full photo lists.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.PhotosActivity;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.newrecylview.SpaceDividerItemDecoration;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.GamePhotosVideoActivity;
import com.talderex.frodo.subject.activity.SubjectVendorActivity;
import com.talderex.frodo.subject.image.LegacySubjectPhotoSocialPolicy;
import com.talderex.frodo.subject.model.game.GameVideo;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePictureContainer extends FrameLayout {

    /**
     * Subject from the latest loadSubject call; read by the adapter's bind and click handlers and
     * by the type check in showPhotos.
     */
    LegacySubject subject;
    /**
     * Total photo count reported by the server, shown on the more tile and passed to the photo
     * viewer; stays 0 until a non-empty list arrives.
     */
    int total = 0;

    @BindView(R.id.image_layout)
    RelativeLayout mImageLayout;
    @BindView(R.id.content)
    FrameLayout mContent;
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    ItemAdapter adapter;

    @BindView(R.id.footer_view)
    FooterView mFooterView;

    /**
     * When true the adapter reports one extra position past its items and renders it as the more
     * tile; set in showPhotos and cleared on a failed request.
     */
    protected boolean hasMore = false;

    /**
     * Page size of the photo request; subclasses change it by overriding getNumPhotoToShow.
     */
    private int numPhotoToShow = 5;

    /**
     * Guards loadSubject so the request and fetchData run at most once per container, even if the
     * subject is set again.
     */
    protected boolean loadStarted = false;

    public BasePictureContainer(Context context) {
        super(context);

        initView();
    }

    /**
     * Called from the constructor; the layout must be inflated before ButterKnife.bind, since
     * binding looks up the views by id inside this container. The 5 dp decoration spaces the
     * horizontally scrolling items.
     */
    public void initView() {
        inflateLayout();

        ButterKnife.bind(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new SpaceDividerItemDecoration(UIUtils.dp2px(getContext(), 5)));
        adapter = new ItemAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Hook run once, just before the first load starts; empty here.
     */
    public void onBeforeLoad() {

    }

    /**
     * The subject is stored before the guard, so a later call still updates what the bind and
     * click handlers read, but only the first call issues the request. The photo request is
     * skipped when the context is not a BaseActivity; fetchData runs either way.
     */
    public final void loadSubject(LegacySubject subject) {
        this.subject = subject;
        if (loadStarted) {
            return;
        }

        loadStarted = true;
        onBeforeLoad();
        Context context = getContext();
        if (context instanceof BaseActivity) {
            mFooterView.showProgress();
            // Asks for photos under the path part of the subject's uri, starting at offset 0 and
            // limited to getNumPhotoToShow items (5 unless overridden).
            HttpRequest.Builder builder = SubjectApi.getPhotos(Uri.parse(this.subject.uri).getPath(), 0, getNumPhotoToShow());
            builder.listener = new Listener<PhotoList>() {
                @Override
                public void onSuccess(PhotoList photos) {
                    mImageLayout.setVisibility(VISIBLE);
                    mFooterView.hide();
                    // The image area is made visible before showPhotos, which may hide the title
                    // and content again if the list is empty.
                    showPhotos(photos);
                }
            };
            builder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    mFooterView.hide();
                    // On failure the more tile is dropped and the whole image area hidden.
                    hasMore = false;
                    mImageLayout.setVisibility(GONE);
                    return false;
                }
            };
            builder.tag = BasePictureContainer.this;
            builder.submit();
        }

        fetchData();
    }

    /**
     * Inflates with attachToRoot true so the layout's views become children of this container; an
     * override must supply every id that ButterKnife.bind looks up.
     */
    public void inflateLayout(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_movie_picture_container, this,true);
    }

    public abstract void bindSubject(LegacySubject subject);


    public int getNumPhotoToShow() {
        return numPhotoToShow;
    }

    public abstract void fetchData();

    /**
     * An empty or missing list still calls bindSubject and hides the title and content, while the
     * rest of the image area stays shown. A non-empty list appends its photos to the adapter;
     * hasMore is cleared for "app" subjects and set when the total exceeds 7, and for other types
     * with a total of 7 or less it keeps its previous value. For example a total of 12 on a movie
     * adds the more tile after the photos.
     */
    public final void showPhotos(final PhotoList list) {
        if (list == null || list.photos == null || list.photos.size() == 0) {
            bindSubject(subject);
            mTitle.setVisibility(GONE);
            mContent.setVisibility(GONE);
        } else {
            mTitle.setVisibility(VISIBLE);
            mContent.setVisibility(VISIBLE);
            total = list.total;
            adapter.addAll(list.photos);

            if (TextUtils.equals("app", subject.type)) {
                hasMore = false;
            } else if (list.total > 7) {
                hasMore = true;
            }
        }
    }

    /**
     * Pixel size used both to resize loaded photos and as each photo view's width.
     */
    public int getImageResizeWidth() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.subject_image_width);
    }

    public int getImageResizeHeight() {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.subject_image_height);
    }

    /**
     * Holds photos and other objects in one list; view types are 0 photo, 1 film trailer, 2 any
     * other item (bound as a GameVideo), 3 the more tile.
     */
    class ItemAdapter extends RecyclerArrayAdapter<Object, RecyclerView.ViewHolder> {

        private Context context;

        public ItemAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Types 0 to 3 map to their holders, with types 1 and 2 sharing one layout; any other
            // type yields null.
            return viewType == 0 ? new PhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_movie_picture, parent, false)) :
                    (viewType == 1 ? new TrailerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_movie_picture_trailer, parent, false)) :
                            (viewType == 2 ? new GameViewHolder(LayoutInflater.from(mContext).inflate(R.layout.view_movie_picture_trailer, parent, false)) : (viewType == 3 ? new MoreViewHolder(LayoutInflater.from(context).inflate(R.layout.item_list_subject_images_more, parent, false)) : null)));
        }

        @Override
        public int getItemViewType(int position) {
            int type;

            // The more tile sits at the last adapter position, one past the stored items, so this
            // check comes first and getItem is never called for that index.
            if (hasMore && position == (getItemCount() - 1)) {
                type = 3;
            } else {
                Object item = getItem(position);
                if (item instanceof Photo) {
                    type = 0;
                } else if (item instanceof MovieTrailer) {
                    type = 1;
                } else {
                    type = 2;
                }
            }

            return type;
        }

        @Override
        public int getItemCount() {
            // getCount is the number of stored items, and one more is reported when hasMore is
            // set. Example: 5 photos with hasMore give 6 positions, the sixth being the more tile.
            return hasMore ? getCount() + 1 : getCount();
        }

        /**
         * Scans only stored item indexes 0 to getCount()-1, so the more tile is never included.
         */
        private List<Object> getPhotoItems(int type) {
            List<Object> result = new ArrayList<>();
            for (int i = 0; i < getCount(); i++) {
                int t = getItemViewType(i);
                if (t == type) {
                    result.add(getItem(i));
                }
            }

            return result;
        }

        /**
         * Photos in adapter order, skipping trailers and videos; this is the list handed to the
         * photo viewer.
         */
        public final ArrayList<Photo> getPhotoList() {
            ArrayList<Photo> photos = new ArrayList<>();
            List<Object> items = getPhotoItems(0);
            for (Photo photo : (List<Photo>) (List) items) {
                photos.add(photo);
            }

            return photos;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final int type = getItemViewType(position);
            if (type == 0) {
                final Photo photo = (Photo) getItem(position);
                ImageLoaderManager.load(photo.image.normal.url).placeholder(R.drawable.ic_monogram_still_bg)
                        .resize(getImageResizeWidth(), getImageResizeHeight()).noFade().into(((PhotoViewHolder) holder).imageview, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getImageResizeWidth(), ViewGroup.LayoutParams.MATCH_PARENT);
                ((PhotoViewHolder) holder).imageview.setLayoutParams(params);
                // Index among photos only, not the adapter position, so the viewer opens on the
                // tapped picture; e.g. with items trailer, photo A, photo B, photo B sits at
                // position 2 but has index 1.
                final int position1 = getPhotoList().indexOf(photo);
                ((PhotoViewHolder) holder).imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Tracker.track(v.getContext(), "click_check_movie_photo");
                        LegacySubjectPhotoSocialPolicy sociablePolicy = new LegacySubjectPhotoSocialPolicy(subject);
                        // The viewer gets the server total, which can exceed the number of photos
                        // loaded here.
                        sociablePolicy.setTotalCount(total);
                        SociableImageActivity.launchPhotos((Activity) mContext, getPhotoList(), sociablePolicy, position1);
                    }
                });
            } else if (type == 1) {
                // The trailer shown is the subject's own, read from the Movie rather than from the
                // adapter item.
                final MovieTrailer trailer = ((Movie) subject).trailer;
                ImageLoaderManager.load(((Movie) subject).trailer.coverUrl).placeholder(R.drawable.ic_monogram_still_bg)
                        .resize(mContext.getResources().getDimensionPixelOffset(R.dimen.subject_image_width), mContext.getResources()
                                .getDimensionPixelOffset(R.dimen.subject_image_height)).into(((TrailerViewHolder) holder).trailerImage, null);
                // The duration label is shown only when the trailer has non-empty runtime text and
                // is hidden otherwise, so a recycled holder never keeps an old duration.
                if (trailer != null && !TextUtils.isEmpty(trailer.runtime)) {
                    ((TrailerViewHolder) holder).trailerDuration.setVisibility(VISIBLE);
                    ((TrailerViewHolder) holder).trailerDuration.setText(trailer.runtime);
                } else {
                    ((TrailerViewHolder) holder).trailerDuration.setVisibility(GONE);
                }

                ((TrailerViewHolder) holder).trailerImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubjectVendorActivity.start((Activity) mContext, subject, true);
                        Tracker.track(v.getContext(), "click_watch");
                    }
                });
            } else if (type == 2) {
                // Type 2 items are cast to GameVideo; a tap opens the video's play URL in a web
                // page.
                final GameVideo video = (GameVideo)getItem(position);
                ImageLoaderManager.load(video.coverUrl).placeholder(R.drawable.ic_monogram_still_bg).resize(mContext.getResources().getDimensionPixelOffset(R.dimen.subject_image_width), mContext.getResources().getDimensionPixelOffset(R.dimen.subject_image_height)).into(((GameViewHolder)holder).gameImage, null);

                ((GameViewHolder)holder).gameImage.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebActivity.open(mContext, video.playUrl, true);
                        Tracker.track(v.getContext(), "click_watch");
                    }
                });
            } else if (holder instanceof MoreViewHolder) {
                if (TextUtils.equals("game", subject.type)) {
                    ((MoreViewHolder)holder).mMoreLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GamePhotosVideoActivity.start((Activity) mContext, subject);
                        }
                    });
                    ((MoreViewHolder)holder).mMoreHint.setText(mContext.getString(R.string.more_game_photos_videos));
                } else {
                    ((MoreViewHolder)holder).mMoreLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PhotosActivity.start((Activity) mContext, subject.uri);
                            Tracker.track(v.getContext(), "click_more_shots");
                        }
                    });

                    ((MoreViewHolder)holder).mMoreHint.setText(mContext.getString(R.string.subject_images_more_hint));
                }
                ((MoreViewHolder)holder).mMoreCount.setText(mContext.getString(R.string.subject_images_more_count, total));
            }
        }
    }

    /**
     * Views of the more tile, bound by ButterKnife from the inflated item layout.
     */
    public static final class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.more_layout)
        public FrameLayout mMoreLayout;
        @BindView(R.id.more_count)
        public TextView mMoreCount;
        @BindView(R.id.more_hint)
        public TextView mMoreHint;

        public MoreViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds one photo image, whose width is reset to the resize width on every bind.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imageview)
        ImageView imageview;

        public PhotoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for the trailer tile; ButterKnife.bind fills its fields through the generated binding
     * class.
     */
    public static final class TrailerViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.trailer_duration)
        TextView trailerDuration;
        @BindView(R.id.trailer_image)
        ImageView trailerImage;

        public TrailerViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for game video tiles, built from the trailer layout but bound to its game_image view.
     */
    public static final class GameViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.game_image)
        ImageView gameImage;

        public GameViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
