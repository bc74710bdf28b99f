/*
 * Supplies tab pages to a ViewPager from a list of Tab descriptors, building each page fragment
 * from its class name and bundle and caching it under its position. addTab, remove and clear
 * change the list while holding one lock, then call notifyDataSetChanged. remove and clear also
 * empty the cache. destroyItem drops one cache entry, so the next getItem for that position builds
 * a fresh fragment.
 */
package com.talderex.movie.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class PagerTabAdapter extends FragmentStatePagerAdapter {
	
	private Context mContext;
	private List<Tab> mTabList;
	private SparseArrayCompat<Fragment> mFragments; // cache
	/**
	 * Lock for the tab list and fragment cache; the mutators release it before notifying the
	 * pager.
	 */
	private Object mObject = new Object();
	
	public PagerTabAdapter(FragmentManager fm, Context context) {
		super(fm);
		mContext = context;
		mTabList = new ArrayList<Tab>();
		mFragments = new SparseArrayCompat<Fragment>();
	}
	
	public void addTab(Tab tab) {
		synchronized (mObject) {
			mTabList.add(tab);
		}
		notifyDataSetChanged();
	}
	
	public void remove(int pos) {
		synchronized (mObject) {
			mTabList.remove(pos);
			// Cache keys are positions, so after a removal every later key would point at the
			// wrong tab; clearing makes all pages rebuild.
			mFragments.clear();
		}
		notifyDataSetChanged();
	}
	
	public void clear() {
		synchronized (mObject) {
			mTabList.clear();
			mFragments.clear();
		}
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int pos) {
		Fragment _fragment = null;
		// The cache is read only when it holds more entries than pos: with three entries, pos 1 is
		// looked up but pos 3 always gets a new fragment.
		if(mFragments.size() > pos) _fragment = mFragments.get(pos);
		if(_fragment == null) {
			_fragment = Fragment.instantiate(mContext, mTabList.get(pos).cls, mTabList.get(pos).bundle);
			mFragments.put(pos, _fragment);
		}
		return _fragment;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    super.destroyItem(container, position, object);
	    mFragments.delete(position);
	}
	

	@Override
	public CharSequence getPageTitle(int position) {
		return mTabList.get(position).title;
	}

	@Override
	public int getCount() {
		return mTabList.size();
	}

	
	public static class Tab {
		
		public String title;
		public Integer icon;
		public String cls;
		public Bundle bundle;
		
		public Tab(String title, String cls, Bundle bundle) {
			this.title = title;
			this.cls = cls; 
			this.bundle = bundle;
		}
		
		public Tab(String title, Integer icon, String cls, Bundle bundle) {
			this.title = title;
			this.icon = icon;
			this.cls = cls; 
			this.bundle = bundle;
		}
		
	}

	
}
