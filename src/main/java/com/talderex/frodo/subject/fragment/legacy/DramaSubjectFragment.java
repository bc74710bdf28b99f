/*
 * Shows a drama's detail page as a RecyclerView list: newInstance stores the drama in the
 * arguments, createAdapter returns DramaAdapter, and the adapter lists the row types and supplies
 * holders for three of them. The picture row is a container view that loads itself from the
 * subject. The info row links to the drama's content page. The versions row shows versionIntro, or
 * hides itself when that text is empty. Every other row type is created and bound by the
 * superclass.
 */
package com.talderex.frodo.subject.fragment.legacy;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.view.DramaPictureContainer;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;

public class DramaSubjectFragment extends BaseSubjectFragment<Drama> {
    /**
     * The drama travels in the argument Bundle so that it survives fragment re-creation, which is
     * why it must be Parcelable.
     */
    public static DramaSubjectFragment newInstance(Drama subject) {
        DramaSubjectFragment fragment = new DramaSubjectFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final BaseSubjectFragment<Drama>.SubjectAdapter<Drama> createAdapter() {
        // getActivity() returns null while the fragment is detached, so the adapter gets a usable
        // context only when it is created while the fragment is attached.
        return new DramaAdapter(getActivity());
    }

    public class DramaAdapter extends BaseSubjectFragment<Drama>.SubjectAdapter<Drama> {
        public DramaAdapter(Context context) {
            super(context);
        }

        // View types in display order
        @Override
        protected final void buildViewTypes(ArrayList<Integer> result) {
            // Types 1, 12 and 5 get drama holders in onCreateViewHolder; every other value listed
            // here is created and bound by the superclass.
            result.add(0);
            result.add(1);
            result.add(2);
            result.add(3);
            result.add(12);
            result.add(5);
            result.add(7);
            result.add(8);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            if (type == 5) {
                // The picture container is built in code and becomes the item view itself, so no
                // layout is inflated for it.
                return new DramaImageLayoutHolder(new DramaPictureContainer(context));
            } else if (type == 1) {
                return new DramaInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.view_base_subject_info, parent, false));
            } else if (type == 12) {
                return new VersionsInfoHolder(context,
                        LayoutInflater.from(context).inflate(R.layout.view_subject_base_info, parent, false));
            }else {
                return super.onCreateViewHolder(parent, type);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The item is read at the holder's current adapter position and then cast to the type
            // each row needs, so the adapter's items are expected to be Drama instances.
            final Subject subject = getItem(holder.getAdapterPosition());
            if (holder instanceof DramaInfoHolder) {
                ((DramaInfoHolder) holder).bind(subject);
            } else if (holder instanceof DramaImageLayoutHolder) {
                ((DramaImageLayoutHolder)holder).container.loadSubject((LegacySubject) subject);
            }  else if (holder instanceof VersionsInfoHolder) {
                VersionsInfoHolder versionHolder = (VersionsInfoHolder) holder;
                Drama drama = (Drama) subject;
                // Visibility is reset in both branches because holders are recycled, and an empty
                // versionIntro hides both the title and the content block.
                if (TextUtils.isEmpty(drama.versionIntro)) {
                    versionHolder.mTitle.setVisibility(View.GONE);
                    versionHolder.mContentLayout.setVisibility(View.GONE);
                } else {
                    versionHolder.mTitle.setVisibility(View.VISIBLE);
                    versionHolder.mContentLayout.setVisibility(View.VISIBLE);
                    versionHolder.mTitle.setText(R.string.subject_item_title_drama_versions);
                    // The intro is capped at four lines, and a tap opens the full page keyed by
                    // the drama id, so id 7 gives a path ending /drama/7/info/_content.
                    versionHolder.mContent.setMaxLines(4);
                    versionHolder.mContent.setText(drama.versionIntro);
                    versionHolder.mItemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String uri = String.format("douban://partial.talderex.com/drama/%1$s/info/_content", subject.id);
                            SubjectRexxarActivity.start((Activity) context, uri);
                        }
                    });
                }
            } else {
                super.onBindViewHolder(holder, position);
            }
        }
    }

    /**
     * Uses the plain title and links the info area to the drama's content page, logging a
     * drama_intro event after starting that page.
     */
    public static class DramaInfoHolder extends SubjectInfoHolder {

        public DramaInfoHolder(Context context, View view) {
            super(context, view);
        }

        @Override
        protected final String getTitle(Subject subject) {
            return subject.title;
        }

        @Override
        protected final View.OnClickListener getInfoClickListener(final Subject subject) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String infoUrl = String.format("douban://partial.talderex.com/drama/%1$s/info/_content", subject.id);
                    SubjectRexxarActivity.start((Activity) context, infoUrl);
                    Tracker.trackEvent(v.getContext(), "click_subject_tag", "drama_intro");
                }
            };
        }
    }

    /**
     * The item view is the picture container itself, and the constructor casts it, so it must be a
     * DramaPictureContainer.
     */
    public static class DramaImageLayoutHolder extends RecyclerView.ViewHolder {
        DramaPictureContainer container;

        public DramaImageLayoutHolder(View itemView) {
            super(itemView);
            container = (DramaPictureContainer) itemView;
        }
    }

    /**
     * Holds the versions row's views, which come from the same base-info layout the book chapters
     * row uses; the title text is set on bind.
     */
    public static class VersionsInfoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.content)
        TextView mContent;

        @BindView(R.id.content_layout)
        RelativeLayout mContentLayout;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.item_layout)
        LinearLayout mItemLayout;

        protected Context context;

        public VersionsInfoHolder(Context context, View itemView) {
            super(itemView);
            // ButterKnife.bind fills the annotated fields from itemView by id and must run before
            // any of those fields are read.
            ButterKnife.bind(this, itemView);
            this.context = context;
        }
    }
}
