/*
 * Click listener on a status image that opens the photo viewer. It builds one Photo per SizedImage
 * of the status, and each Photo carries the same id, uri, text, author and social counts of that
 * status. It then launches SociableImageActivity at index 0 with a TopicStatusSocialPolicy for the
 * status uri, and reports the click through TopicsAdapter.access$3500 with the id and type of
 * statusItem.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.topic.model.TopicStatus;

import java.util.ArrayList;

class TopicsAdapter$ImageViewHolder$2 implements View.OnClickListener {
    final TopicsAdapter.ImageViewHolder holder;
    final TopicStatus status;
    final TopicStatus statusItem;

    TopicsAdapter$ImageViewHolder$2(TopicsAdapter.ImageViewHolder holder, TopicStatus status, TopicStatus statusItem) {
        this.holder = holder;
        this.status = status;
        this.statusItem = statusItem;
    }

    @Override
    public void onClick(View view) {
        ArrayList<Photo> photos = new ArrayList<>();
        // For a status with three images the list holds three Photos that differ only in image. An
        // empty image list is passed on as an empty list.
        for (SizedImage sizedImage : this.status.status.images) {
            Photo photo = new Photo();
            photo.id = this.status.status.id;
            photo.type = this.status.type;
            photo.uri = this.status.status.uri;
            photo.status = this.status.status;
            photo.image = sizedImage;
            photo.description = this.status.status.text;
            photo.createTime = this.status.status.createTime;
            photo.author = this.status.status.author;
            photo.commentsCount = this.status.status.commentsCount;
            photo.reactionType = this.status.status.reactionType;
            photo.reactionsCount = this.status.status.reactionsCount;
            photo.resharesCount = this.status.status.resharesCount;
            photo.collectionsCount = this.status.status.collectionsCount;
            photo.isCollected = this.status.status.isCollected;
            photo.reactionsCount = this.status.status.reactionsCount;
            // Comments are allowed exactly when forbidAdReshareAndComment is false.
            photo.mAllowComment = !this.status.status.forbidAdReshareAndComment;
            photos.add(photo);
        }
        // The context is cast to Activity. Start index 0 opens the viewer on the first photo.
        SociableImageActivity.launchPhotos((Activity) this.holder.adapter.getContext(), photos, new TopicStatusSocialPolicy(this.status.status.uri), 0);
        TopicsAdapter.access$3500(this.holder.adapter, this.statusItem.status.id, this.statusItem.type);
    }
}
