/*
 * Shows the name, operating system and formatted login time of one LoginDevice passed as the
 * parcelable "device" extra, and finishes when that extra is missing.
 */
package com.talderex.movie.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.movie.R;
import com.talderex.movie.model.common.LoginDevice;

public class DeviceDetailActivity extends BaseActivity {

    @BindView(R.id.device_name)
    TextView mDeviceName;
    @BindView(R.id.device_type)
    TextView mDeviceType;
    @BindView(R.id.device_time)
    TextView mDeviceTime;

    /**
     * Read from the launching intent in onCreate, and still null if the activity closed for lack
     * of it.
     */
    LoginDevice loginDevice;

    public static void start(Activity activity, LoginDevice loginDevice) {
        Intent intent = new Intent(activity, DeviceDetailActivity.class);
        // The key must match the one read in onCreate, and the device travels as a Parcelable.
        intent.putExtra("device", loginDevice);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_device_detail);
        // The activity is both the target and the view source here.
        ButterKnife.bind(this, this);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setIcon(R.drawable.transparent);
            actionBar.setTitle(R.string.title_device_detail);
        }

        loginDevice = getIntent().getParcelableExtra("device");
        // Without a device there is nothing to show, so the views keep their layout defaults and
        // the activity closes.
        if (loginDevice == null) {
            finish();
            return;
        }
        mDeviceName.setText(loginDevice.name);
        mDeviceType.setText(loginDevice.os);
        // The login time is rendered with the shared TIME_FORMAT pattern from TimeUtils.
        mDeviceTime.setText(TimeUtils.formatTime(loginDevice.loginTime, TimeUtils.TIME_FORMAT));
    }
}
