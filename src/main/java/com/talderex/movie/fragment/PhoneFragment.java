/*
 * Shows a dialog that asks for a mobile number and hands a valid one to a registered
 * OnPhoneCallback. onCreateDialog builds an AlertDialog from a custom layout. Once the dialog is
 * showing, it puts its own checking listener on the positive button. The input is trimmed and must
 * be exactly 11 digits. If it passes, the callback, if any, is called and the dialog closes; if
 * not, a toast is shown and the dialog stays open.
 */
package com.talderex.movie.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.talderex.movie.R;

public class PhoneFragment extends DialogFragment {

    private EditText mPhone;
    private OnPhoneCallback mOnPhoneCallback;

    public interface OnPhoneCallback {
        /**
         * It receives the dialog fragment itself and the trimmed number, which has already passed
         * checkPhoneFormat.
         */
        public void callback(DialogFragment dialog, String phone);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The field takes focus and the window asks for the soft keyboard, so the user can type
        // without tapping first.
        mPhone.requestFocus();
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The root is null because AlertDialog.Builder.setView gives the content its container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mobile, null);
        mPhone = (EditText) view.findViewById(R.id.et_mobile);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mobile)
                .setView(view)
                .setPositiveButton(R.string.sure, null)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dismiss();
                    }
                })
                .create();
        // The positive button's own click handler is set once the dialog shows, so a wrong number
        // leaves the dialog open instead of the builder's automatic dismiss.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is trimmed before the check, so spaces around a number are
                        // accepted, and the trimmed string is what the callback gets.
                        String phone = mPhone.getText().toString().trim();
                        if (checkPhoneFormat(phone)) {
                            // A callback is optional. The dialog still closes after valid input
                            // even when none is set.
                            if (mOnPhoneCallback != null) {
                                mOnPhoneCallback.callback(PhoneFragment.this, phone);
                            }
                            dismiss();
                        } else {
                            Toast.makeText(getActivity(), R.string.input_phone_correct, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * The text passes only if its length is exactly 11 and every character is a digit. For
     * example, "12345678901" passes, "1234567890" fails on length, and "1234567890a" fails on its
     * last character. Character.isDigit also accepts Unicode digits outside ASCII.
     */
    private Boolean checkPhoneFormat(String phone) {
        if (phone.length() == 11) {
            for (int i = 0; i < phone.length(); i++) {
                if (!Character.isDigit(phone.charAt(i)))
                    return false;
            }
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Only one callback is held at a time. A later call replaces the earlier one, and passing null
	 * turns off the notice.
	 */
	public void setOnPhoneCallback(OnPhoneCallback mCallback) {
		this.mOnPhoneCallback = mCallback;
	}
}
