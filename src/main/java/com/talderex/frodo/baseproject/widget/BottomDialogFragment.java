package com.talderex.frodo.baseproject.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.talderex.frodo.baseproject.R;

/**
 * Dialog fragment that rises from the bottom of the screen at full width. Subclasses give the
 * layout (getDialogViewResId, or getLayoutId) and may change the window animation; the layout is
 * set on the dialog before onCreateDialog returns, so subclasses can bind their views from it.
 */
public class BottomDialogFragment extends DialogFragment {

    public int getDialogViewResId() {
        return getLayoutId();
    }

    protected int getLayoutId() {
        return 0;
    }

    public int getDialogAnimationResId() {
        return R.style.BottomDialogFragment_Animation;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutId = getDialogViewResId();
        if (layoutId != 0) {
            dialog.setContentView(layoutId);
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            params.windowAnimations = getDialogAnimationResId();
            window.setAttributes(params);
        }
        return dialog;
    }
}
