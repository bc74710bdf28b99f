/*
 * Defines, for one kind of photo source, what the photo browser allows and how it builds its
 * items. It covers flags for sharing, loading more, a home action and setting a cover. It also
 * covers hooks for tracking likes, comments and slides, deleting photos, and turning Photo objects
 * into PhotoBrowserItem lists. Because it extends Parcelable, an implementation can be placed in
 * an Intent or Bundle.
 */
package com.talderex.frodo.baseproject.image;

import android.os.Parcelable;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;

import java.util.ArrayList;

public interface SociablePolicy extends Parcelable {

    boolean enableSociable();

    boolean positionValid();

    void fillOwner(PhotoBrowserItem item);

    // 本图片总数目
    int getInitialTotalCount();
    // 顶部actionbar是否可以共享
    boolean canShare();
    // 左下角分页是否支持进一步加载显示
    boolean enableLoadMore();

    void trackPhotoLike(String photoId);
    void trackPhotoComment(String photoId);
    void trackPagerSlide();

    void deletePhoto(Photo photo);

    boolean enableHomeAction();
    String getHomeActionString();
    void homeAction(Photo photo);

    boolean canSetCover();
    void setCover(Photo photo);

    void attachToActivity(BaseActivity activity);

    PhotoBrowserItem buildPhotoBrowserItem(Photo photo, int position);
    PhotoBrowserItem buildPhotoBrowserItem(Photo photo);

    ArrayList<PhotoBrowserItem> buildPhotosBrowserItems(ArrayList<Photo> photos);

    ArrayList<PhotoBrowserItem> buildPhotosBrowserItems(ArrayList<Photo> photos, int startPos);

    String getLoadMoreRequestUri();
}
