/*
 * Lets the user enter an 8-character exchange code and redeem it in a background task, with one
 * dialog at a time for input errors, progress and coupon-related server errors. The enter button
 * and the keyboard action both call doExchage, which checks the code locally before it starts
 * ExchangeTask. The task's callbacks take turns with the shared mDialog field, and clearDialog
 * runs before each new dialog is assigned so the previous one is dismissed first. On success the
 * returned Coupon goes to the host activity, which switches to the next fragment.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.api.ApiError;
import com.talderex.model.in.movie.Coupon;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.CouponExchageActivity;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;

import natalya.log.NLog;

public class CouponCodeFragment extends BaseFragment {

    private static final String TAG = CouponCodeFragment.class.getName();
    
    private EditText mCode;
    private Button mButton;
    private ExchangeTask mTask;
    /**
     * Holds whichever dialog is on screen, either an alert or the progress dialog; every path that
     * creates a new one calls clearDialog first.
     */
    private Dialog mDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        final View v = inflater.inflate(R.layout.view_coupon_code, container, false);
        mCode = (EditText)v.findViewById(R.id.code);
        mButton = (Button)v.findViewById(R.id.btn_enter);
        return v;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the same rule as the text watcher below, so text already in the field when the
        // activity is created enables or disables the button in the same way as later edits.
        if (mCode.getText().toString().length() != 8) {
            mButton.setEnabled(false);
        } else {
            mButton.setEnabled(true);
        }
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               doExchage(mCode.getText().toString().trim());
            }
        });
        mCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard action submits once the raw length reaches 8 or more. Longer input
                // still reaches doExchage, where the pattern check rejects it with the error
                // dialog. Returning false lets the editor handle the action itself.
                if (mCode.getText().length() >= 8) {
                    doExchage(mCode.getText().toString().trim());
                    return true;
                }
                return false;
            } 
        });
        mCode.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() == 8) {
                    mButton.setEnabled(true);
                } else {
                    mButton.setEnabled(false);
                }
            }
        });
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the held dialog if it is visible and then drops the reference, so a second call
     * does nothing.
     */
    private void clearDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    private void doExchage(String code) {
        // Accepts only exactly 8 ASCII letters or digits. For example "AB12CD34" passes, while
        // "AB12-D34" or a 9-character code shows the error dialog. The length check only returns
        // early before the regex, which already demands 8.
        if (code == null || code.length() <8 
                || !code.matches("[0-9a-zA-Z]{8}")) {
            clearDialog();
            mDialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.error_title)
                .setMessage(R.string.exchage_code_error_msg)
                .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mCode.setText("");
                        dialog.dismiss();
                    }
                }).create();
            mDialog.show();
        } else {
            // Each valid submission creates a new task and overwrites mTask, so the progress
            // dialog's cancel listener reaches only the latest task.
            mTask = new ExchangeTask(getActivity(), code);
            addTask(mTask);
            mTask.execute();
        }
       
    }
    
    private class ExchangeTask extends BaseAsyncTask<Void, Void, Coupon> {

        private String code;
        
        private ExchangeTask(Activity activity, String code) {
            super(activity);
            this.code = code;
        }
        
        @Override
        protected Coupon onExecute(Void... params) throws Exception {
            return getProvider().exchageCoupon(code);
        }
        
        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            // The generic error display runs for every failure. Only API errors inside the range
            // below also get a dialog, and acknowledging that dialog empties the code field.
            ErrorUtils.displayError(e, getContext(), 0);
            clearDialog();
            if (e instanceof ApiError) {
                ApiError ae = (ApiError)e;
                // coupon-related error codes get a dialog with the translated message
                if (ae.code >= 3190 && ae.code <= 3197) {
                    mDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error_title)
                    .setMessage(ErrorUtils.translate(ae, getActivity()))
                    .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            mCode.setText("");
                        }
                    }).create();
                    mDialog.show();
                } 
            }
        }

        @Override
        protected void onPostExecuteSuccess(Coupon result) {
            super.onPostExecuteSuccess(result);
            clearDialog();
            Toast.makeText(getActivity(), R.string.coupon_successful, Toast.LENGTH_SHORT).show();
            NLog.d(TAG, "coupon=" + result.toString());
            // Hides the soft keyboard using the window token of the currently focused view before
            // the fragment is replaced.
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            // The coupon is passed as a Parcelable under the "coupon" key. The cast below means
            // this fragment must be hosted by CouponExchageActivity.
            Bundle arg = new Bundle();
            arg.putParcelable("coupon", result);
  
            ((CouponExchageActivity)getActivity()).switchFragment(CouponShowFragment.class.getName(), arg);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clearDialog();
            // The progress dialog is shown before the network call starts. Cancelling it, for
            // example with the back key, cancels the task with interruption, but only while its
            // status is RUNNING.
            mDialog = new ProgressDialog(getActivity());
            ((ProgressDialog)mDialog).setMessage(getString(R.string.submiting));
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (mTask != null && mTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                        mTask.cancel(true);
                    }
                }
            });
            mDialog.show();
        }
    }
}
