package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.wishmanage.SubjectListManageFragment;
import com.talderex.frodo.utils.Res;

/**
 * Shows the active user's subjects in one state, passed as the "type" extra, inside a
 * SubjectListManageFragment.
 */
public class SubjectDoneActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    public TitleCenterToolbar mToolbar;

    public static void start(Activity activity, String state) {
        Intent intent = new Intent(activity, SubjectDoneActivity.class);
        intent.putExtra("type", state);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skynet_my_playlist);
        ButterKnife.bind(this);
        String type =  getIntent().getStringExtra("type");

        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(Res.getStringById(R.string.title_skynet_my_done_subject));
        }

        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black90);

        // The fragment is added only on first creation. After recreation the restored one is kept,
        // so the container never holds two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().
                    replace(R.id.container,
                            SubjectListManageFragment.newInstance(getActiveUserId(), type, null)).commit();
        }
    }
}
