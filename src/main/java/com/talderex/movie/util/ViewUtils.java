/*
 * Static helpers for a movie ticket UI. splitScheduleVersion groups a Schedules list into lists
 * that share version, language, price and special tag, and uses parseScheduleId to keep special
 * showings apart. The build methods and getSplitView create small views in code with
 * density-scaled margins. showView and hideView change visibility with an optional 300 ms alpha
 * fade through nineoldandroids and pass animation events on to an optional caller listener. The
 * methods share no state, and the view builders need an Activity for context and resources.
 */
package com.talderex.movie.util;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import natalya.log.NLog;

public class ViewUtils {
	
	private static final String TAG = ViewUtils.class.getName();

	/**
	 * Returns one list per distinct group key. A null scheduleid keeps every schedule; otherwise
	 * only schedules whose subject.id equals it are kept. An empty schedules list, or no match,
	 * yields an empty result. Groups come out in HashMap key-set order, not input order, while
	 * schedules inside a group keep their input order.
	 */
	public static List<ArrayList<Schedule>> splitScheduleVersion(Schedules schedules, String scheduleid){
		
		List<ArrayList<Schedule>> schedulesList = new ArrayList<ArrayList<Schedule>>();
		HashMap<String, ArrayList<Schedule>> map = new HashMap<String, ArrayList<Schedule>>();
		
		for(int i = 0;i < schedules.schedules.size();i ++){
			
			// 根据详细版本进行场次分组
			if(scheduleid != null){
				if(!schedules.schedules.get(i).subject.id.equals(
						scheduleid)){
					continue;
				}
			}
			
			Schedule schedule = schedules.schedules.get(i);
			
			String mapKey = "";
			
			// A non-empty special tag keys on special, price and the joined through-subject ids,
			// so special showings with different linked subjects stay apart even at the same
			// price. Otherwise the key is version, language, price and special: version "3D",
			// language "English", price 45 and special "" give "3DEnglish45".
			if(schedule.special != null && !schedule.special.equals("")){
				mapKey = schedule.special + schedule.price + parseScheduleId(schedule);
			}else{
				mapKey = schedule.version + schedule.language + schedule.price + schedule.special;
			}
			
			// The first schedule for a key creates and stores its list; later schedules append to
			// it.
			ArrayList<Schedule> scheduleList = map.get(mapKey);
			if(scheduleList == null){
				
				scheduleList = new ArrayList<Schedule>();
				map.put(mapKey, scheduleList);
				
			}
			
			scheduleList.add(schedule);
			
		}
		
		Set<String> set = map.keySet();
		Iterator<String> i = set.iterator();
		
		while(i.hasNext()){
			
			String key = i.next();
			schedulesList.add(map.get(key));
		}
		
		return schedulesList;
	}

	/**
	 * Joins the id of each throughSubjects entry with no separator, so ids "101" and "202" give
	 * "101202"; an empty list gives an empty string.
	 */
	public static String parseScheduleId(Schedule schedule){
		
		StringBuilder stringBuilder = new StringBuilder();
		
		for(int i = 0;i < schedule.throughSubjects.size();i ++){
			
			stringBuilder.append(schedule.throughSubjects.get(i).id);
		}
		
		return stringBuilder.toString();
		
	}
	
	/**
	 * Same as the four-argument form with itemStyle 0, so the description is dark grey.
	 */
	public static View buildTicketItemView(Activity activity, String itemTitle, String itemDesc){
		return buildTicketItemView(activity,itemTitle,itemDesc,0);
	}
	// itemStyle =1 for blue Text
	public static View buildTicketItemView(Activity activity, String itemTitle, String itemDesc,int itemStyle){
		
		// Stacks a 1-pixel divider, a 12sp grey title and a 16sp description in a vertical layout;
		// any itemStyle other than 1 gets the dark grey description.
		LinearLayout itemLay = new LinearLayout(activity);
		itemLay.setOrientation(LinearLayout.VERTICAL);
		itemLay.setBackgroundResource(R.drawable.list_selector_holo_light);
		
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Margins are dp values multiplied by density and truncated, so 5dp at density 1.5 gives 7
		// pixels.
		float dp = dm.density;
		
		View itemSplit = new View(activity);
		LinearLayout.LayoutParams layoutParams_split = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		layoutParams_split.setMargins(0, 0, 0, (int)(5.0f * dp));
		itemSplit.setLayoutParams(layoutParams_split);
		itemSplit.setBackgroundColor(Color.rgb(183, 195, 212));
		
		TextView tvItemTitle = new TextView(activity);
		LinearLayout.LayoutParams layoutParams_title = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_title.setMargins((int)(5.0f * dp), 0, 0, (int)(8.0f * dp));
		tvItemTitle.setText(itemTitle); 
		tvItemTitle.setTextSize(12);
		tvItemTitle.setTextColor(Color.rgb(170, 170, 170));
		tvItemTitle.setLayoutParams(layoutParams_title);
		
		TextView tvItemDesc = new TextView(activity);
		LinearLayout.LayoutParams layoutParams_desc = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams_desc.setMargins((int)(5.0f * dp), 0, 0, (int)(12.0f * dp));
		if(itemStyle == 1){
			tvItemDesc.setTextColor(Color.rgb(6, 119, 191));
		} else {
			tvItemDesc.setTextColor(Color.rgb(51, 51, 51));
		}
		tvItemDesc.setText(itemDesc); 
		tvItemDesc.setTextSize(16);
		tvItemDesc.setLayoutParams(layoutParams_desc);
		
		itemLay.addView(itemSplit);
		itemLay.addView(tvItemTitle);
		itemLay.addView(tvItemDesc);
		
		return itemLay;
	}
	
	/**
	 * Builds a horizontal row centered in a RelativeLayout: verifyTip, right-aligned at 14sp with
	 * weight 1, then verifyCode, left-aligned at 23sp in the success color with weight 0.75. A
	 * null argument drops its TextView, so two nulls give an empty row; margins come from
	 * Utils.dip2px.
	 */
	public static View buildVerifyItemView(Activity activity, String verifyCode,String verifyTip) {
		
		RelativeLayout orderLaly = new RelativeLayout(activity);
		orderLaly.setBackgroundResource(R.drawable.list_selector_holo_light);
		LinearLayout orderContainer = new LinearLayout(activity);
		
		orderContainer.setOrientation(LinearLayout.HORIZONTAL);
		
		// Verify Title
		TextView verifyTextLeft = new TextView(activity);
		if( verifyTip!= null ){
			LinearLayout.LayoutParams vlp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vlp1.setMargins(Utils.dip2px(activity, 5), Utils.dip2px(activity, 6), Utils.dip2px(activity, 5), Utils.dip2px(activity, 6));
			vlp1.gravity = Gravity.CENTER_VERTICAL;
			vlp1.weight = 1;
			verifyTextLeft.setTextColor(activity.getResources().getColor(R.color.black));
			verifyTextLeft.setText(verifyTip);
			verifyTextLeft.setTextSize(14);
			verifyTextLeft.setGravity(Gravity.RIGHT);
	
			verifyTextLeft.setLayoutParams(vlp1);
			orderContainer.addView(verifyTextLeft);
		}
		if( verifyCode != null ){
			TextView verifyCodeText = new TextView(activity);
			LinearLayout.LayoutParams vlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vlp2.setMargins(Utils.dip2px(activity, 5), Utils.dip2px(activity, 6), Utils.dip2px(activity, 5), Utils.dip2px(activity, 6));
			vlp2.gravity = Gravity.CENTER_VERTICAL;
			vlp2.weight = (float) 0.75;
			verifyCodeText.setText(verifyCode);
			verifyCodeText.setTextSize(23);
			verifyCodeText.setGravity(Gravity.LEFT);
			verifyCodeText.setTextColor(activity.getResources().getColor(R.color.success));
			verifyCodeText.setLayoutParams(vlp2);
			orderContainer.addView(verifyCodeText);
		}
	    
		RelativeLayout.LayoutParams orderSpanLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		orderSpanLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		orderContainer.setLayoutParams(orderSpanLayout);
		orderLaly.addView(orderContainer);
		return orderLaly;
	}
	
	/**
	 * Returns a 1-pixel line in the same color as the ticket item divider, inset 20 on each side
	 * through Utils.dip2px; its params are LinearLayout params.
	 */
	public static View getSplitView(Activity activity){
		
		View splitView = new View(activity);
		
		LinearLayout.LayoutParams splitParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				1);
		splitParam.setMargins(Utils.dip2px(activity, 20), 0, Utils.dip2px(activity, 20), 0);
		splitView.setLayoutParams(splitParam);
		splitView.setBackgroundColor(Color.rgb(183, 195, 212));
		
		return splitView;
		
	}
	

	/**
	 * Sets the view to VISIBLE first so the fade from alpha 0 to 1 over 300 ms can be seen. The
	 * listener is optional and may be null.
	 */
	public static void showView(final View view, boolean animation,final AnimatorListenerAdapter animatorListenerAdapter){
		view.setVisibility(View.VISIBLE);
		if( animation ){
			ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
			fadeAnim.setDuration(300);
			// Wraps the caller's listener so a null one is skipped. Only exceptions from its
			// onAnimationStart are caught and printed; the other callbacks let them propagate.
			fadeAnim.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					if(animatorListenerAdapter != null){
						try{
							animatorListenerAdapter.onAnimationStart(animation);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {

					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationEnd(animation);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationCancel(animation);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationRepeat(animation);
					}
				}
			});
			fadeAnim.start();
		}else{
			// Without animation, alpha is still forced to 1, because an earlier animated hideView
			// leaves the view at alpha 0 and it would otherwise become visible but transparent.
			ViewHelper.setAlpha(view, 1f);
		}
	}

	/**
	 * Fades alpha from 1 to 0 over 300 ms and sets GONE only when the animation ends, so the view
	 * stays laid out while it fades. Without animation it becomes GONE at once and its alpha is
	 * left unchanged.
	 */
	public static void hideView(final View view, boolean animation,final AnimatorListenerAdapter animatorListenerAdapter){
		
		if( animation ){
			ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
			fadeAnim.setDuration(300);
			fadeAnim.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {

					if(animatorListenerAdapter != null){
						try{
							animatorListenerAdapter.onAnimationStart(animation);
						}catch(Exception e){
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					NLog.d("com.talderex.movie.Animator", "onAnimationEnd");
					// GONE is set before the caller's onAnimationEnd runs, so that callback sees
					// the view already hidden.
					view.setVisibility(View.GONE);
					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationEnd(animation);
					}
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationCancel(animation);
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					if(animatorListenerAdapter != null){
						animatorListenerAdapter.onAnimationRepeat(animation);
					}
				}
			});
			fadeAnim.start();
		}else{
			view.setVisibility(View.GONE);
		}
		
	}
	
}
