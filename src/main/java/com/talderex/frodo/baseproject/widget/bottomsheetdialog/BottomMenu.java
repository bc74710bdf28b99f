/*
 * A bottom sheet dialog that lists text items and has built-in handling for camera, gallery and
 * cancel actions. The constructor inflates the layout, binds views through ButterKnife, makes the
 * sheet container transparent, and fully expands the sheet whenever it is dragged. populateItems
 * builds one TextView per item. A click offers the item's actionId to each registered listener in
 * order, until one returns true. The dialog's own onMenuItemSelected handles the three fixed ids
 * only when the dialog itself is registered as a listener. A FileObserver created by openCamera
 * lives until the next openCamera or until dismissal.
 */
package com.talderex.frodo.baseproject.widget.bottomsheetdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.FileObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.gallery.GalleryActivity;
import com.talderex.frodo.utils.PictureUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BottomMenu extends BottomSheetDialog implements DialogInterface.OnDismissListener, OnBottomMenuItemClickListener {

    @BindView(R.id.menu_container)
    ViewGroup mMenuContainer;

    @BindView(R.id.menu_title)
    TextView mMenuTitle;

    private Context context;
    private LayoutInflater inflater;
    private FileObserver cameraObserver;

    public Uri cameraImageUri;

    private List<OnBottomMenuItemClickListener> clickListeners = new ArrayList<>();

    public BottomMenu(final Context context) {
        super(context);
        this.context = context;
        // Clearing this flag stops the screen behind the sheet from being darkened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.bottom_menu_dialog_layout, null);
        setContentView(view);
        ButterKnife.bind(this, view);
        setOnDismissListener(this);
        // After setContentView, the parent is the bottom sheet container that carries the
        // BottomSheetBehavior that from() looks up. The instanceof check also skips a null parent.
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            final View containerView = (View) parent;
            containerView.setBackgroundResource(R.color.transparent);
            final BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(containerView);
            behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public final void onStateChanged(View bottomSheet, int newState) {
                    // Dragging the sheet expands it fully
                    if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    }
                }

                @Override
                public final void onSlide(View bottomSheet, float slideOffset) {

                }
            });
        }
    }

    public final void addItemsWithCancel(List<BottomMenuItem> items) {
        // This adds to the caller's list, so the list must be modifiable. Passing the same list
        // twice adds two cancel items.
        items.add(MenuItemFactory.createCancelItem());
        populateItems(items);
    }

    public final void addOnItemClickListener(OnBottomMenuItemClickListener listener) {
        // A duplicate listener is ignored. Listeners are asked in the order they were added.
        if(!clickListeners.contains(listener)) {
            clickListeners.add(listener);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Shows the title in the layout's title view instead of the window title. This relies on
        // the binding done in the constructor.
        mMenuTitle.setText(title);
    }

    private void populateItems(List<BottomMenuItem> items) {

        // Each call replaces the previous items instead of adding to them.
        if (mMenuContainer.getChildCount() > 0) {
            mMenuContainer.removeAllViews();
        }

        for (final BottomMenuItem item : items) {
            TextView menuItem = (TextView) inflater.inflate(R.layout.bottom_menu_item, mMenuContainer, false);
            menuItem.setText(item.label);
            menuItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v){
                    // Stop at the first listener that handles the item
                    for (OnBottomMenuItemClickListener listener : clickListeners) {
                        // The list is read at click time, so listeners added after population
                        // still receive clicks.
                        if (listener.onMenuItemSelected(item.actionId)) {
                            return;
                        }
                    }
                }
            });
            mMenuContainer.addView(menuItem);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (cameraObserver != null) {
            cameraObserver.stopWatching();
            cameraObserver = null;
        }
    }

    @Override
    public final boolean onMenuItemSelected(int actionId) {
        // These ids match MenuItemFactory: 1001 is camera, 1002 is gallery and 1000 is cancel. Any
        // other id returns false so later listeners can handle it.
        if (actionId == 1001) {
            openCamera();
            return true;
        } else if (actionId == 1002) {
            openGallery();
            return true;
        } else if (actionId == 1000) {
            dismiss();
            return true;
        }

        return false;
    }

    public final void openCamera() {
        // The context must be a BaseActivity or this cast throws ClassCastException.
        cameraImageUri = PictureUtils.takePhoto((BaseActivity) context, 1);
        if (cameraImageUri == null) {
            // A null URI means no photo could be started, so a message is shown and no observer is
            // made.
            Toaster.showAltTextRes(context, R.string.cannot_find_camera_apps, context);
        } else {
            File cameraFile = new File(cameraImageUri.getPath());
            cameraFile.exists();
            // The earlier observer is stopped before it is replaced, so at most one observer
            // watches at a time.
            if (cameraObserver != null) {
                cameraObserver.stopWatching();
            }
            cameraObserver = new FileObserver(cameraFile.getAbsolutePath(), FileObserver.ALL_EVENTS) {
                @Override
                public void onEvent(int event, String path) {
                }
            };
            cameraObserver.startWatching();
        }
    }

    public final void openGallery() {
        // This needs the same BaseActivity context as openCamera.
        GalleryActivity.startSingleSelection((BaseActivity) context, true);
    }

}
