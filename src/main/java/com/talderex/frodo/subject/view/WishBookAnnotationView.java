/*
 * Renders one book annotation as a list item. bind fills an optional book header, a page and
 * chapter line, and a text or image body, picking each view's visibility from which fields are
 * present. It also makes the whole view open the annotation's page. getData returns the annotation
 * from the most recent bind.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.BookAnnotationActivity;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;

public class WishBookAnnotationView extends LinearLayout {
    /**
     * Replaced on each bind call; null until the first one.
     */
    private BookAnnotation annotation;

    @BindView(R.id.cover)
    ImageView mCover;
    @BindView(R.id.subject_layout)
    RelativeLayout mSubjectLayout;
    @BindView(R.id.book_title)
    TextView mBookTitle;

    @BindView(R.id.update_time)
    TextView mUpdateTime;
    @BindView(R.id.page_title)
    TextView mPageTitle;
    @BindView(R.id.title_divider)
    View mTitleDivider;
    @BindView(R.id.chapter_title)
    TextView mChapterTitle;
    @BindView(R.id.content)
    TextView mContent;
    @BindView(R.id.image)
    ImageView mImage;
    @BindView(R.id.image_large)
    ImageView mImageLarge;

    public WishBookAnnotationView(Context context) {
        super(context);
        // The layout is inflated into this view and its views are bound at once, so bind may be
        // called right after construction.
        LayoutInflater.from(getContext()).inflate(R.layout.item_list_wish_book_annotation, this, true);
        ButterKnife.bind(this, this);
    }

    public BookAnnotation getData() {
        return annotation;
    }

    public final void bind(final BookAnnotation annotation, boolean displayBook, final Book book) {
        this.annotation = annotation;

        // The book header appears only when it is requested and a book is given. With no normal
        // picture URL the cover is not loaded and keeps whatever image it already had.
        if (displayBook && book != null) {
            mCover.setVisibility(View.VISIBLE);
            mSubjectLayout.setVisibility(View.VISIBLE);
            mBookTitle.setText(book.title);
            mUpdateTime.setText(TimeUtils.formatDate(annotation.createTime, TimeUtils.dateFormat));

            if (book.picture != null && !TextUtils.isEmpty(book.picture.normal)) {
                ImageLoaderManager
                        .load(book.picture.normal)
                        .placeholder(Utils.getSubjectCoverResId(book.type))
                        .tag(this)
                        .into(mCover, null);
            }
        } else {
            mCover.setVisibility(View.GONE);
            mSubjectLayout.setVisibility(View.GONE);
        }

        // Both page and chapter produce "page title, divider, chapter"; a page alone shows only
        // the page title; a chapter alone shows only the chapter. Example: page 12 with an empty
        // chapter shows the page line only. With neither, no branch runs, and the three views keep
        // their previous visibility.
        if (annotation.page > 0 && !TextUtils.isEmpty(annotation.chapter)) {
            mPageTitle.setVisibility(View.VISIBLE);
            mTitleDivider.setVisibility(View.VISIBLE);
            mChapterTitle.setVisibility(View.VISIBLE);
            mPageTitle.setText(Res.getFormattedString(
                    R.string.book_annotation_page_title, annotation.page));
            mChapterTitle.setText(annotation.chapter);
        } else if (annotation.page > 0) {
            mPageTitle.setVisibility(View.VISIBLE);
            mTitleDivider.setVisibility(View.GONE);
            mChapterTitle.setVisibility(View.GONE);
            mPageTitle.setText(Res.getFormattedString(
                    R.string.book_annotation_page_title, annotation.page));
        } else if (!TextUtils.isEmpty(annotation.chapter)) {
            mPageTitle.setVisibility(View.GONE);
            mTitleDivider.setVisibility(View.GONE);
            mChapterTitle.setVisibility(View.VISIBLE);
            mChapterTitle.setText(annotation.chapter);
        }

        // The abstract is trimmed, so whitespace-only text becomes empty and counts as no text
        // below.
        String annotationText = "";
        if (!TextUtils.isEmpty(annotation.abstractString)) {
            annotationText = annotation.abstractString.trim();
        }

        // Text with an image shows the small image next to the text. Text alone shows only the
        // content. An image alone shows the large image. With neither, no visibility is changed.
        if (!TextUtils.isEmpty(annotationText) && annotation.image != null) {
            mImageLarge.setVisibility(View.GONE);
            mImage.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(annotationText);

            // Tagging the load with this view groups its image requests under one tag.
            ImageLoaderManager.load(annotation.image.large).tag(this).into(mImage, null);
        } else if (!TextUtils.isEmpty(annotationText)) {
            mImageLarge.setVisibility(View.GONE);
            mImage.setVisibility(View.GONE);
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(annotationText);
        } else if (annotation.image != null) {
            mImageLarge.setVisibility(View.VISIBLE);
            mImage.setVisibility(View.GONE);
            mContent.setVisibility(View.GONE);

            ImageLoaderManager.load(annotation.image.large).tag(this).into(mImageLarge, null);
        }

        // The context is cast to Activity on click. This view must therefore be created with an
        // Activity context, or the click throws ClassCastException.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                BookAnnotationActivity.start((Activity) getContext(), annotation.uri);
            }
        });
    }
}
