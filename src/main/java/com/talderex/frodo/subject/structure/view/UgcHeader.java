/*
 * A header view that inflates its own layout into itself in the constructor and binds its four
 * child views at once. Unlike views that bind in onFinishInflate, its fields are ready as soon as
 * it is constructed, whether from code or from XML.
 */
package com.talderex.frodo.subject.structure.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.subject.R;

/**
 * The header of a subject page's user-content tab: its title, the sort tabs, the version filter
 * and the episode picker.
 */
public class UgcHeader extends LinearLayout {
    @BindView(R.id.select_episode)
    public TextView tvEpisodeBtn;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.tab_container)
    public NavTabsView navTabsView;
    @BindView(R.id.filter_version)
    public TextView filterVersion;

    public UgcHeader(Context context) {
        this(context, null);
    }

    public UgcHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With attachToRoot true, the layout's views become children of this vertical
        // LinearLayout, which ButterKnife.bind then searches by id.
        LayoutInflater.from(context).inflate(R.layout.view_ugc_header, this, true);
        ButterKnife.bind(this);
    }
}
