package com.talderex.frodo.group.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.KeyboardRelativeLayout;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.model.GroupUpdateProfile;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;

/**
 * Screen for editing a group's description. The group arrives as a Parcelable extra and its desc
 * is the baseline for detecting edits.
 */
public class GroupDescEditActivity extends BaseActivity implements KeyboardRelativeLayout.OnKeyBoardChangeListener {

    @BindView(R.id.desc_edittext)
    EditText mText;
    @BindView(R.id.desc_edit_root)
    KeyboardRelativeLayout mRootView;

    Group group;

    /**
     * The group is passed under the "group" extra, which onCreate reads back; a missing group
     * closes the screen at once.
     */
    public static void start(Activity context, Group group) {
        Intent intent = new Intent(context, GroupDescEditActivity.class);
        intent.putExtra("group", group);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_group_desc_edit);
        ButterKnife.bind(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.group_description);
        }
        // Without a group there is no baseline text or id to save against, so the screen closes
        // before any view is filled.
        group = getIntent().getParcelableExtra("group");
        if (group == null) {
            finish();
            return;
        }
        mText.setText(group.desc);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the keyboard comes back after returning from another screen,
        // not only on first open.
        Utils.showSoftInput2(mText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_group_desc_edit_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.group_desc_save) {

            // Unchanged text (TextUtils.equals, so two nulls also match) closes the screen with no
            // network request.
            final String text = mText.getText().toString();
            if (TextUtils.equals(text, group.desc)) {
                finish();
                return false;
            }
            GroupApi.getInstance();
            HttpRequest<GroupUpdateProfile> request = GroupApi.updateGroupProfile(null,
                    null, text, null, null, group.id, new Listener<GroupUpdateProfile>() {
                        @Override
                        public void onSuccess(GroupUpdateProfile profile) {
                            // The reply can arrive after the user has left; the views must not be
                            // touched once finishing.
                            if (isFinishing()) {
                                return;
                            }
                            Bundle bundle = new Bundle();
                            // Optional keys are put only when non-empty, so receivers must treat a
                            // missing censor message or desc as absent. group_id is always
                            // present.
                            if (!TextUtils.isEmpty(profile.censorMessage)) {
                                bundle.putString("group_censor_message", profile.censorMessage);
                            }
                            if (!TextUtils.isEmpty(profile.desc)) {
                                bundle.putString("group_desc", profile.desc);
                            }
                            bundle.putString("group_id", group.id);
                            // Listeners on the bus receive event id 4099 with this bundle.
                            BusProvider.getBus().post(new BusProvider.BusEvent(
                                    4099, bundle));
                            // The keyboard is hidden and focus cleared before finishing, so the
                            // soft input does not stay open over the previous screen.
                            Utils.hideSoftInput(mText);
                            mText.clearFocus();
                            Toaster.showTextRes(GroupDescEditActivity.this,
                                    R.string.group_desc_save_success, this);
                            GroupDescEditActivity.this.finish();
                        }
                    }, new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    // Errors after the screen has closed are dropped without a toast.
                    if (isFinishing()) {
                        return true;
                    }
                    Toaster.showAltTextInWindow(GroupDescEditActivity.this,
                            ErrorMessageHelper.getErrorMessage(error),
                            null, null);
                    // The error is always reported as handled here; the screen stays open so the
                    // text can be saved again.
                    return true;
                }
            });
            FrodoApi.getInstance().submit(request);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onKeyBoardStateChange(int state) {
    }

    @Override
    public void onExit() {
        // Routes through the back-press path so this exit also asks before dropping unsaved text.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Ask before discarding an edited description
        if (!TextUtils.equals(mText.getText().toString(), group.desc)) {
            // Only "yes" discards the edit; "no" has no listener and just dismisses the dialog,
            // keeping the screen and its text.
            new AlertDialog.Builder(this)
                    .setTitle(R.string.dialog_hint_title)
                    .setMessage(R.string.dialog_hint_text_not_save)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Utils.hideSoftInput(mText);
                            mText.clearFocus();
                            GroupDescEditActivity.this.finish();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .create().show();
            return;
        } else {
            finish();
        }
    }
}
