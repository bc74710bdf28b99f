/*
 * Shows a celebrity page by placing a CelebrityFragment into the content area. When started from a
 * link, the id is taken from the URI, stored in the intent extras as celebrity_id, and the success
 * or failure is logged as an event; the fragment then gets all intent extras as its arguments.
 */
package com.talderex.movie;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.ActionBarSherlock;
import com.talderex.amonsul.MobileStat;
import com.talderex.movie.fragment.CelebrityFragment;
import com.talderex.movie.util.SystemUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CelebrityActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Runs ahead of super.onCreate and setContentView, before any view exists.
		SystemUtils.setHardwareAcceleration(this);
		
		super.onCreate(savedInstanceState);
		
	    // On Flyme 2 the layout is set through an ActionBarSherlock wrapper so the action bar can
	    // split onto the bottom on narrow screens.
	    if (SystemUtils.isFlyme2()) {
	    	ActionBarSherlock sherlock = ActionBarSherlock.wrap(CelebrityActivity.this);
	    	sherlock.setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
	    	sherlock.setContentView(R.layout.act_base);
	    } else {
	    	setContentView(R.layout.act_base);
	    }
		
        if (getIntent().getData() != null) {
    		String celebrityId = getIntent().getData().getLastPathSegment();
    		// fall back to the first number anywhere in the path
    		if(celebrityId == null || !celebrityId.matches("([0-9]+)")){
    			celebrityId = null;
    			String path = getIntent().getData().getPath();
    			if (path != null) {
    				Pattern p = Pattern.compile("([0-9]+)");
    				Matcher m = p.matcher(path);
    				if (m.find()) {
    					celebrityId = m.group();
    				}
    			}
    		}
    		if (celebrityId != null) {
    			getIntent().putExtra("celebrity_id", celebrityId);
    			MobileStat.onEvent(this, "celebrity_from_url", getIntent().getData().toString());
    		} else {
    			MobileStat.onEvent(this, "celebrity_from_url_error", getIntent().getData().toString());
    		}
        }
		
		// The extras include celebrity_id only when it was parsed above or was already passed in
		// by the caller.
		Fragment fragment = Fragment.instantiate(this, CelebrityFragment.class.getName(), getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(android.R.id.content, fragment);
        // Allowing state loss means the fragment is still committed if the state was already
        // saved.
        ft.commitAllowingStateLoss();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
