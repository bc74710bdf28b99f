/*
 * Runs a two-step phone binding screen: the user enters a mobile number and requests an SMS code,
 * then submits the number and code through OAuthDataProvider. Text watchers enable the buttons as
 * input appears. SendWandaVerifyCodeTask starts a one-second countdown on mHandler that keeps the
 * send button disabled for 60 seconds. ConfirmBindWanda passes 10001 to the host WandaBindActivity
 * and finishes it on success. Both tasks share one progress dialog in mDialog and the countdown
 * runnable in mBtnVerifyCodeRunnable. Each task clears the dialog before showing its own, and
 * again when it completes.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.WandaBindActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.VerificationUtils;

public class WandaBindFragment extends BaseFragment {
    private static final String TAG = WandaBindFragment.class.getName();

    private EditText mPhone;
    private EditText mVerifyCode;
    private Button mSendVerifyCode;
    private Button mBind;
    /**
     * Only the runnable stored here is rescheduled, because VerifyCodeRunnable posts and removes
     * this field rather than itself.
     */
    private VerifyCodeRunnable mBtnVerifyCodeRunnable;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds the fragment.
     */
    private Handler mHandler = new Handler();
    private Dialog mDialog;

    public WandaBindFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.frg_wanda_bind, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mPhone = (EditText) view.findViewById(R.id.et_mobile);
        mVerifyCode = (EditText) view.findViewById(R.id.v_verifycode);
        mSendVerifyCode = (Button) view.findViewById(R.id.send_verify);
        mBind = (Button) view.findViewById(R.id.btn_sure);
        // All three controls start disabled; the watchers below and the send task's success
        // callback enable them later.
        mBind.setEnabled(false);
        mSendVerifyCode.setEnabled(false);
        mVerifyCode.setEnabled(false);
        mPhone.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                // Only the length is checked here: 10 characters keeps the button disabled and 11
                // enables it. The format check happens on click. Editing the number during a
                // countdown can re-enable the button early.
                if (s == null || s.toString().length() <= 10) {
                    mSendVerifyCode.setEnabled(false);
                } else {
                    mSendVerifyCode.setEnabled(true);
                }
            }
        });

        mVerifyCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            public void afterTextChanged(Editable editable) {
                // Any non-empty code enables binding; there is no length or format check before
                // submission.
                if (editable == null || editable.toString().length() <= 0) {
                    mBind.setEnabled(false);
                } else {
                    mBind.setEnabled(true);
                }
            }
        });

        mSendVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                String mobile = mPhone.getText().toString();
                // If the number fails VerificationUtils.isMobile, the click does nothing and shows
                // no message.
                if (VerificationUtils.isMobile(mobile)) {
                    SendWandaVerifyCodeTask task = new SendWandaVerifyCodeTask(getActivity(), getProvider(), mobile);
                    addTask(task);
                    task.smartExecute();
                }
            }
        });
        mBind.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The number and code are read at click time, so edits made while the task runs do
                // not affect the request.
                ConfirmBindWanda confirmBindWanda = new ConfirmBindWanda(getActivity(), getProvider(),
                        mPhone.getText().toString(), mVerifyCode.getText().toString());
                confirmBindWanda.smartExecute();
                addTask(confirmBindWanda);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
    }

    /**
     * The field is set to null even when the dialog is not showing, so the next task always
     * creates a fresh dialog.
     */
    private void clearDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    @Override
    public void onDestroy() {
        // Removes the pending tick so the countdown does not update button text after the fragment
        // is destroyed.
        if (mBtnVerifyCodeRunnable != null) {
            mHandler.removeCallbacks(mBtnVerifyCodeRunnable);
        }
        clearDialog();
        super.onDestroy();
    }

    /**
     * Each run shows the remaining seconds and decrements them, then reposts after 1000 ms. Trace:
     * the success callback shows 60 and posts with 59, so the ticks show 59, 58 and so on down to
     * 1. About 60 seconds after the code is sent, the run at 0 restores the label and re-enables
     * the button.
     */
    private class VerifyCodeRunnable implements Runnable {
        /**
         * The default of 60 is replaced by setLeftTime(59) before the first post.
         */
        private int mLeftTime = 60;//seconds

        public void setLeftTime(int second) {
            mLeftTime = second;
        }

        @Override
        public void run() {
            if (mLeftTime == 0) {
                // Nothing is reposted at zero, and removing callbacks also drops any extra pending
                // tick.
                mHandler.removeCallbacks(mBtnVerifyCodeRunnable);
                mSendVerifyCode.setText(R.string.send_sms_verify_code);
                mSendVerifyCode.setEnabled(true);
            } else {
                mSendVerifyCode.setText(getString(R.string.resend_verify_code, String.valueOf(mLeftTime)));
                mBtnVerifyCodeRunnable.setLeftTime(mLeftTime - 1);
                mHandler.postDelayed(mBtnVerifyCodeRunnable, 1000);
            }
        }
    }

    private class SendWandaVerifyCodeTask extends BaseAsyncTask<Void, Void, Boolean> {
        private OAuthDataProvider mProvider;
        private String mPhone;

        public SendWandaVerifyCodeTask(Activity activity, OAuthDataProvider provider, String phone) {
            super(activity);
            mProvider = provider;
            mPhone = phone;
        }

        @Override
        protected Boolean onExecute(Void... params) throws Exception {
            mProvider.sendWandaVerifyCode(mPhone);
            return true;
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            // A null activity means the fragment is detached, so all view and dialog work is
            // skipped.
            if (getActivity() != null) {
                clearDialog();
                Toast.makeText(getContext(), ErrorUtils.getExceptionMessage(exception, getContext()), Toast.LENGTH_LONG).show();
                // Re-enables the send button so the user can retry immediately.
                mSendVerifyCode.setEnabled(true);
            }
        }

        @Override
        protected void onPostExecuteSuccess(Boolean aBoolean) {
            super.onPostExecuteSuccess(aBoolean);
            if (getActivity() != null) {
                clearDialog();
                mSendVerifyCode.setEnabled(false);
                mVerifyCode.setEnabled(true);
                // The label shows 60 at once, while the runnable starts at 59 after one second, so
                // each second is shown once.
                mSendVerifyCode.setText(getString(R.string.resend_verify_code, String.valueOf(60)));
                // Any earlier countdown is cancelled first, so two runnables never tick the same
                // button.
                if (mBtnVerifyCodeRunnable != null) {
                    mHandler.removeCallbacks(mBtnVerifyCodeRunnable);
                }
                mBtnVerifyCodeRunnable = new VerifyCodeRunnable();
                mBtnVerifyCodeRunnable.setLeftTime(59);
                mHandler.postDelayed(mBtnVerifyCodeRunnable, 1000);
            }
        }

        @Override
        protected void onPreExecute() {
            clearDialog();
            // The dialog is indeterminate and cancelable. It is stored in mDialog so the result
            // callbacks can dismiss it.
            mDialog = ProgressDialog.show(getActivity(), null, getString(R.string.submiting), true, true);
            mDialog.show();
        }
    }

    private class ConfirmBindWanda extends BaseAsyncTask<Void, Void, Void> {
        private OAuthDataProvider mProvider;
        private String mPhone;
        private String mVerifyCode;

        public ConfirmBindWanda(Activity activity, OAuthDataProvider provider, String phone, String verifyCode) {
            super(activity);
            mPhone = phone;
            mProvider = provider;
            mVerifyCode = verifyCode;
        }

        @Override
        protected Void onExecute(Void... params) throws Exception {
            // Returns null; as with the send task, only an exception marks failure.
            mProvider.bindWanda(mPhone, mVerifyCode);
            return null;
        }

        @Override
        protected void onPostExecuteSuccess(Void aVoid) {
            super.onPostExecuteSuccess(aVoid);
            if (getActivity() != null) {
                // The host must be a WandaBindActivity or the cast throws. It receives 10001
                // before the activity finishes.
                clearDialog();
                ((WandaBindActivity) getActivity()).setBindStatus(10001);
                getActivity().finish();
            }
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            if (getActivity() != null) {
                clearDialog();
                Toast.makeText(getContext(), ErrorUtils.getExceptionMessage(exception, getContext()), Toast.LENGTH_LONG).show();
                // Resets the send button to its initial label and enables it, so a new code can be
                // requested after a failed bind.
                mSendVerifyCode.setText(R.string.send_sms_verify_code);
                mSendVerifyCode.setEnabled(true);
                // The qualified name is needed because this task's own mPhone string hides the
                // fragment's EditText field.
                WandaBindFragment.this.mPhone.setEnabled(true);
            }
        }

        @Override
        protected void onPostExecuted(Void aVoid) {
            super.onPostExecuted(aVoid);
            // Cancels the pending countdown tick so it cannot later overwrite the button label set
            // by the result callbacks.
            if (mBtnVerifyCodeRunnable != null) {
                try {
                    mHandler.removeCallbacks(mBtnVerifyCodeRunnable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            clearDialog();
            // Same dialog handling as the send task, but here the base onPreExecute runs first.
            mDialog = ProgressDialog.show(getActivity(), null, getString(R.string.submiting), true, true);
            mDialog.show();
        }
    }
}
