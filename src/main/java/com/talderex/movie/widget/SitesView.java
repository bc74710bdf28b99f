/*
 * Builds a vertical list of cinema rows, each inflated from one item layout with a title, an
 * address and a separator. addCinema and addMore append tappable rows that start another screen,
 * passing the cinema or the deal as an extra, and addEmpty appends a blank row. The isFirstAdd
 * flag is shared across all three add methods, so whichever row is created first is the one that
 * loses its separator.
 */
package com.talderex.movie.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.R;
import com.talderex.movie.app.TuanCinemaInfoActivity;
import com.talderex.movie.app.TuanCinemaListActivity;
import com.talderex.movie.data.model.TuanDeal;

public class SitesView extends LinearLayout {
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	/**
	 * Stays true until createCinemaView first runs. A blank row from addEmpty also clears it when
	 * it comes first, so the next real row then keeps its separator.
	 */
	private Boolean isFirstAdd = true;

	/**
	 * Called by every constructor. It sets full width, content height and vertical stacking, so
	 * each added row sits below the previous one.
	 */
	private void init(Context context) {
		mContext = context;
		mLayoutInflater = LayoutInflater.from(getContext());
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		setLayoutParams(lp);
		
		setOrientation(LinearLayout.VERTICAL);
		
	}

	public SitesView(Context context) {
		super(context);
		init(context);
	}

	public SitesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@TargetApi(11)
	public SitesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * Returns a detached row with the texts set. The caller adds the click handling and attaches
	 * the row with addView.
	 */
	private View createCinemaView(String strTitle, String strAddress, Boolean showSeparate) {
		View siteView = mLayoutInflater.inflate(R.layout.view_site_item, null);
		assert(siteView != null);
		TextView title = (TextView)siteView.findViewById(R.id.tv_site_title);
		TextView address = (TextView)siteView.findViewById(R.id.tv_site_address);
		View separate = siteView.findViewById(R.id.tv_site_separate);
		// The separator is hidden for the very first row and for rows that ask for none. Either
		// case clears the first-row flag.
		if(isFirstAdd || !showSeparate)
		{
			separate.setVisibility(View.GONE);
			isFirstAdd = false;
		}
		
		title.setText(strTitle);
		address.setText(strAddress);
		return siteView;
	}
	
	public void addCinema(final Cinema cinema) {
		View view = createCinemaView(cinema.title,cinema.location.address,true);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TuanCinemaInfoActivity.class);
				intent.putExtra("cinema", cinema);
				// Lets startActivity work when mContext is not an Activity, since the view may be
				// built from any Context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		addView(view);
	}

	/**
	 * sitesCount is formatted into the count string resource. Tapping the row opens the full
	 * cinema list with the deal under "key_tuan_deal".
	 */
	public void addMore(int sitesCount,final TuanDeal tuanDeal) {
		View view = createCinemaView(getResources().getString(R.string.tuan_more_sites),
				getResources().getString(R.string.tuan_more_sites_count, sitesCount), true);
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,TuanCinemaListActivity.class);
				intent.putExtra("key_tuan_deal", tuanDeal);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		addView(view);
	}
	
	/**
	 * Single-space texts give the row its normal height while showing nothing, and showSeparate
	 * false keeps its separator hidden.
	 */
	public void addEmpty() {
		addView(createCinemaView(" ", " ",false));
	}
}
