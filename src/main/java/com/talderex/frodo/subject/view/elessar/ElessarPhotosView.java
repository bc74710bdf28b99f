/*
 * Shows a horizontal strip of a subject's photos. The constructor inflates the layout, binds the
 * title, more-text and list views, and gives the list a horizontal layout manager with 2dp item
 * gaps and padding at both ends. photoAdapter and totalCount are public and set from outside. The
 * inner adapter renders one image cell per Photo and, when hasMore is set, one trailing cell that
 * shows totalCount and opens the full photo page. Tapping an image opens the image viewer on a
 * copy of the loaded photos, starting at that photo, and passes totalCount to the share policy.
 */
package com.talderex.frodo.subject.view.elessar;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.newrecylview.HeadTailSpaceItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.image.ElessarCoverSocialPolicy;
import com.talderex.frodo.subject.model.elessar.ElessarSubject;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;

public class ElessarPhotosView extends FrameLayout {

    /**
     * Not created in this class; it is assigned from outside.
     */
    public ElessarPhotoItemAdapter photoAdapter;

    @BindView(R.id.title)
    public TextView mTitle;
    @BindView(R.id.more_text)
    public TextView mMoreText;
    @BindView(R.id.work_list)
    public RecyclerView mRecyclerView;

    /**
     * Number of photos shown in the "more" cell and passed to the viewer's share policy. It is
     * read at bind and click time, so it must be set before then.
     */
    public int totalCount = 0;

    public ElessarPhotosView(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.layout_elessar_photos, this, true);
        ButterKnife.bind(this, this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // Passes the 2dp gap together with the same padding dimension twice.
        int spaceWidth = UIUtils.dp2px(getContext(), 2.0f);
        int padding = (int) Res.getDimension(R.dimen.hot_item_padding_fifteen);
        mRecyclerView.addItemDecoration(new HeadTailSpaceItemDecoration(spaceWidth, padding, padding));
    }

    public static final class MoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.more_layout)
        public FrameLayout mMoreLayout;
        @BindView(R.id.subject_images_more_hint)
        public TextView mMoreHint;
        @BindView(R.id.subject_images_more_count)
        public TextView mMoreCount;

        public MoreViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The image field is package-private so that the adapter and its binding can reach it.
     */
    public static final class PhotoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView imageview;

        public PhotoViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * A non-static inner class, so its cells read the outer view's current totalCount.
     */
    public class ElessarPhotoItemAdapter extends RecyclerArrayAdapter<Photo, RecyclerView.ViewHolder> {
        private Context context;
        private ElessarSubject subject;
        /**
         * When true, one extra cell is appended after the photos.
         */
        private boolean hasMore;

        public ElessarPhotoItemAdapter(Context context, boolean hasMore, ElessarSubject subject) {
            super(context);
            this.context = context;
            this.hasMore = hasMore;
            this.subject = subject;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 is a photo cell and type 1 is the trailing "more" cell.
            if (viewType == 0) {
                return new PhotoViewHolder(LayoutInflater.from(mContext)
                        .inflate(R.layout.view_elessar_photo_item, parent, false));
            } else if (viewType == 1) {
               return new MoreViewHolder(LayoutInflater.from(context)
                       .inflate(R.layout.item_list_elessar_photos_more, parent, false));
            }
            return null;
        }


        @Override
        public int getItemViewType(int position) {
            // Only the last position is the "more" cell. For example, 5 photos with hasMore give 6
            // items, and position 5 is type 1.
            if (hasMore && position == getItemCount() - 1) {
                return 1;
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            if (hasMore) {
                return getDataCount() + 1;
            } else {
                return getDataCount();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == 0) {
                // Photo cells occupy positions 0 to dataCount − 1, so position indexes the data
                // directly.
                final Photo photo = getItem(position);
                ImageLoaderManager.load(photo.image.normal.url)
                        .into(((PhotoViewHolder) holder).imageview, null);
                // indexOf returns the first equal photo, so this matches position unless an equal
                // photo appears earlier in the list.
                final int position1 = getData().indexOf(photo);

                ((PhotoViewHolder) holder).imageview.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ElessarCoverSocialPolicy shareSuccessPolicy = new ElessarCoverSocialPolicy(subject);
                        shareSuccessPolicy.setTotalCount(totalCount);

                        // The viewer receives a new list holding the current photos rather than
                        // the adapter's own list.
                        ArrayList<Photo> photoList = new ArrayList<>();
                        photoList.addAll(getData());
                        // The cast requires the adapter to have been built with an Activity
                        // context.
                        SociableImageActivity.launchPhotos((Activity) mContext, photoList, shareSuccessPolicy, position1);
                    }
                });
            } else if (holder instanceof MoreViewHolder){
                MoreViewHolder moreHolder = ((MoreViewHolder) holder);
                moreHolder.mMoreLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String uri = "douban://talderex.com/subject/" + subject.id + "/photos";
                        Utils.openUri(uri);
                    }
                });

                moreHolder.mMoreHint.setText(mContext.getString(R.string.title_elessar_module_more));
                // totalCount is formatted into the count text each time the cell binds.
                moreHolder.mMoreCount.setText(mContext.getString(R.string.subject_images_more_count, totalCount));
            }
        }
    }
}
