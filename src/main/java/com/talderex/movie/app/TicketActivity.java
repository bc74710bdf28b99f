/*
 * Shows one movie ticket order passed in through the launching Intent. It picks a success or
 * failure layout from the order's status string, then fills it with redemption codes, a payment
 * line and a fixed list of detail rows. onCreate runs setupView before initView because initView
 * writes into the views that setupView looks up. For issued or refund-state orders the codes can
 * be sent again: VerifyTask calls the provider, stores the send time per order id in private
 * preferences, and starts a 300-second countdown that a Handler redraws each second and that
 * resumes from the stored time on a later visit. An options item shares a text summary of the
 * codes and screening.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.provider.BaseShareActionProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.util.ViewUtils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class TicketActivity extends BaseActivity {

    private static final String TAG = TicketActivity.class.getName();

    /* layout */
    private LinearLayout mTicketLay;
    private LinearLayout mVerify;

    private TextView mTvTitle;
    private TextView mTvUsage;
    private TextView mTvVerifyCode;

    private Button mBtnRebuy;

    private Button mBtnResendVerifyCode;

    private ProgressBar mPb;

    /* data */
    private Order mOrder;
    /**
     * Set in onCreate when the status is outside the four issued or refund states; it selects the
     * failure layout and suppresses the resend countdown.
     */
    private Boolean mIsTicketFail = false;

    /**
     * The one progress dialog created by VerifyTask; clearDialog cancels it and resets it to null
     * before a new one is made.
     */
    private Dialog mDialog;

    /* wechat */
    private IWXAPI mWxApi;

    /* menu */
    private static final int MENU_SHARE = 2001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an order nothing can be shown, so the activity finishes at once and none of the
        // setup below runs.
        mOrder = getIntent().getParcelableExtra("com.talderex.movie.ticket.Order");
        if (mOrder == null) {
            finish();
        } else {
            NLog.d(TAG, "order:" + mOrder.toString());

            // These four statuses must match the list in setupView, since only the success layout
            // holds the verify-code views, progress bar and resend button that later code looks
            // up.
            if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
                    || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")
                    || mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")
                    || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
                setContentView(R.layout.act_ticket);
            } else {// 购票失败
                setContentView(R.layout.act_ticket_failed);
                mIsTicketFail = true;
            }

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle(getString(R.string.ticket_title, mOrder.schedule.subject.title));
            setupView();
            initView();
            if(!mIsTicketFail){
            	// A stored resend time of 0 means no send has been recorded for this order, and
            	// doCountDown then does nothing.
            	doCountDown(getResendVerifyCodeTime());
            }
        }

    }

    // arg1 counts the seconds elapsed since the verify code was resent
    private Handler mTimeHander = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 200) {
				// Each tick shows 300 minus the elapsed count and reposts itself with the count
				// raised by one after a second; once arg1 passes 300, or if it arrives as 0, the
				// else branch restores the button's background, label and clickability and the
				// chain stops.
				if(msg.arg1 <=300 && msg.arg1 > 0 ){
					int t = 300 - msg.arg1;
					// Minutes appear only when at least 60 seconds remain: arg1 75 leaves t = 225,
					// shown as 3分45秒, while arg1 270 leaves 30 and shows just 30秒.
					String remaining = (t / 60 >= 1 ? t / 60 + "分" : "") + t % 60 + "秒";
					mBtnResendVerifyCode.setText("还有" + remaining + "之后才能重发短信");
					mBtnResendVerifyCode.setClickable(false);
					Message message = new Message();
					message.what = msg.what;
					message.arg1 = msg.arg1+1;
					mTimeHander.sendMessageDelayed(message,1000);
					mBtnResendVerifyCode.setBackgroundColor(getResources().getColor(R.color.list_divider));
				}else{
					mBtnResendVerifyCode.setBackgroundResource(R.drawable.btn_bg);
					mBtnResendVerifyCode.setText(getString(R.string.resend_redemption_code));
					mBtnResendVerifyCode.setClickable(true);
				}
			}
		}
    	
    };
    
    private void setupView() {
        mTicketLay = (LinearLayout) findViewById(R.id.result_ticket_lay);
        mTvUsage = (TextView) findViewById(R.id.tv_usage);
        // Only the success layout has the resend button and code views; in the failure layout
        // those fields stay null, and initView never reaches them for failure statuses.
        if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
                || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")
                || mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")
                || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
            mTvVerifyCode = (TextView) findViewById(R.id.tv_ticket_verify_code);
            mTvTitle = (TextView) findViewById(R.id.tv_title);
            mVerify = (LinearLayout) findViewById(R.id.v_verifycode);
            mBtnResendVerifyCode = (Button) findViewById(R.id.btn_resend_verify_code);
            mPb = (ProgressBar) findViewById(R.id.pb_progressbar);
            mBtnResendVerifyCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// A new task is made per click; the countdown only makes the button
                	// unclickable after a successful send.
                	VerifyTask task = new VerifyTask(TicketActivity.this);
                	task.execute();
                }
            });
        } else {
            mBtnRebuy = (Button) findViewById(R.id.btn_rebuy);
            mBtnRebuy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(TicketActivity.this, TicketCinemasActivity.class);
                    intent.putExtra("mid", mOrder.schedule.subject.id);
                    intent.putExtra("movie_title", mOrder.schedule.subject.title);
                    // CLEAR_TOP returns to an existing TicketCinemasActivity in the task, closing
                    // the activities above it, instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });

        }

    }

    /**
     * Chooses, per status, the usage text, the payment line and either a list of named codes or a
     * single code string, then renders whichever code form is present. Failure and unknown
     * statuses leave both code forms empty, so the final branches skip the code views that are
     * null in the failure layout.
     */
    private void initView() {
        String pay = "";
        String verifyCode = "";
        List<Order.VerifyCode> verifyCodes = new ArrayList<Order.VerifyCode>();
        verifyCodes.clear();
        String readme = "";
        if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")) {
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            readme = getString(R.string.ticket_readme, mOrder.vendor, mOrder.ticketServicePhone);
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);

            mPb.setVisibility(View.GONE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
            // While the ticket is still being issued, the ticketing message takes the place of the
            // code and the progress bar is shown.
            verifyCode = getString(R.string.movie_ticketing);
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_readme, mOrder.vendor, mOrder.ticketServicePhone);
            mPb.setVisibility(View.VISIBLE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")) {
            readme = getString(R.string.ticket_readme, mOrder.vendor, mOrder.ticketServicePhone);
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")) {
            readme = getString(R.string.ticket_readme, mOrder.vendor, mOrder.ticketServicePhone);
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            // Refunded orders use pay_detail_refund for the payment line; the other success states
            // use should_pay_detail.
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
        } else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")) {
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor,
                    mOrder.ticketServicePhone);

        } else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor,
                    mOrder.ticketServicePhone);

        } else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")) {
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor,
                    mOrder.ticketServicePhone);
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);

        } else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor,
                    mOrder.ticketServicePhone);
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
        }
        mTvUsage.setText(readme);
        // More than one named code is rebuilt inside mVerify as a list; exactly one goes into the
        // title and value views; otherwise the plain code string is shown with the title view
        // keeping its layout text.
        if (verifyCodes.size() > 1) {
            mVerify.removeAllViews();
            buildVerifyView(mVerify, verifyCodes);
        } else if (verifyCodes.size() == 1) {
            mTvVerifyCode.setText(verifyCodes.get(0).value);
            mTvTitle.setText(verifyCodes.get(0).name);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvVerifyCode.setVisibility(View.VISIBLE);
        } else if (verifyCode != null && !verifyCode.equals("")) {
            mTvVerifyCode.setText(verifyCode);
            mTvTitle.setVisibility(View.VISIBLE);
            mTvVerifyCode.setVisibility(View.VISIBLE);
        }

        buildTicketView(mOrder, mTicketLay, pay);

    }

    /**
     * Rebuilds the detail rows from scratch in a fixed order: movie, version, show time, cinema
     * and hall, seats, payment, phone, order id and order time. The version line joins version,
     * language and duration, so 3D, English and 120 give "3D English 120" followed by the minute
     * string.
     */
    public void buildTicketView(Order order, ViewGroup viewGroup, String pay) {

        viewGroup.removeAllViews();

        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.movie),
                        order.schedule.subject.title));
        String version = mOrder.schedule.version + " " + mOrder.schedule.language + " "
                + mOrder.schedule.duration + getString(R.string.minute);
        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.version), version));
        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.watch_time),
                        StringUtils.getDisplayDateTime(order.schedule.time)));
        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.cinema),
                        String.format("%1$s %2$s", mOrder.schedule.site.title,
                                mOrder.schedule.hall.title)));

        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.seat),
                        StringUtils.getDisplaySeat(this, order.seats)));

        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.payed), pay));

        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.phone_number), mOrder.phone));

        viewGroup.addView(
                ViewUtils.buildTicketItemView(this, getString(R.string.order_id), mOrder.id));

        View orderTimeView = ViewUtils.buildTicketItemView(this,
                getString(R.string.create_order_time), mOrder.createdAt);
        viewGroup.addView(orderTimeView);
        // A long press on the order-time row switches on the ticket beta display preference and
        // records an event; returning true marks the long click as handled.
        orderTimeView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(TicketActivity.this, R.string.open_ticket_display_beta,
                        Toast.LENGTH_LONG).show();
                PreferenceUtils.setTicketBetaMode(v.getContext(), true);
                Utils.recordEvent(TicketActivity.this, "color_egg_ticket");
                return true;
            }
        });
    }

    /**
     * Adds one row per code with a separator only between rows, so three codes give five child
     * views and a single code adds no separator.
     */
    public void buildVerifyView(ViewGroup viewGroup, List<Order.VerifyCode> verifyCodes) {
        viewGroup.removeAllViews();

        for (int i = 0; i < verifyCodes.size(); i++) {
            Order.VerifyCode verify = verifyCodes.get(i);
            viewGroup.addView(
                    ViewUtils.buildVerifyItemView(this, verify.value, verify.name));
            if (i < verifyCodes.size() - 1) {
                viewGroup.addView(
                        ViewUtils.getSplitView(this));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending tick so the countdown chain stops touching the button once the
        // activity is gone; the stored send time stays for the next visit.
        mTimeHander.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // wechat
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxApi.registerApp("YOUR_WECHAT_APP_ID");
        // The share item is only added when the order has something to share, either the plain
        // code string or at least one named code.
        if (!TextUtils.isEmpty(mOrder.verifyCode)
                || (mOrder.verifyCodeDetail != null && mOrder.verifyCodeDetail.size() > 0)) {
            MenuItem shareItem = menu
                    .addSubMenu(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.send_to).getItem();
            shareItem.setIcon(R.drawable.ic_action_share);
            shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
                    | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

            BaseShareActionProvider provider = new BaseShareActionProvider(this, mWxApi);
            // WeChat is turned off in the provider, so sharing goes through ordinary text/plain
            // intents whose subject and text are filled in only when a target is picked.
            provider.setHasWechat(false);
            provider.setShareDataType("text/plain");
            provider.setOnShareLaterListener(new BaseShareActionProvider.OnShareLaterListener() {

                @Override
                public void onShareClick(Intent intent) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, mOrder.schedule.subject.title);
                    intent.putExtra(Intent.EXTRA_TEXT, getShareText());
                    startActivity(intent);
                }
            });
            shareItem.setActionProvider(provider);
        }

        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SHARE) {
            // The provider fills the share submenu with targets before the base class handles the
            // selection.
            item.getActionProvider().onPrepareSubMenu(item.getSubMenu());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Appends "name:value," for every named code, or one labelled entry for the plain code, then
     * start time and duration, and wraps the result in text_ticket_send_to with the cinema short
     * name, hall and movie title. Codes A=1 and B=2 give "A:1,B:2," followed by the start-time
     * label, a colon, the raw schedule time, a comma, then the duration label, duration and minute
     * string.
     */
    private String getShareText() {
        StringBuilder shareBuilder = new StringBuilder();
        if (mOrder.verifyCodeDetail != null && mOrder.verifyCodeDetail.size() > 0) {
            for (Order.VerifyCode code : mOrder.verifyCodeDetail) {
                shareBuilder.append(code.name);
                shareBuilder.append(":");
                shareBuilder.append(code.value);
                shareBuilder.append(",");
            }
        } else {
            if (!TextUtils.isEmpty(mOrder.verifyCode)) {
                shareBuilder.append(getString(R.string.ticket_verify_code));
                shareBuilder.append(":");
                shareBuilder.append(mOrder.verifyCode);
                shareBuilder.append(",");
            }
        }
        shareBuilder.append(getString(R.string.text_schedule_start_time));
        shareBuilder.append(":");
        shareBuilder.append(mOrder.schedule.time);
        shareBuilder.append(",");

        shareBuilder.append(getString(R.string.text_subject_duration));
        shareBuilder.append(mOrder.schedule.duration);
        shareBuilder.append(getString(R.string.minute));

        String shareText = getString(R.string.text_ticket_send_to, mOrder.schedule.site.abbreviatedTitle,
                mOrder.schedule.hall.title, mOrder.schedule.subject.title,
                shareBuilder.toString());
        return shareText;
    }

    /**
     * Cancels a showing dialog and clears the field; any exception here is only logged, so it does
     * not propagate into the task callbacks.
     */
    private void clearDialog() {
        try {

            if (null != mDialog && mDialog.isShowing()) {
                mDialog.cancel();
            }
            mDialog = null;
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }

    }

    /**
     * recordTime is the epoch millisecond of the last successful send. An elapsed time of up to
     * 300 whole seconds resumes the countdown after 100 ms; a send 90 seconds ago starts the
     * handler at arg1 90 with 210 seconds left. Older records are removed from preferences, so
     * later visits skip the countdown.
     */
    private void doCountDown(long recordTime){
	    	if(recordTime > 0){
	    		int resumeTime = (int) ( ( System.currentTimeMillis() - recordTime ) / 1000);
	    		if(resumeTime <=300){
	    			Message message = Message.obtain();
	    			message.arg1 = resumeTime;
	    			message.what = 200;
	    			mTimeHander.sendMessageDelayed(message, 100);
	    		}else{
	    			clearResendVerifyCodeTime();
	    		}
	    }
    }
    
    /**
     * Keyed by order id in preferences named after the class, so each order keeps its own
     * countdown; commit writes synchronously before returning.
     */
    private void setResendVerifyCodeTime(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(mOrder.id, System.currentTimeMillis());
        editor.commit();
    }
    
    private long getResendVerifyCodeTime(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        // Returns 0 when this order has no record, which doCountDown treats as no countdown.
        return sp.getLong(mOrder.id, 0);
    	
    }
    
    private void clearResendVerifyCodeTime(){
        SharedPreferences sp = getApplicationContext().getSharedPreferences(TAG,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(mOrder.id);
        editor.commit();
    	
    }
    
    /**
     * Asks the activity's provider to resend the order's codes while a non-cancelable progress
     * dialog is shown.
     */
    private class VerifyTask extends BaseAsyncTask<Void, Void, Boolean>{

		public VerifyTask(Activity activity) {
			super(activity);
		}

		@Override
		protected Boolean onExecute(Void... params) throws Exception {
			// Any exception thrown here leaves onExecute without a result, and only the success
			// callback records the send time and starts the countdown.
			TicketActivity.this.getProvider().resendVerifyCode(mOrder.id);
			return true;
		}

		@Override
		protected void onPreExecute(){
            super.onPreExecute();
            // Closes any dialog left from an earlier run before replacing the field, so only one
            // dialog is referenced at a time.
            clearDialog();

            mDialog = new ProgressDialog(TicketActivity.this);
            ((ProgressDialog) mDialog).setMessage(TicketActivity.this.getString(R.string.submiting));
            // Neither outside touches nor Back dismiss the dialog, which keeps the button from
            // being pressed again while the request is running.
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
		}
		
		@Override
		protected void onPostExecuteFailure(Throwable exception){
			super.onPostExecuteFailure(exception);
			ErrorUtils.displayError(exception, getContext(), Toast.LENGTH_LONG);
		}
		
		@Override
		protected void onPostExecuteSuccess(Boolean result){
			super.onPostExecuteSuccess(result);
			// The send time is stored first, so the countdown survives leaving and reopening this
			// screen.
			setResendVerifyCodeTime();
			// Passing a time one second in the past makes the elapsed count 1 rather than 0; a
			// count of 0 would hit the handler's else branch and leave the button clickable.
			doCountDown(System.currentTimeMillis() - 1000);
			Toast.makeText(TicketActivity.this, R.string.send_success, Toast.LENGTH_SHORT)
            .show();
		}
		
		@Override
		protected void onPostExecuted(Boolean result){
			super.onPostExecuted(result);
            // Closes the dialog opened in onPreExecute.
            clearDialog();
		}
    }
    
}
