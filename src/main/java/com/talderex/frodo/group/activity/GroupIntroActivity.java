package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.GroupIntroFragment;

/**
 * Bottom-sheet screen showing a group's introduction through GroupIntroFragment.
 */
public class GroupIntroActivity extends BaseBottomSheetActivity {
    private Group group;
    private TitleCenterToolbar toolbar;

    public static void start(Context context, Group group) {
        Intent startActivity = new Intent(context, GroupIntroActivity.class);
        startActivity.putExtra("group", group);
        // A non-Activity context cannot start an activity in an existing task.
        if (!(context instanceof Activity)) {
            startActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeCustomAnimation(context, 0, 0);
        ActivityCompat.startActivity(context, startActivity, optionsCompat.toBundle());
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup container) {
        statusBarLightMode();
        // Without a group the sheet closes before anything is inflated.
        if (getIntent() != null) {
            this.group = getIntent().getParcelableExtra("group");
        }
        if (this.group == null) {
            finish();
            return;
        }

        // Inflated straight into the bottom-sheet container (attachToRoot is true).
        View root = inflater.inflate(R.layout.activity_group_intro, container, true);
        toolbar = root.findViewById(R.id.toolbar);
        // The toolbar is optional in the layout, so it is set up only when found.
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_close_black90);
            toolbar.setCenterTitleEnabled(true);
            toolbar.setTitle(R.string.group_description);
            setSupportActionBar(toolbar);
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_container, GroupIntroFragment.newInstance(group))
                .commitAllowingStateLoss();
        // Gives the sheet container a white background.
        bottomSheetContainer.setBackgroundColor(Color.WHITE);
    }
}
