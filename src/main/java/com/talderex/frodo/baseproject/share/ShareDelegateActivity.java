/*
 * Host activity that shows the share dialog for a ShareObject handed over by another activity.
 * start launches it with no transition animation and the object in the "shareable" extra. onCreate
 * opens ShareDialog.showSimple with that object, and dismissing the dialog finishes the activity
 * with a fade-out.
 */
package com.talderex.frodo.baseproject.share;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.widget.menu.ShareMenu;
import com.talderex.frodo.baseproject.util.StatusBarCompat;

public class ShareDelegateActivity extends BaseActivity implements DialogInterface.OnDismissListener {
    public static void start(Activity activity, ShareMenu.ShareObject link) {
        ActivityCompat.startActivity(activity,
                new Intent(activity, ShareDelegateActivity.class).putExtra("shareable", link),
                ActivityOptionsCompat
                        .makeCustomAnimation(activity, 0, 0).toBundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideSupportActionBar();
        StatusBarCompat.setStatusBarTranslucent(this, true);
        // A recreated activity finishes at once instead of opening the dialog again.
        if (savedInstanceState != null) {
            finish();
            return;
        }
        ShareMenu.ShareObject link = getIntent().getParcelableExtra("shareable");
        // Without the extra there is nothing to share, so the activity closes immediately.
        if (link == null) {
            finish();
            return;
        }

        ShareDialog shareDialog = ShareDialog.showSimple(this, link, link, null);
        shareDialog.addOnDismissListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
        // The fade-out transition is set both here and in onDestroy, so it applies whichever path
        // ends the activity.
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        overridePendingTransition(R.anim.keep, R.anim.fade_out);
    }
}
