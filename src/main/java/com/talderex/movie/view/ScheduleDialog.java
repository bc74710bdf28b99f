/*
 * Dialog that lists each through subject of a Schedule as a white title over a grey line showing
 * the schedule's version and language. onCreate sets the layout and calls init, which finds the
 * scroll view and close image and builds the two LayoutParams shared by every row. show(Schedule)
 * then stores the schedule and rebuilds the list.
 */
package com.talderex.movie.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.R;

public class ScheduleDialog extends Dialog{
	
	Context mContext;
	private Schedule mSchedule;
	private float density = 1.0f;
	private ImageView mCloseBtn;
	private ScrollView mScrollView;
	private LinearLayout.LayoutParams titleParam;
	private LinearLayout.LayoutParams descParam;
	
	public ScheduleDialog(Context context) {
		super(context);
		mContext = context;
	}
	
	public ScheduleDialog(Context context,int theme){
		super(context,theme);
		mContext = context;
	}
	
	public void init(){
		
		mScrollView = (ScrollView) findViewById(R.id.schedule_scrollview);
		mCloseBtn = (ImageView) findViewById(R.id.schedule_close_img);
		
		DisplayMetrics dm = new DisplayMetrics();
		density = this.getContext().getResources().getDisplayMetrics().density;
		
		titleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		descParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are dp times density, truncated: at density 1.5 the title gets 6 pixels below it
		// and the description gets 22.
		titleParam.setMargins(0, 0, 0, (int)(density*4));
		descParam.setMargins(0,0,0, (int)(density*15)); 
		
		mCloseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_schedule_dialog);
		init();
		
	}
	
	public void show(Schedule schedule){
		// super.show() comes first because Dialog runs onCreate on the first show, so init has set
		// mScrollView and the params before updateView uses them.
		super.show();
		this.mSchedule = schedule;
		updateView();
	}
	
	@SuppressWarnings("deprecation")
	public void updateView(){
		
		// A null schedule, or one without through subjects, leaves the previous content in place.
		if(mSchedule != null && mSchedule.throughSubjects.size() > 0){
			
			// A ScrollView takes a single child, so old rows are cleared and one vertical column
			// with 20dp padding holds all the new rows.
			mScrollView.removeAllViews();
			
			
			LinearLayout ly = new LinearLayout(this.getContext());
			ly.setOrientation(LinearLayout.VERTICAL);
			int p = (int)(20*density);
			ly.setPadding(p, p, p, p);
			mScrollView.addView(ly);
			for(int i=0;i < mSchedule.throughSubjects.size();i++){
				TextView title = new TextView(this.getContext());
				TextView desc = new TextView(this.getContext());
				title.setLayoutParams(titleParam);
				desc.setLayoutParams(descParam);
				title.setTextSize(16f);
				desc.setTextSize(14f);
				title.setTextColor(Color.WHITE);
				desc.setTextColor(Color.GRAY);
				title.setText(mSchedule.throughSubjects.get(i).title);
				desc.setText(mSchedule.version + " " + mSchedule.language);
				
				ly.addView(title);
				ly.addView(desc);
				
			}
			
		}
	}
	
	/**
	 * Only stores the schedule; nothing is redrawn until updateView or show runs.
	 */
	public void setSchedule(Schedule s){
		this.mSchedule = s;
	}
}
