/*
 * Shows a small dialog with a title, a body text and a close button. show() puts both strings into
 * the arguments, and onCreate copies them into fields before the views are bound and filled in
 * onViewCreated. The dialog has no window title, and onStart widens it to 90% of the screen.
 */
package com.talderex.frodo.fangorns.topic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.baseproject.view.colortextview.TitleTextView;
import com.talderex.frodo.utils.UIUtils;

public class InfoFragment extends DialogFragment {
    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.title)
    TitleTextView titleView;
    @BindView(R.id.info)
    SubtitleTextView infoView;

    private String title;
    private String text;

    /**
     * Does nothing for a null activity. commit() throws IllegalStateException if the activity has
     * already saved its state. The fragment is added under the tag "hint_info" and is not checked
     * for an existing copy, so repeated calls stack dialogs.
     */
    public static void show(BaseActivity activity, String title, String info) {
        if (activity == null) {
            return;
        }
        InfoFragment fragment = new InfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("text", info);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        transaction.add(fragment, "hint_info");
        transaction.commit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments survive recreation, so the fields are filled again after a configuration
        // change. Null arguments leave both strings null.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            text = getArguments().getString("text");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_info, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView.setText(title);
        infoView.setText(text);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Set before DialogFragment gives the dialog its content view, which the window feature
        // requires.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog. On a 1080-pixel-wide
        // screen the window becomes 972 wide, with its height fitting the content.
        if (dialog != null) {
            int width = UIUtils.getScreenWidth((Context) getActivity());
            dialog.getWindow().setLayout((int) (width * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
