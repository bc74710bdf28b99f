/*
 * Renders one CommonArticle as a vertical card with an optional title, a summary block that may
 * carry a thumbnail, and an image grid. The constructor inflates the layout into this view and
 * binds the title, grid and summary children. setData then reads the model's title, private and
 * read flags, images, content and count, and sets visibility, text, colours and sizes from them.
 * The image count picks the layout: one or two images put the first one beside the summary, and
 * three or more hide that thumbnail and pass the whole list to imagesLayout. data.count is used as
 * a pixel width both for the thumbnail and for the grid.
 */
package com.talderex.frodo.fangorns.template;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.ImageSpanCenterVertical;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.template.model.CommonArticle;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class CommonArticleView extends LinearLayout {

    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.images_layout)
    CommonImagesView imagesLayout;
    @BindView(R.id.content_layout)
    CommonAbstractView contentLayout;

    public CommonArticleView(Context context) {
        this(context, null);
    }

    public CommonArticleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * LinearLayout. ButterKnife.bind has to run after the inflate because it looks up the bound
     * views inside this view.
     */
    public CommonArticleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);

        LayoutInflater.from(context).inflate(R.layout.layout_common_article_view, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * data must not be null because its fields are read straight away. Each section sets
     * visibility in both directions, so a reused view does not keep parts shown for an earlier
     * article.
     */
    public void setData(CommonArticle data) {
        if (!TextUtils.isEmpty(data.title)) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(data.title);
            // For a private title, the plain text set just above is replaced by a spannable string
            // that has one trailing space, and the lock icon is drawn over that space.
            if (data.isPrivate) {
                // The 4dp offset goes into the drawable's left bound, which shifts the icon 4dp to
                // the right inside its span so that it does not touch the last letter.
                int left = UIUtils.dpToPx(titleText.getContext(), 4.0f);
                SpannableString spanString = new SpannableString(data.title + " ");
                Drawable lockDrawable = getResources().getDrawable(R.drawable.ic_lock_s_black25);
                lockDrawable.setBounds(left, 0, left + lockDrawable.getIntrinsicWidth(), lockDrawable.getIntrinsicHeight());
                ImageSpanCenterVertical span = new ImageSpanCenterVertical(lockDrawable);
                // The span covers only the last index, from length - 1 to length, which is the
                // appended space. For the title "Notes" the text is "Notes " and the span covers
                // index 5.
                spanString.setSpan(span, spanString.length() - 1, spanString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                titleText.setText(spanString);

            }
            // A read article takes the info colour and an unread one the title colour, and this
            // holds for both private and public titles.
            titleText.setTextColor(Res.getColor(data.isRead ? R.color.common_info_color
                    : R.color.common_title_color_new));
        } else {
            titleText.setVisibility(View.GONE);
        }

        // 摘要区：少于三张图时在摘要旁显示第一张图
        List<SizedImage> images = data.images;
        String content = data.content;
        // count is treated as a width in pixels: it sizes the thumbnail here and is passed as the
        // parent width to the grid further down.
        int width = data.count;
        boolean isRead = data.isRead;
        int size;
        if (images != null) {
            size = images.size();
        } else {
            size = 0;
        }
        // A null image list counts as size 0 and takes the last branch, so that summary keeps
        // three lines and shows no thumbnail.
        if (size > 0 && size < 3) {
            contentLayout.imageView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = contentLayout.imageView.getLayoutParams();
            layoutParams.width = width;
            // The division happens before the multiplication. Width 300 gives 300 / 3 * 2 = 200,
            // and width 301 also gives 100 * 2 = 200, because the remainder is dropped first.
            layoutParams.height = width / 3 * 2;
            contentLayout.imageView.setLayoutParams(layoutParams);
            SizedImage image = images.get(0);
            String url;
            // The normal variant is preferred over large. A null entry, or one with neither
            // variant, ends up with an empty url.
            if (image != null) {
                if (image.normal != null) {
                    url = image.normal.url;
                } else if (image.large != null) {
                    url = image.large.url;
                } else {
                    url = "";
                }
            } else {
                url = "";
            }
            ImageView imageView = contentLayout.imageView;
            int imageWidth = layoutParams.width;
            int imageHeight = layoutParams.height;
            // The placeholder background and zero padding are applied before the load starts, so
            // the box shows the background until the image arrives.
            imageView.setBackgroundResource(R.drawable.ic_image_background);
            imageView.setPadding(0, 0, 0, 0);
            RequestCreator creator = ImageLoaderManager.load(url);
            // Tagging the request with contentLayout lets Picasso pause, resume or cancel all
            // requests that share that tag as a group.
            creator.tag(contentLayout);
            // Resize needs positive sizes. When count is 0 or negative, the image is loaded at its
            // own size without centerCrop.
            if (imageWidth > 0 && imageHeight > 0) {
                creator.resize(imageWidth, imageHeight).centerCrop();
            }
            creator.into(imageView, null);
            // With a thumbnail the summary gets three lines. When three or more images go to the
            // grid below, it gets two.
            contentLayout.contentText.setMaxLines(3);
        } else if (size >= 3) {
            contentLayout.imageView.setVisibility(View.GONE);
            contentLayout.contentText.setMaxLines(2);
        } else {
            contentLayout.contentText.setMaxLines(3);
            contentLayout.imageView.setVisibility(View.GONE);
        }
        // Formatted content is shown in a lighter colour once the article is read. Empty or null
        // content hides the text view.
        if (!TextUtils.isEmpty(content)) {
            contentLayout.contentText.setVisibility(View.VISIBLE);
            contentLayout.contentText.setText(Utils.formatText(content));
            contentLayout.contentText.setTextColor(Res.getColor(isRead ? R.color.black_transparent_40
                    : R.color.common_subtitle_color));
        } else {
            contentLayout.contentText.setVisibility(View.GONE);
        }

        // This repeats the size test from above. With fewer than three images the grid is hidden,
        // because the thumbnail already shows the first image. With three or more, all of them and
        // count are handed to imagesLayout.
        if (data.images != null && data.images.size() > 0) {
            int parentWidth = data.count;
            List<SizedImage> mImages = data.images;
            if (mImages.size() < 3) {
                imagesLayout.setVisibility(View.GONE);
            } else {
                imagesLayout.setVisibility(View.VISIBLE);
                imagesLayout.setImages(mImages, parentWidth);
            }
        } else {
            imagesLayout.setVisibility(View.GONE);
        }
    }
}
