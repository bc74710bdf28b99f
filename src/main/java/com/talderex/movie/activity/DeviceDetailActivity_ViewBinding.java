/*
 * Assigns the three text views of DeviceDetailActivity from the bound root and sets them back to
 * null on unbind. Every id is required, and the bindings can be cleared only once.
 */
package com.talderex.movie.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.movie.R;

public class DeviceDetailActivity_ViewBinding implements Unbinder {
    private DeviceDetailActivity target;

    public DeviceDetailActivity_ViewBinding(DeviceDetailActivity target, View source) {
        this.target = target;

        target.mDeviceName = Utils.findRequiredViewAsType(source, R.id.device_name, "field 'mDeviceName'", TextView.class);
        target.mDeviceType = Utils.findRequiredViewAsType(source, R.id.device_type, "field 'mDeviceType'", TextView.class);
        target.mDeviceTime = Utils.findRequiredViewAsType(source, R.id.device_time, "field 'mDeviceTime'", TextView.class);
    }

    @Override
    public void unbind() {
        DeviceDetailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields so that a repeated unbind fails at the check above
        // instead of clearing twice.
        this.target = null;

        target.mDeviceName = null;
        target.mDeviceType = null;
        target.mDeviceTime = null;
    }
}
