/*
 * Attaches the image-album row's views to ChannelHomeAdapter.ImagesItem. Calling super first fills
 * createTime through the BaseHolder binding, and then six required views are looked up by id.
 * unbind clears the same six fields and delegates to the base unbind for createTime.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.talderex.frodo.fangorns.template.CommonAlbumView;
import com.talderex.frodo.subject.R;

public class ChannelHomeAdapter$ImagesItem_ViewBinding extends ChannelHomeAdapter$BaseHolder_ViewBinding {
    private ChannelHomeAdapter.ImagesItem target;

    public ChannelHomeAdapter$ImagesItem_ViewBinding(ChannelHomeAdapter.ImagesItem target, View source) {
        super(target, source);

        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // The album field is taken from album_layout_view, so the id and the field name differ;
        // the description string is what names the field in any lookup error.
        target.albumView = Utils.findRequiredViewAsType(source, R.id.album_layout_view, "field 'albumView'", CommonAlbumView.class);
        target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
        target.ugcCount = Utils.findRequiredViewAsType(source, R.id.ugc_count, "field 'ugcCount'", TextView.class);
    }

    @Override
    public void unbind() {
        ChannelHomeAdapter.ImagesItem target = this.target;
        // Unbinding a second time throws, because the target reference was already dropped.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.name = null;
        target.title = null;
        target.albumView = null;
        target.label = null;
        target.ugcCount = null;

        super.unbind();
    }
}
