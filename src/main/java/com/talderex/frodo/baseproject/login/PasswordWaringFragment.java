/*
 * Shows a dialog without a title that holds a token passed in through its arguments, and closes
 * the hosting activity when the user leaves the dialog. newInstance puts the token in the
 * arguments bundle. onCreate reads it from there on first creation, or from the saved state after
 * recreation, and onSaveInstanceState writes it back. The close button dismisses the dialog, and
 * onDismiss then finishes the activity unless it is already finishing. The ok button finishes the
 * activity directly.
 */
package com.talderex.frodo.baseproject.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;

@Deprecated
public class PasswordWaringFragment extends DialogFragment {
    @BindView(R.id.close)
    ImageView close;

    @BindView(R.id.ok)
    Button ok;

    /**
     * Carried across recreation in the saved-state bundle under the key "token".
     */
    private String token;

    public static PasswordWaringFragment newInstance(String token) {
        PasswordWaringFragment fragment = new PasswordWaringFragment();
        Bundle args = new Bundle();
        args.putString("token", token);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            // Relies on the fragment having been built through newInstance; without arguments,
            // getArguments() returns null here.
            token = getArguments().getString("token");
        } else {
            token = savedInstanceState.getString("token");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("token", token);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_waring, container, false);
        // Fills the close and ok fields, which onViewCreated needs before it attaches listeners.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature has to be requested before the dialog's content is set, so it is done
        // right after the dialog is created.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The checks skip the call when the fragment is detached or when the ok button has already
        // finished the activity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }
}
