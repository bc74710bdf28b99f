/*
 * Horizontal scrolling strip of up to maxImageCount image thumbnails, followed by an add button
 * while there is room. updateImages rebuilds both the kept URI list and the child views from
 * scratch. Tapping a thumbnail opens the gallery with the kept list, and tapping the add button
 * calls the registered callback. The constructor inflates and binds the layout, so the bound
 * fields are usable once construction finishes.
 */
package com.talderex.frodo.baseproject.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.gallery.GalleryDetailActivity;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HorizontalImageAdderLayout extends LinearLayout {

    @BindView(R.id.scroll_view)
    HorizontalScrollView mScrollView;
    @BindView(R.id.container)
    LinearLayout mContainer;

    private Context context;
    /**
     * Holds at most maxImageCount URIs after each updateImages; getData returns this same list, so
     * changes made by callers also reach the gallery opened from a thumbnail.
     */
    public ArrayList<Uri> imageUris = new ArrayList<>();
    private int maxImageCount = 9;
    /**
     * Held weakly, so the layout does not keep the callback's owner alive; with no callback, or a
     * collected one, the add button does nothing.
     */
    private WeakReference<OnClickAddImage> addImageCallback = new WeakReference<>(null);
    private boolean firstItemMargin = true;

    public HorizontalImageAdderLayout(Context context) {
        this(context, null);
    }

    public HorizontalImageAdderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalImageAdderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.layout_horizontal_image_adder, this, true);
        ButterKnife.bind(this, view);
    }

    /**
     * A null callback is ignored and leaves the previous one in place.
     */
    public void setAddImageCallback(OnClickAddImage callback) {
        if (callback != null) {
            addImageCallback = new WeakReference<>(callback);
        }
    }

    public ArrayList<Uri> getData() {
        return imageUris;
    }

    public void setMaxImageCount(int count) {
        maxImageCount = count;
    }

    public final void updateImages(final ArrayList<Uri> images, boolean notification) {
        imageUris.clear();
        mContainer.removeAllViews();

        // With a maximum of 9 and 12 input images, only the first 9 are kept and shown, and the
        // else branch adds no add button.
        imageUris.addAll(images.subList(0, Math.min(images.size(), maxImageCount)));

        // Empty input shows only the add button and the limit label, both styled as the first
        // items.
        if (images.size() == 0) {
            mContainer.addView(createAddButton(true));
            mContainer.addView(createLimitLabel(true));
        } else if (images.size() > 0 && images.size() < maxImageCount){
            for (int i = 0; i < images.size(); i++) {
                mContainer.addView(createImageView(images.get(i), i));
            }
            mContainer.addView(createAddButton(false));
        } else {
            for (int i = 0; i < imageUris.size(); i++) {
                mContainer.addView(createImageView(images.get(i), i));
            }
        }

        // From 5 images on, the strip scrolls to its far end; posting waits until the new children
        // are laid out, so mContainer.getWidth() includes them.
        if (images.size() >= 5) {
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(mContainer.getWidth(), 0);
                }
            });
        }
    }

    private View createImageView(final Uri uri, int index) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_dou_broadcast_image, this, false);
        ImageViewWithBorder imageView = (ImageViewWithBorder) view.findViewById(R.id.image);
        int size = (int) getContext().getResources().getDimension(R.dimen.add_image_height_and_width);

        LinearLayout.LayoutParams imageViewLayoutParams;
        imageViewLayoutParams = new LinearLayout.LayoutParams(size,
                size);

        // Only the first and ninth thumbnails get new layout params; the others keep the ones from
        // the inflated item layout.
        if (index == 0) {
            if (firstItemMargin) {
                imageViewLayoutParams.setMargins(UIUtils.dp2px(getContext(), 15), 0, 0, 0);
            } else {
                imageViewLayoutParams.setMargins(0, 0, 0, 0);
            }
            imageView.setLayoutParams(imageViewLayoutParams);
        }

        // Index 8 is the last slot under the default limit of 9, so it also gets a 15dp right
        // margin.
        if (index == 8) {
            imageViewLayoutParams.setMargins(UIUtils.dp2px(getContext(), 7), 0, UIUtils.dp2px(getContext(), 15), 0);
            imageView.setLayoutParams(imageViewLayoutParams);
        }

        ImageLoaderManager.load(uri).placeholder(R.drawable.gallery_background)
                .error(R.drawable.gallery_background)
                .centerCrop()
                .resize(size, size)
                .into(imageView, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast throws unless the layout sits in an Activity context; the tapped URI is
                // passed along with the kept list.
                GalleryDetailActivity.startWithUris((Activity) getContext(), imageUris, imageUris, uri, 9, true);
            }
        });

        view.setTag(uri);
        return view;
    }

    private View createAddButton(boolean isFirst) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_dou_broadcast_add, this, false);
        ImageView addImage = (ImageView) view.findViewById(R.id.add);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addImageCallback.get() != null) {
                    addImageCallback.get().onAddClick();
                }
            }
        });

        // Only the lone add button shown for an empty list gets a fixed size, with a 15dp left and
        // 5dp right margin.
        if (isFirst) {
            int size = (int) getContext().getResources().getDimension(R.dimen.add_image_height_and_width);
            LinearLayout.LayoutParams addImageLayoutParams;
            addImageLayoutParams = new LinearLayout.LayoutParams(size, size);
            addImageLayoutParams.setMargins(UIUtils.dp2px(getContext(), 15), 0, UIUtils.dp2px(getContext(), 5), 0);
            addImage.setLayoutParams(addImageLayoutParams);
        }
        return view;
    }

    private View createLimitLabel(boolean isFirst) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_dou_broadcast_label, this, false);
        TextView labelText = (TextView) view.findViewById(R.id.label);
        // The text is formatted with the current maximum, so a setMaxImageCount call before
        // updateImages shows here.
        labelText.setText(Res.getFormattedString(R.string.add_image_limits, maxImageCount));
        if (isFirst) {
            labelText.setPadding(0, 0, 0, 0);
        } else {
            labelText.setPadding(UIUtils.dp2px(getContext(), 15), 0, 0, 0);
        }
        return view;
    }

    public interface OnClickAddImage {
        void onAddClick();
    }
}
