// Stand-in for Meizu Flyme's status bar API (device vendor SDK, not served): dark status bar icons
// on Flyme; this is no Flyme device, so nothing is changed and false is returned.
package com.meizu.flyme.reflect;

import android.view.Window;

public class StatusBarProxy {
    public static boolean setStatusBarDarkIcon(Window window, boolean dark) {
        return false;
    }
}
