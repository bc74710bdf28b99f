/*
 * An AlertDialog in a DialogFragment, shown under a fixed tag. The confirm button hands the host
 * activity to DoubanLoginHelper, and the cancel button only dismisses.
 */
package com.talderex.frodo.baseproject.certification;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.login.DoubanLoginHelper;

/**
 * Asks the user to bind a phone before posting; "ok" opens the account page that binds it
 * (request 119; the host hears result 1216 once the phone is bound).
 */
public class BindingPhoneDialogFragment extends DialogFragment {
    public static final String TAG = "BindingPhoneDialogFragment";

    public static void show(FragmentActivity activity) {
        // Nothing is shown when there is no activity or it is already finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new BindingPhoneDialogFragment().show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built here, so the fragment can recreate it with the same texts and
        // buttons.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.title_bind_phone)
                .setMessage(R.string.msg_dialog_bind_phone)
                .setPositiveButton(R.string.bind_phone_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // getActivity() is read at click time, so the activity holding the
                        // fragment then starts the bind page.
                        DoubanLoginHelper.openBindPhone(getActivity(), 119);
                    }
                })
                .setNegativeButton(R.string.bind_phone_cancel, null)
                .create();
    }
}
