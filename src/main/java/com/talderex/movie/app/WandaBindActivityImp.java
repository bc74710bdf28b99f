/*
 * Hosts a WandaBindFragment built from the Intent extras and reports a bind status back as the
 * activity result code. The status starts at 10002 and can be changed through setBindStatus before
 * the activity finishes.
 */
package com.talderex.movie.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.fragment.WandaBindFragment;

public class WandaBindActivityImp extends BaseActivity implements WandaBindActivity {
    private int mBindStatus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_base);
        // This default stands unless setBindStatus is called. It is not saved in instance state,
        // so a recreated activity starts from it again.
        mBindStatus = 10002;

        // The fragment is added only on a first launch, because after recreation the fragment
        // manager restores the earlier one and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment f = Fragment.instantiate(this, WandaBindFragment.class.getName(), getIntent()
                    .getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, f);
            ft.commitAllowingStateLoss();
        }
        setTitle(R.string.wanda_bind);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void finish() {
        // The result is set just before super.finish(), so the latest status is the one the caller
        // receives.
        setResult(mBindStatus);
        super.finish();
    }

	@Override
	public void setBindStatus(int bindStatus) {
		mBindStatus=bindStatus;
	}
}
