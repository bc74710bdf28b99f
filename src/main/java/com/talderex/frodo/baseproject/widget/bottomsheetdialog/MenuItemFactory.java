/*
 * Builds the standard camera, gallery and cancel entries, with labels from the application's
 * string resources. Their ids 1001, 1002 and 1000 are the ones BottomMenu.onMenuItemSelected
 * checks, so changing one requires the same change there.
 */
package com.talderex.frodo.baseproject.widget.bottomsheetdialog;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.utils.AppContext;

public class MenuItemFactory {

    public static BottomMenuItem createCameraItem() {
        return new BottomMenuItem(AppContext.getApplication().getString(R.string.camera),
                1001);
    }

    public static BottomMenuItem createGalleryItem() {
        return new BottomMenuItem(AppContext.getApplication().getString(R.string.gallery),
                1002);
    }

    public static BottomMenuItem createCancelItem() {
        return new BottomMenuItem(AppContext.getApplication().getString(R.string.cancel),
                1000);
    }
}
