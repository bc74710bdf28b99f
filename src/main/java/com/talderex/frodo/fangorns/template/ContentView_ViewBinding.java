/*
 * Looks up the text view, image row and topic label of ContentView by id and stores them in its
 * fields, then nulls them again on unbind. The lookup throws if a child is missing or has the
 * wrong type, and unbinding twice throws IllegalStateException.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.colortextview.EllipsizeSubtitleTextView;

public class ContentView_ViewBinding implements Unbinder {
    /**
     * Non-null until the first unbind, and null afterwards to mark the bindings as cleared.
     */
    private ContentView target;

    public ContentView_ViewBinding(ContentView target, View source) {
        this.target = target;

        target.mContentText = Utils.findRequiredViewAsType(source, R.id.content_text, "field 'mContentText'", EllipsizeSubtitleTextView.class);
        target.mImagesLayout = Utils.findRequiredViewAsType(source, R.id.images_layout, "field 'mImagesLayout'", ContentThreeImagesView.class);
        target.mTopicLabel = Utils.findRequiredViewAsType(source, R.id.topic_label, "field 'mTopicLabel'", TopicTagView.class);
    }

    @Override
    public void unbind() {
        ContentView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentText = null;
        target.mImagesLayout = null;
        target.mTopicLabel = null;
    }
}
