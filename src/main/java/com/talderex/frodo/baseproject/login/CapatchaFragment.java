/*
 * Builds a captcha dialog in code. newInstance stores the captcha, user name and region code as
 * arguments, onCreate reads them back, and onCreateDialog lays out the captcha image above a
 * one-line text field. The OK button passes the trimmed text to captchaListener.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.JCaptcha;
import com.talderex.frodo.image.ImageLoaderManager;

/**
 * Asks for the captcha the api wants before it sends a verification code: shows the captcha image
 * and hands the typed text to the captcha listener.
 */
public class CapatchaFragment extends DialogFragment {

    /** Told the captcha and the text the user typed for it. */
    public interface OnClickCaptchaListener {
        void onConfirm(JCaptcha jCaptcha, String captcha);
    }

    /**
     * Callers set this after making the fragment. It is not stored in the arguments, so a
     * recreated dialog has no listener until it is set again.
     */
    public OnClickCaptchaListener captchaListener;
    JCaptcha captcha;
    String userName;
    String districtCode;

    public static CapatchaFragment newInstance(JCaptcha captcha, String userName, String districtCode) {
        CapatchaFragment fragment = new CapatchaFragment();
        Bundle args = new Bundle();
        args.putParcelable("captcha", captcha);
        args.putString("user_name", userName);
        args.putString("district_code", districtCode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            captcha = args.getParcelable("captcha");
            userName = args.getString("user_name");
            districtCode = args.getString("district_code");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        // This converts 16 dp to pixels; for example, density 3 gives 48 px. The image row's 60 dp
        // height is worked out the same way.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        ImageView image = new ImageView(getActivity());
        layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (60 * getResources().getDisplayMetrics().density)));
        // Without a captcha or an image url, the image stays blank and the dialog still opens.
        if (captcha != null && !TextUtils.isEmpty(captcha.catchaImageUrl)) {
            ImageLoaderManager.load(captcha.catchaImageUrl).into(image);
        }
        final EditText input = new EditText(getActivity());
        input.setSingleLine(true);
        input.setHint(R.string.input_identify_hint);
        layout.addView(input);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.need_capatcha)
                .setView(layout)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Nothing is sent unless both a listener and a captcha exist. Surrounding
                    // spaces are trimmed, and an empty entry is still passed on.
                    if (captchaListener != null && captcha != null) {
                        captchaListener.onConfirm(captcha, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
