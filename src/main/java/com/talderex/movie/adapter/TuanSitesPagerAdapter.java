/*
 * Builds, once in the constructor, a fixed set of SitesView pages from a deal's cinema list, then
 * gives those prebuilt views to a ViewPager. Each page holds up to SITE_PAGER_SIZE cinemas, and at
 * most SITE_PAGER_COUNT pages are built. When the list is longer, the last page holds two cinemas
 * plus a "more" entry given the total count. instantiateItem adds the stored view and returns it,
 * so isViewFromObject compares by identity.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.widget.SitesView;

import java.util.ArrayList;
import java.util.List;

public class TuanSitesPagerAdapter extends PagerAdapter {
  public final static int SITE_PAGER_COUNT = 5;
  public final static int SITE_PAGER_SIZE = 3;
  private static final String TAG = TuanSitesPagerAdapter.class.getName();
  private List<SitesView> mSiteViewList;
  private Context mContext;
  private TuanDeal mTuanDeal;

  public TuanSitesPagerAdapter(Context context, TuanDeal tuanDeal) {
    mTuanDeal = tuanDeal;
    mContext = context;
    mSiteViewList = new ArrayList<SitesView>();
    // mTuanDeal is assigned before this call because the over-full case passes it to addMore;
    // tuanDeal and its sites must not be null.
    computerViews(tuanDeal.sites);
  }

  /**
   * 计算出固定的结构
   */
  private void computerViews(List<Cinema> cinemaList) {
    int cinemaSize = cinemaList.size();
    // Exactly 15 cinemas fill five pages of three.
    if (cinemaSize == SITE_PAGER_COUNT * SITE_PAGER_SIZE) {
      // 15 个 site
      for (int i = 0; i < SITE_PAGER_COUNT; i++) {
        SitesView sitesView = new SitesView(mContext);
        for (int j = 0; j < SITE_PAGER_SIZE; j++) {
          sitesView.addCinema(cinemaList.get(i * SITE_PAGER_SIZE + j));
        }
        mSiteViewList.add(sitesView);
      }
    } else if (cinemaSize > SITE_PAGER_COUNT * SITE_PAGER_SIZE) {
      for (int i = 0; i < SITE_PAGER_COUNT - 1; i++) {
        SitesView sitesView = new SitesView(mContext);
        for (int j = 0; j < SITE_PAGER_SIZE; j++) {
          sitesView.addCinema(cinemaList.get(i * SITE_PAGER_SIZE + j));
        }
        mSiteViewList.add(sitesView);
      }
      // Example: 20 cinemas give four full pages from indices 0 to 11, then a fifth page with
      // indices 12 and 13 and addMore(20, deal); the remaining cinemas get no page of their own.
      int lastIndex = (SITE_PAGER_COUNT - 1) * SITE_PAGER_SIZE;
      SitesView sitesView = new SitesView(mContext);
      for (int j = 0; j < SITE_PAGER_SIZE - 1; j++) {
        sitesView.addCinema(cinemaList.get(lastIndex + j));
      }
      sitesView.addMore(cinemaSize, mTuanDeal);
      mSiteViewList.add(sitesView);
    } else if (cinemaSize < SITE_PAGER_SIZE) {
      // 显示一个View 即可
      SitesView sitesView = new SitesView(mContext);
      // Covers zero to two cinemas; an empty list still yields one page with nothing added.
      for (Cinema cinema : cinemaList) {
        sitesView.addCinema(cinema);
      }
      mSiteViewList.add(sitesView);
    } else {
      // Covers 3 to 14 cinemas. Example: 7 gives two full pages and a remainder of 1, so page
      // three holds cinema 6 followed by two empty slots.
      int fullPageCount = cinemaSize / SITE_PAGER_SIZE;
      int reminder = cinemaSize % SITE_PAGER_SIZE;
      for (int i = 0; i < fullPageCount; i++) {
        SitesView sitesView = new SitesView(mContext);
        for (int j = 0; j < SITE_PAGER_SIZE; j++) {
          sitesView.addCinema(cinemaList.get(i * SITE_PAGER_SIZE + j));
        }
        mSiteViewList.add(sitesView);
      }
      if (reminder != 0) {
        // plus one more Page
        int startIndex = fullPageCount * SITE_PAGER_SIZE;
        SitesView sitesView = new SitesView(mContext);
        for (int i = 0; i < reminder; i++) {
          sitesView.addCinema(cinemaList.get(startIndex + i));
        }
        int restEmpty = 3 - reminder;
        for (int i = 0; i < restEmpty; i++) {
          sitesView.addEmpty();
        }
        mSiteViewList.add(sitesView);
      }
    }
  }


  @Override
  public int getCount() {
    return mSiteViewList.size();
  }

  @Override
  public boolean isViewFromObject(View view, Object o) {
    return view == o;
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // The same prebuilt view is added each time, so destroyItem has to detach it before the pager
    // adds it again.
    container.addView(mSiteViewList.get(position));
    return mSiteViewList.get(position);
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView(mSiteViewList.get(position));
  }

}
