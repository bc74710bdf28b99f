/*
 * Opens a payment screen by handing every Intent extra, unchanged, to a new TuanPayFragment as its
 * arguments.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.fragment.TuanPayFragment;

public class TuanPayActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);

        setTitle(R.string.tuan_comform_pay);

        TuanOrder tuanOrder = getIntent().getParcelableExtra("key_tuan_order");
        TuanDeal deal = getIntent().getParcelableExtra("key_tuan_deal");
        // The activity is finished only when both extras are missing; either an order or a deal
        // alone is enough to go on.
        if (deal == null && tuanOrder == null) {
            finish();
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        Fragment fragment = new TuanPayFragment();
        // The fragment receives the whole extras Bundle, including both keys read above and
        // anything else the caller put in.
        fragment.setArguments(getIntent().getExtras());
        ft.replace(android.R.id.content, fragment);
        ft.commitAllowingStateLoss();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
