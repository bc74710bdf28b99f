package com.talderex.frodo.baseproject.rexxar.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * A RexxarActivity over a see-through window and without toolbar, for pages that draw a panel
 * over the screen below (its theme is translucent in the manifest).
 */
public class TransparentRexxarActivity extends RexxarActivity {

    public static void startActivity(Activity activity, String uri) {
        activity.startActivity(buildIntent(activity, uri, TransparentRexxarActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideToolBar();
        hideDivider();
    }
}
