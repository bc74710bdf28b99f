/*
 * Click listener on one image in a status's image grid that opens the full-screen viewer. It wraps
 * every image of the images adapter in a PhotoBrowserItem and gives each a new Photo that carries
 * only the adapter's author. It then starts ImageActivity at the tapped holder's adapter position.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Activity;
import android.view.View;

import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.SizedImage;

import java.util.ArrayList;

class TopicsAdapter$StatusItemImagesAdapter$1 implements View.OnClickListener {
    final TopicsAdapter.StatusItemImagesAdapter imagesAdapter;
    final TopicsAdapter.StatusItemImagesHolder holder;

    TopicsAdapter$StatusItemImagesAdapter$1(TopicsAdapter.StatusItemImagesAdapter imagesAdapter, TopicsAdapter.StatusItemImagesHolder holder) {
        this.imagesAdapter = imagesAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        ArrayList<PhotoBrowserItem> items = new ArrayList<>();
        // The count is read once, before the loop starts.
        int count = this.imagesAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            PhotoBrowserItem item = PhotoBrowserItem.build(this.imagesAdapter.getItem(i));
            Photo photo = new Photo();
            photo.author = this.imagesAdapter.author;
            item.photo = photo;
            items.add(item);
        }
        // In a grid of four images where the third is tapped, position 2 opens the viewer on that
        // image. getAdapterPosition returns -1 when the holder no longer has a position.
        ImageActivity.startWithItems((Activity) this.imagesAdapter.getContext(), items, this.holder.getAdapterPosition());
    }
}
