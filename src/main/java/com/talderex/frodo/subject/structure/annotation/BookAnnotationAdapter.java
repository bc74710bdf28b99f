/*
 * Shows book annotations as list rows, each with a title, an article view with text and images, an
 * optional large image, author, rating, date and a comment, reaction and reshare summary.
 * onCreateViewHolder inflates the row and hands the holder an image column width computed once per
 * adapter. onBindViewHolder reads that width back from the holder and fills every widget from the
 * item at the position. Tapping a row opens the annotation detail screen for that item.
 */
package com.talderex.frodo.subject.structure.annotation;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.template.CommonArticleView;
import com.talderex.frodo.fangorns.template.model.CommonArticle;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.BookAnnotationActivity;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class BookAnnotationAdapter extends RecyclerArrayAdapter<BookAnnotation, RecyclerView.ViewHolder> {

    // screen width minus the horizontal margins on both sides
    int contentWidth = UIUtils.getScreenWidth(context) -  2 * (resources
            .getDimensionPixelOffset(R.dimen.activity_horizontal_margin));
    // width of one of three image columns
    int columnWidth = (contentWidth - UIUtils.dp2px(context, 14f)) / 3;
    /**
     * onBindViewHolder copies this into a local for the click listener, which casts it to
     * Activity, so the adapter must be built with an Activity context.
     */
    private Context adapterContext;

    public BookAnnotationAdapter(Context context) {
        super(context);
        adapterContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_list_book_annotation, parent, false);
        // columnWidth comes from field initializers, which run after the superclass constructor
        // returns. For example, a 1080 px screen with 48 px margins gives contentWidth 984, and at
        // 14 dp = 42 px the width is (984 − 42) / 3 = 314 px, using integer division.
        return new AnnotationViewHolder(view, columnWidth);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AnnotationViewHolder annotationViewHolder = (AnnotationViewHolder) holder;
        Context context = adapterContext;
        final BookAnnotation annotation = getItem(position);
        String title = annotation.title;
        // A positive page number wins, then a non-empty chapter, then the annotation's own title.
        // For example, page 12 with a chapter set still yields the formatted page title.
        if (annotation.page > 0) {
            title = Res.getFormattedString(R.string.book_annotation_page_title, annotation.page);
        } else if (!TextUtils.isEmpty(annotation.chapter)) {
            title = annotation.chapter;
        }
        CommonArticle article = new CommonArticle();
        article.title = title;
        article.content = Utils.collapseWhitespace(annotation.abstractString);
        // When there is text, images go inside the article view and the large image is hidden. It
        // uses the images of all photos if any exist, otherwise one image built from the single
        // image's large URL; with neither, article.images is left unset.
        if (!TextUtils.isEmpty(article.content)) {
            annotationViewHolder.mLargeImage.setVisibility(View.GONE);
            List<SizedImage> images = new ArrayList<>();
            if (annotation.photos != null && annotation.photos.size() > 0) {
                for (SizedPhoto photo : annotation.photos) {
                    images.add(photo.images);
                }
                article.images = images;
            } else if (annotation.image != null) {
                SizedImage image = new SizedImage();
                SizedImage.ImageItem imageItem = new SizedImage.ImageItem();
                imageItem.url = annotation.image.large;
                image.normal = imageItem;
                images.add(image);
                article.images = images;
            }
        } else if (annotation.image != null) {
            annotationViewHolder.mLargeImage.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(annotation.image.large)
                    .tag(annotationViewHolder)
                    .into(annotationViewHolder.mLargeImage, null);
        } else {
            annotationViewHolder.mLargeImage.setVisibility(View.GONE);
        }
        // Hands the column width fixed at holder creation to the article view through its count
        // field.
        article.count = annotationViewHolder.imageWidth;
        annotationViewHolder.articleView.setData(article);

        // Each non-zero counter adds its formatted string, and the dot separator is added only
        // when something precedes it. For example, 3 comments, 0 reactions and 2 reshares give the
        // comment text, a dot, then the reshare text; all zeros hide the view.
        StringBuilder ugcCount = new StringBuilder();
        if (annotation.commentsCount > 0) {
            ugcCount.append(context.getString(R.string.item_review_comments,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(annotation.commentsCount)));
        }

        if (annotation.reactionsCount > 0) {
            if (ugcCount.length() > 0) {
                ugcCount.append(" · ");
            }
            ugcCount.append(context.getString(R.string.share_card_content_vote_count,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(annotation.reactionsCount)));
        }

        if (annotation.resharesCount > 0) {
            if (ugcCount.length() > 0) {
                ugcCount.append(" · ");
            }
            ugcCount.append(context.getString(R.string.item_review_reshare,
                    com.talderex.frodo.baseproject.util.Utils.formatCount(annotation.resharesCount)));
        }

        if (ugcCount.length() > 0) {
            annotationViewHolder.ugcCount.setVisibility(View.VISIBLE);
            annotationViewHolder.ugcCount.setText(ugcCount);
        } else {
            annotationViewHolder.ugcCount.setVisibility(View.GONE);
        }

        if (annotation.author != null) {
            ImageLoaderManager.loadAvatar(annotation.author.avatar, annotation.author.gender)
                    .resizeDimen(R.dimen.avatar_review_small, R.dimen.avatar_review_small)
                    .centerCrop()
                    .into(annotationViewHolder.mAvatar, null);
            annotationViewHolder.mName.setText(annotation.author.name);
        } else {
            // Clears avatar and name so a recycled holder does not keep the previous author.
            annotationViewHolder.mAvatar.setImageDrawable(null);
            annotationViewHolder.mName.setText(null);
        }
        if (annotation.rating != null) {
            annotationViewHolder.mRatingBar.setVisibility(View.VISIBLE);
            Utils.bindRating(annotationViewHolder.mRatingBar, annotation.rating);
        } else {
            annotationViewHolder.mRatingBar.setVisibility(View.GONE);
        }
        annotationViewHolder.mCreateTime.setText(TimeUtils.formatDate(annotation.createTime, TimeUtils.dateFormat));

        annotationViewHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookAnnotationActivity.launch((Activity) context, annotation);
            }
        });
    }

    public static class AnnotationViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;
        @BindView(R.id.image_large)
        ImageView mLargeImage;
        @BindView(R.id.avatar)
        CircleImageView mAvatar;
        @BindView(R.id.author_name)
        TextView mName;
        @BindView(R.id.rating_bar)
        RatingBar mRatingBar;
        @BindView(R.id.create_time)
        TextView mCreateTime;
        @BindView(R.id.ugc_count)
        TextView ugcCount;
        @BindView(R.id.article_layout)
        CommonArticleView articleView;

        /**
         * Column width passed in by the adapter at creation and read back in onBindViewHolder.
         */
        int imageWidth;

        public AnnotationViewHolder(View itemView, int imageWidth) {
            super(itemView);
            this.imageWidth = imageWidth;
            // Fills the @BindView fields through the generated view binding for this holder.
            ButterKnife.bind(this, itemView);
        }
    }
}
