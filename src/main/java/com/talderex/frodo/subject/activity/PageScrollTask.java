/*
 * Runnable that smoothly scrolls the given activity's public viewPager to a fixed page when run.
 */
package com.talderex.frodo.subject.activity;

public class PageScrollTask implements Runnable{

	final RatingActivity activity;

	final int position;

	public PageScrollTask(RatingActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public void run() {
		activity.viewPager.setCurrentItem(position, true);
	}

}
