package com.talderex.frodo.group.activity;

import android.os.Bundle;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;

/**
 * Has no screen of its own: it hands off to the group URI and closes at once.
 */
public class GroupHomeActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.openUri("douban://talderex.com/group");
        finish();
    }
}
