/*
 * Shows a title, a text and an optional hint in an alert dialog with one OK button. show packs the
 * three strings into the fragment's arguments, and onCreateDialog reads them back, so the dialog
 * can be rebuilt from them when the fragment is recreated.
 */
package com.talderex.frodo.baseproject.fragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A statement (copyright notice and the like) in a dialog: its title, its text and a hint below.
 */
public class StatementDialogFragment extends DialogFragment {
    private static final String KEY_TITLE = "title";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_HINT = "hint";

    public static void show(FragmentActivity activity, String title, String content, String hint) {
        // A null or finishing activity gets no dialog, and the call does nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StatementDialogFragment fragment = new StatementDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_TITLE, title);
        args.putString(KEY_CONTENT, content);
        args.putString(KEY_HINT, hint);
        fragment.setArguments(args);
        fragment.show(activity.getSupportFragmentManager(), "statement");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        String content = args.getString(KEY_CONTENT);
        String hint = args.getString(KEY_HINT);
        // The hint goes two line breaks below the content. For example, content A with hint B
        // gives "A\n\nB". A null or empty hint leaves the content on its own.
        return new AlertDialog.Builder(requireContext())
                .setTitle(args.getString(KEY_TITLE))
                .setMessage(hint == null || hint.isEmpty() ? content : content + "\n\n" + hint)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
