/*
 * Shows a bottom dialog with a switch and an intro text, and reports their use to an
 * OnOriginRightClickListener. show stores a flag in the arguments, and onCreate reads it back.
 * After the dialog view is bound, the switch is set from that flag before its change listener is
 * attached. onStart then pins the window to the bottom at about a third of the screen height.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.widget.BottomDialogFragment;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.utils.BusProvider;

public class OriginCheckDialogFragment extends BottomDialogFragment {

	@BindView(R.id.origin_intro)
    TextView mOriginIntro;
	@BindView(R.id.check)
    SwitchCompat mCheck;

    private boolean mChecked;
    private OnOriginRightClickListener mListener;
	public void setContentOriginPresenter(OnOriginRightClickListener listener){
		mListener = listener;
	}

	/**
	 * Any exception thrown while showing is printed, and the same fragment is returned whether or
	 * not it was shown.
	 */
	public static OriginCheckDialogFragment show(FragmentManager fm, OriginCheckDialogFragment fragment, boolean fromDraft){
		Bundle bundle = new Bundle();
		bundle.putBoolean("origin_check", fromDraft);
		fragment.setArguments(bundle);
        try {
            fragment.show(fm, "origin_check");
        } catch (Exception e){
            e.printStackTrace();
        }
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Requires the arguments that show sets; the flag becomes the switch's starting state.
        mChecked = getArguments().getBoolean("origin_check");
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
		// Binds the fields against the dialog, so the switch and intro exist by the time init runs
		// in onActivityCreated.
		ButterKnife.bind(this, dialog);
		return dialog;
	}

	@Override
	public int getDialogViewResId() {
		return R.layout.dialog_origin_check_layout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Window setup needs a dialog; without one the layout is left alone.
		if(getDialog() != null){
			initWindow();
		}
	}

	private void initWindow() {
		int mScreenHeight = getResources().getDisplayMetrics().heightPixels;
		getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM;
		// Full width and 30% of screen height, for example 600 px on a screen 2000 px tall.
		getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, ((int) (mScreenHeight * 0.3)));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

    private void init() {
        // Set before the listener is attached, so restoring the starting state does not fire
        // onOriginCheck.
        mCheck.setChecked(mChecked);
        mCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The listener is optional; without one, toggling only changes the switch itself.
                if(mListener != null) {
                    mListener.onOriginCheck(isChecked);
                }
            }
        });

        mOriginIntro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onCopyRightClicked();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    public interface OnOriginRightClickListener {
        void onCopyRightClicked();

        void onOriginCheck(boolean isOriginCheck);
    }
}
