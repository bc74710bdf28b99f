/*
 * Fills the three view fields of a TopicTagView by resource id in the constructor and nulls them
 * on unbind. The target is kept until unbind, and a second unbind throws.
 */
package com.talderex.frodo.fangorns.template;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TopicTagView_ViewBinding implements Unbinder {
  private TopicTagView target;

  public TopicTagView_ViewBinding(TopicTagView target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing or has another type, and the quoted text
    // names the field.
    target.mTopicHashtagLayout = Utils.findRequiredViewAsType(source, R.id.topic_hashtag_layout, "field 'mTopicHashtagLayout'", LinearLayout.class);
    target.mTopicHashtagIcon = Utils.findRequiredViewAsType(source, R.id.topic_hashtag_icon, "field 'mTopicHashtagIcon'", ImageView.class);
    target.mTopicHashtag = Utils.findRequiredViewAsType(source, R.id.topic_hashtag, "field 'mTopicHashtag'", TextView.class);
  }

  @Override
  public void unbind() {
    TopicTagView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopicHashtagLayout = null;
    target.mTopicHashtagIcon = null;
    target.mTopicHashtag = null;
  }
}
