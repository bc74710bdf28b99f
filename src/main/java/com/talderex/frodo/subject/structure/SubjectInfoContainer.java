/*
 * Frame layout holding a subject page's RecyclerView and an ad header with a logo. ButterKnife
 * binds the child views in onFinishInflate, which also gives the list a vertical
 * LinearLayoutManager. Until inflation finishes, the view getters and getLayoutManager return
 * null. adapter and subject are public fields that callers set and read directly.
 */
package com.talderex.frodo.subject.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;

public class SubjectInfoContainer extends FrameLayout {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;

    @BindView(R.id.ad_elastic_layout)
    public FrameLayout mAdHeader;

    /**
     * headerHeight is static, so every container shares one value, and getHeaderHeight returns
     * that shared value.
     */
    public static int headerHeight;
    @BindView(R.id.ad_logo)
    CircleImageView mAdLogo;

    private LinearLayoutManager layoutManager;
    public SubjectInfoAdapter adapter;
    public LegacySubject subject;

    public SubjectInfoContainer(Context context) {
        super(context);
    }

    public SubjectInfoContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Shifts only the ad header; the list and its layout are unaffected.
     */
    public void setAdTranslationY(float translationY) {
        mAdHeader.setTranslationY(translationY);
    }

    public ImageView getAdLogo() {
        return mAdLogo;
    }

    public FrameLayout getAdHeader() {
        return mAdHeader;
    }

    public LinearLayoutManager getLayoutManager() {
        return layoutManager;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    /**
     * The click on a subject page's ad header: passes the click on to the page's own listener.
     */
    public static class AdHeaderClickForwarder implements View.OnClickListener {
        final SubjectInfoContainer container;
        final View.OnClickListener listener;

        public AdHeaderClickForwarder(SubjectInfoContainer container, View.OnClickListener listener) {
            this.container = container;
            this.listener = listener;
        }

        /**
         * Passes on the view that was actually clicked, whereas AdHeaderClickListener substitutes
         * the container's ad header.
         */
        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onClick(v);
            }
        }
    }
}
