/*
 * Shows one movie ticket order passed in through the intent. Issued, issuing or refunding orders
 * get a success layout with the redemption code and a resend button; every other status gets a
 * failure layout with a rebuy button. onCreate picks the layout, setupView binds that layout's
 * views, initView fills in the code and payment line, and buildTicketView lists the order details.
 * VerifyTask resends the code and, on success, stores the send time per order id in
 * SharedPreferences and starts a 300-second countdown. mTimeHander drives the countdown by
 * rescheduling itself every second, and the countdown resumes from the stored time when the screen
 * is reopened.
 */
package com.talderex.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.util.ScheduleViewUtils;
import com.talderex.movie.util.StringUtils;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class TicketActivity extends BaseActivity
{
    private static final String TAG = TicketActivity.class.getName();

    private TextView mTvVerifyCode;

    private Button mBtnResendVerifyCode;
    private Button mBtnRebuy;
    private ProgressBar mPb;
    private LinearLayout mTicketLay;
    /**
     * Order read from the intent extra; every later method reads it and assumes it is non-null,
     * which onCreate ensures by finishing early.
     */
    private Order mOrder;

    /**
     * True when the failure layout is shown; the verify code view, progress bar and resend button
     * are then never bound, and the countdown is not started.
     */
    private Boolean mIsTicketFail = false;
    /**
     * Progress dialog shown while a resend request runs; clearDialog replaces it before each new
     * request.
     */
    private Dialog mDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mOrder = (Order) getIntent().getParcelableExtra("com.talderex.movie.ticket.Order");

        // Without an order there is nothing to show, so the activity closes and none of the view
        // setup runs.
        if (mOrder == null) {
            finish();
        } else {
            NLog.d(TAG, "order:" + mOrder.toString());
            // 如果创建了订单并且已支付，则显示验证码信息
            if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
                        || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")
                        || mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")
                        || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")
                    ) 
            {
                setContentView(R.layout.act_ticket);
            } else {
                // Every other status, including unknown ones, falls to the failure layout.
                setContentView(R.layout.act_ticket_failed);
                mIsTicketFail = true;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            setTitle(getString(R.string.ticket_title, mOrder.schedule.subject.title));

            setupView();

            // initView must follow setupView because it writes into the views that setupView
            // looked up.
            initView();
            
            // 如果订单成功，显示重发验证码时间
            if (!mIsTicketFail) {
                // getResendVerifyCodeTime returns 0 when no resend was recorded for this order;
                // doCountDown then does nothing and the button keeps its layout state.
                doCountDown(getResendVerifyCodeTime());
            }
        }
    }

    private void setupView() {
        // The same status test as onCreate decides which views exist, so the two checks must stay
        // in step; findViewById returns null for an id that is not in the current layout.
        mTicketLay = (LinearLayout) findViewById(R.id.result_ticket_lay);
        // 如果创建了订单并且已支付，则显示验证码信息
        if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
                || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")
                || mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")
                || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")
                ) 
        {
            mTvVerifyCode = (TextView) findViewById(R.id.tv_ticket_verify_code);

            mBtnResendVerifyCode = (Button) findViewById(R.id.btn_resend_verify_code);
            mPb = (ProgressBar) findViewById(R.id.pb_progressbar);

            mBtnResendVerifyCode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VerifyTask task = new VerifyTask();
                    task.execute();
                }
            });
        } else {
            mBtnRebuy = (Button) findViewById(R.id.btn_rebuy);

            mBtnRebuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(TicketActivity.this, CinemasActivity.class);
                    intent.putExtra("mid", mOrder.schedule.subject.id);
                    intent.putExtra("movie_title", mOrder.schedule.subject.title);
                    // FLAG_ACTIVITY_CLEAR_TOP finishes any activities above an existing cinemas
                    // screen in the back stack instead of stacking another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }
    }

    private void initView() {

        // Both start empty, so a status with no branch leaves the code view untouched and gives an
        // empty payment row.
        String pay = "";
        String verifyCode = "";
        if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")) {
            verifyCode = mOrder.verifyCode;
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
            // While tickets are being issued, the code field shows a ticketing message and the
            // progress bar is visible instead of a code.
            verifyCode = getString(R.string.movie_ticketing);
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.VISIBLE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")) {
            // 出票失败，退款中
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")){
            // 出票失败，已退款
          pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")) {
            verifyCode = mOrder.verifyCode;
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
            verifyCode = mOrder.verifyCode;
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
        }else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")) {
            // 支付过期，退款中
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")){
            // 支付过期，已退款
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
        } 
        NLog.d(TAG, "verifyCode=" + verifyCode);
        // Only the success-layout branches set a non-empty code, so this guard also keeps
        // mTvVerifyCode, which is null under the failure layout, from being touched; a null code
        // from the order is skipped as well.
        if (verifyCode != null && !verifyCode.equals("")) {
            mTvVerifyCode.setText(verifyCode);
        }
        buildTicketView(mOrder, mTicketLay, pay);
    }

    public void buildTicketView(Order order, ViewGroup parent, String payDetail) {
        // Rows are cleared first, so calling this again rebuilds the list instead of appending
        // duplicates.
        parent.removeAllViews();
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.movie), order.schedule.subject.title));
        // Version, language and duration are joined with spaces, so a 3D, Mandarin, 120 schedule
        // becomes "3D Mandarin 120" followed by the minute unit.
        String version = mOrder.schedule.version + " " + mOrder.schedule.language + " " + mOrder.schedule.duration
                + getString(R.string.minute);
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.version), version));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.watch_time), StringUtils
                .getDisplayDateTime(order.schedule.time)));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.cinema), String.format("%1$s %2$s",
                mOrder.schedule.site.title, mOrder.schedule.hall.title)));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.seat), StringUtils
                .getDisplaySeat(this, order.seats)));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.payed), payDetail));

        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.phone_number), mOrder.phone));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.order_id), mOrder.id));
        parent.addView(ScheduleViewUtils.buildTicketItemView(this, getString(R.string.create_order_time), mOrder.createdAt));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the countdown loop, which would otherwise keep
        // rescheduling itself and update the button after the activity is gone.
        mTimeHander.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this); // 友盟统计
        MobileStat.onPause(this); // MobileStat 统计
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this); // 友盟统计
        MobileStat.onResume(this); // MobileStat 统计
    }

    /**
     * Runs the resend request off the main thread; the dialog is shown before it and the result is
     * handled after it, both on the main thread.
     */
    private class VerifyTask extends AsyncTask<Void, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean success;
            try {
                mProvider.resendVerifyCode(mOrder.id);

                success = true;
            } catch (Exception e) {
                ((MovieApplication)getApplication()).handleException(e, TicketActivity.this, 1);
                success = false;
            }
            return success;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Any dialog left from an earlier run is cancelled first, so mDialog tracks only the
            // current one.
            clearDialog();
            Bundle bundle = new Bundle();
            bundle.putString("msg", getString(R.string.submiting));
            mDialog = BaseActivity.createDialog(2, bundle, TicketActivity.this);
            mDialog.show();
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            mDialog.cancel();
            if (success) {
                // 1. 记录重发验证码时间到SharePreference
                setResendVerifyCodeTime();
                // 2. 开始倒计时
                doCountDown(System.currentTimeMillis() - 1000);
            }
            Toast.makeText(TicketActivity.this, success ? R.string.send_success : R.string.send_fail, Toast.LENGTH_SHORT).show();
            // The result is RESULT_OK whether or not the send succeeded.
            setResult(Activity.RESULT_OK);
        }
    }
    
    private void clearDialog() {
        try {
            // Any exception from cancel is printed, and mDialog then keeps its old value because
            // the null assignment is skipped.
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A message with what 200 carries in arg1 the seconds elapsed since the last send; each tick
     * shows the time remaining out of 300 and posts the next tick one second later with arg1 plus
     * one.
     */
    private Handler mTimeHander = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == 200) {
                // For example, arg1 125 gives t 175, shown as 2分55秒; when arg1 goes past 300, or
                // is 0, the else branch restores the normal button.
                if (message.arg1 <= 300 && message.arg1 > 0) {
                    int t = 300 - message.arg1;
                    String str;
                    if (t / 60 > 0) {
                        str = t / 60 + "分";
                    } else {
                        str = "";
                    }
                    str += (t % 60) + "秒";

                    mBtnResendVerifyCode.setText("还有" + str + "之后才能重发短信");
                    // setClickable(false) blocks new requests during the countdown without
                    // removing the click listener.
                    mBtnResendVerifyCode.setClickable(false);

                    Message msg = new Message();
                    msg.what = message.what;
                    msg.arg1 = (message.arg1 + 1);
                    mTimeHander.sendMessageDelayed(msg, 1000);

                    mBtnResendVerifyCode.setBackgroundColor(Color.parseColor(getString(R.color.list_divider)));
                } else {
                    mBtnResendVerifyCode.setBackgroundResource(R.drawable.btn_bg);
                    mBtnResendVerifyCode.setText(getString(R.string.resend_redemption_code));
                    mBtnResendVerifyCode.setClickable(true);
                }
            }
        };
    };

    private void doCountDown(long time) {
        // 如果记录的时间大于0，则说明需要开始倒计时
        if (time > 0) {
            // Elapsed whole seconds since the stored send time; a send 42.7 seconds ago gives 42.
            int t = (int) ((System.currentTimeMillis() - time) / 1000);
            // 已过时间不超过300秒，则需要开始倒计时
            if (t <= 300) {
                Message message = Message.obtain();
                message.arg1 = t;
                message.what = 200;
                // The first tick is posted after 100 ms, and the handler then continues in
                // one-second steps.
                mTimeHander.sendMessageDelayed(message, 100);
            } else {
                // 大于300秒,则重新开始发短信
                clearResendVerifyCodeTime();
            }
        }
    }

    private void setResendVerifyCodeTime() {
        // Send times are kept in a private preferences file named after this class and keyed by
        // order id, so each order has its own countdown that survives leaving the screen.
        SharedPreferences shared = MovieApplication.mContent.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putLong(mOrder.id, System.currentTimeMillis());
        // commit writes synchronously, so the send time is saved before the countdown starts.
        editor.commit();
    }

    private long getResendVerifyCodeTime() {
        SharedPreferences shared = MovieApplication.mContent.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Returns 0 when nothing is stored for this order.
        return shared.getLong(mOrder.id, 0);
    }

    private void clearResendVerifyCodeTime() {
        SharedPreferences shared = MovieApplication.mContent.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.remove(mOrder.id);
        editor.commit();
    }

}
