package com.talderex.frodo.subject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.subject.R;

/**
 * One annotation card of a book's detail page (see BookAnnotationContainer): title, text with an
 * optional small image or a large image alone, author, time and like count. mContainer sits in a
 * RelativeLayout, so the container can size it with RelativeLayout.LayoutParams.
 */
public class BookDetailAnnotationView extends LinearLayout {

    View mContainer;
    TextView mTitle;
    TextView mContent;
    ImageView mImage;
    ImageView mImageLarge;
    TextView mAuthorName;
    TextView mCreateTime;
    TextView mLikeCount;

    public BookDetailAnnotationView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_book_detail_annotation, this, true);
        mContainer = findViewById(R.id.container);
        mTitle = findViewById(R.id.title);
        mContent = findViewById(R.id.content);
        mImage = findViewById(R.id.image);
        mImageLarge = findViewById(R.id.image_large);
        mAuthorName = findViewById(R.id.author_name);
        mCreateTime = findViewById(R.id.create_time);
        mLikeCount = findViewById(R.id.like_count);
    }
}
