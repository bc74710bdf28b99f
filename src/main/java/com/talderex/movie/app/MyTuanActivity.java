/*
 * Hosts a single MyTuanFragment built from the TuanOrder passed under "key_tuan_order", placed in
 * the content root; without that extra the activity finishes at once and attaches nothing.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.fragment.MyTuanFragment;

public class MyTuanActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_base);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment f = null;

		TuanOrder to = getIntent().getParcelableExtra("key_tuan_order");
		if (to != null) {
			f = MyTuanFragment.newInstance(to);
		} else {
			finish();
			return;
		}
		ft.replace(android.R.id.content, f);
		// Allowing state loss lets the commit go through even after state has been saved.
		ft.commitAllowingStateLoss();
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
}
