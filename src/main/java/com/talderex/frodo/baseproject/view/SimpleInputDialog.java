/*
 * Shows a centered input dialog with a title, a hinted text field and cancel and confirm buttons,
 * and reports button taps to an InputDialogListener. The constructor inflates the layout, binds
 * its views, builds the AlertDialog and sizes its window. show() then opens it and, 100 ms later,
 * focuses the field and raises the soft keyboard. Both buttons hide the keyboard first, and the
 * listener decides whether to dismiss.
 */
package com.talderex.frodo.baseproject.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.UIUtils;

public class SimpleInputDialog{
    @BindView(R.id.title) TextView mTitle;
    /**
     * Public so callers can read or preset the text; this same instance is the one handed to
     * onConfirm.
     */
    @BindView(R.id.edit_text) public EditText mEditText;
    @BindView(R.id.cancel) TextView mCancelButton;
    @BindView(R.id.confirm) TextView mConfirmButton;

    private Context context;
    private Dialog dialog;
    /**
     * Set by the caller after construction; while it is null, either button only hides the
     * keyboard and the dialog stays open, because neither handler dismisses it.
     */
    public InputDialogListener listener;

    // 弹框宽度会根据屏幕宽度及间距变化

    @SuppressLint("InflateParams")
    public SimpleInputDialog(Context context, String title, String editHint) {
        this.context = context;


        View layout = LayoutInflater.from(this.context).inflate(R.layout.view_simple_input_dialog, null);
        ButterKnife.bind(this, layout);
        mTitle.setText(title);
        mEditText.setHint(editHint);

        dialog = new AlertDialog.Builder(this.context).setView(layout).create();
        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(mEditText);
                if (listener != null) {
                    listener.onCancel(dialog);
                }
            }
        });

        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideSoftInput(mEditText);
                if (listener != null) {
                    listener.onConfirm(dialog, mEditText);
                }
            }
        });

        // 设置dialog宽度
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the screen width minus 160 dp as computed by UIUtils: if getScreenWidth
        // returns 1080 and dip2px returns 480, the window is 600 px wide, while its height wraps
        // the content.
        int width = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 160f);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = width;
        window.setAttributes(lp);
    }

    public final void showDialog() {
        show();
    }

    public final void show() {
        if (dialog == null) return;
        dialog.show();
        // new Handler() binds to the calling thread's Looper, so show() must run on a thread that
        // has one, normally the main thread; focus and keyboard are requested only after the
        // dialog has been shown.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mEditText.setFocusable(true);
                mEditText.setFocusableInTouchMode(true);
                mEditText.requestFocus();
                Utils.showSoftInput2(mEditText);
            }
        }, 100);

    }


    public interface InputDialogListener {
        void onConfirm(Dialog dialog, EditText edit);
        void onCancel(Dialog dialog);
    }

}
