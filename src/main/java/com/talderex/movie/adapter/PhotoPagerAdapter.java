/*
 * Pages through a list of photo strings, giving each page a PhotoPagerFragment with its photo, the
 * shared text and title from the constructor bundle, and an optional matching entry from a "urls"
 * list. setPhotos or appendPhotos must supply the list before the pager calls getCount.
 * destroyItem removes the fragment from its manager and also lets the base class detach it.
 * setPrimaryItem records the shown fragment for getCurrentFragment.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.talderex.movie.fragment.PhotoPagerFragment;

import java.util.List;

public class PhotoPagerAdapter extends FragmentPagerAdapter {

  private static final String TAG = PhotoPagerAdapter.class.getName();
  private List<String> mPhotos;
  private List<String> mPhotosAlt;
  private Context mContext;
  protected Fragment mCurrentPrimaryItem;
  private Bundle mBundle;

  public void setPhotos(List<String> photos) {
    this.mPhotos = photos;
  }

  /**
   * Adds into the list object already held, so a list passed earlier to setPhotos grows too; when
   * none is held, the given list is taken as it is.
   */
  public void appendPhotos(List<String> photos) {
    if (this.mPhotos == null) {
    	this.mPhotos = photos;
    } else {
    	this.mPhotos.addAll(photos);
    }
  }

  public PhotoPagerAdapter(Context context, FragmentManager fragmentManager,
      Bundle bundle) {
    super(fragmentManager);
    mContext = context;
    mCurrentPrimaryItem = null;
    mBundle = bundle;
    // The bundle is dereferenced here and in getItem, so it must not be null; the "urls" key is
    // optional.
    if (bundle.containsKey("urls")) {
      mPhotosAlt = bundle.getStringArrayList("urls");
    }
  }

  @Override
  public Fragment getItem(int position) {
    Bundle bundle = new Bundle();
    bundle.putString("photo", mPhotos.get(position));
    bundle.putString("text", mBundle.getString("text"));
    bundle.putString("title", mBundle.getString("title"));
    // Example: with five photos and three urls, pages 3 and 4 get no "url" key.
    if (mPhotosAlt != null && mPhotosAlt.size() > position) {
      bundle.putString("url", mPhotosAlt.get(position));
    }
    return PhotoPagerFragment.newInstance(bundle);
  }

  @Override
  public int getCount() {
    return mPhotos.size();
  }

  /**
   * Null until the pager first calls setPrimaryItem.
   */
  public Fragment getCurrentFragment() {
    return mCurrentPrimaryItem;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {

    Fragment _fragment = (Fragment) object;
    FragmentTransaction _transaction = _fragment.getFragmentManager()
        .beginTransaction();
    _transaction.remove(_fragment);
    _transaction.commit();

    super.destroyItem(container, position, object);
  }

  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);

    Fragment _fragment = (Fragment) object;
    if (_fragment != mCurrentPrimaryItem) {
      mCurrentPrimaryItem = _fragment;
    }
  }

}
