package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

import java.util.ArrayList;

/**
 * Opens every image of the status in the photo viewer, one Photo per image.
 */
class TopicsAdapter$ImageViewHolder$2 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder this$1;
    final TopicStatus val$status;
    final TopicStatus val$statusItem;

    TopicsAdapter$ImageViewHolder$2(TopicsAdapter.ImageViewHolder this$1, TopicStatus topicStatus, TopicStatus topicStatus2) {
        this.this$1 = this$1;
        this.val$status = topicStatus;
        this.val$statusItem = topicStatus2;
    }

    @Override
    public void onClick(View view) {
        ArrayList<Photo> photos = new ArrayList<>();
        // images must be non-null. Each Photo carries the whole status's text, author, time and
        // counts.
        for (SizedImage sizedImage : this.val$status.status.images) {
            Photo photo = new Photo();
            photo.id = this.val$status.status.id;
            photo.type = this.val$status.type;
            photo.uri = this.val$status.status.uri;
            photo.status = this.val$status.status;
            photo.image = sizedImage;
            photo.description = this.val$status.status.text;
            photo.createTime = this.val$status.status.createTime;
            photo.author = this.val$status.status.author;
            photo.commentsCount = this.val$status.status.commentsCount;
            photo.reactionType = this.val$status.status.reactionType;
            photo.reactionsCount = this.val$status.status.reactionsCount;
            photo.resharesCount = this.val$status.status.resharesCount;
            photo.collectionsCount = this.val$status.status.collectionsCount;
            photo.isCollected = this.val$status.status.isCollected;
            photo.reactionsCount = this.val$status.status.reactionsCount;
            // Comments are allowed unless the status forbids resharing and commenting.
            photo.mAllowComment = !this.val$status.status.forbidAdReshareAndComment;
            photos.add(photo);
        }
        // The viewer always starts at index 0, the first image. The click is reported with the
        // item's id and type only after the viewer is launched.
        SociableImageActivity.launchPhotos((Activity) this.this$1.adapter.getContext(), photos, new TopicStatusSocialPolicy(this.val$status.status.uri), 0);
        TopicsAdapter.access$3500(this.this$1.adapter, this.val$statusItem.status.id, this.val$statusItem.type);
    }
}
