/*
 * Shows a small hint dialog with a title text and a confirm button that closes it. show() passes
 * the title in the arguments bundle, and onCreate reads it back. onCreateView inflates the layout
 * and binds mTitle and mSure, then onViewCreated fills the title and wires the button.
 * onCreateDialog drops the window title bar, and onStart sets the window size.
 */
package com.talderex.frodo.group.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.group.R;
import com.talderex.frodo.utils.UIUtils;

public class HintDialog extends DialogFragment {

    private String titleText;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.sure)
    TextView mSure;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the arguments bundle set by show(). The title is kept in a field so
        // onViewCreated can apply it after the view exists.
        titleText = getArguments().getString("title");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hint_dialog_layout, container, false);
        // Binding must happen here, before onViewCreated reads mTitle and mSure.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTitle.setText(titleText);

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // This runs before the dialog's content view is set, which requestWindowFeature requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // The window is sized in onStart, once it exists. The dialog is 80% of the width from
        // UIUtils.getScreenWidth, e.g. 1080 gives 864, and its height wraps the content.
        if (dialog != null) {
            int width = UIUtils.getScreenWidth((Context) getActivity());
            dialog.getWindow().setLayout((int) (width * 0.8), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public static void show(AppCompatActivity activity, String title) {
        HintDialog hintDialog = new HintDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        hintDialog.setArguments(args);
        // The fragment manager adds the dialog under the tag "hint" and runs the lifecycle above.
        hintDialog.show(activity.getSupportFragmentManager(), "hint");
    }
}
