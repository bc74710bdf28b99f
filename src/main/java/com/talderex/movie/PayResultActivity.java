/*
 * Shows the outcome of a ticket payment and, on success, tracks the order until its verification
 * code can be displayed. onCreate reads the pay flag, order id and order from the intent, binds
 * the views and calls init. init picks the success or failure layout, then uses the order status
 * to show the code, offer a rebuy dialog, or start OrderService for an order still being issued.
 * onResume asks mProvider for a finished order and otherwise registers OrderReceivery for the
 * service's broadcast; onPause unregisters it. finish is overridden, so every call to it also
 * launches HomeActivity.
 */
package com.talderex.movie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.service.OrderService;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class PayResultActivity extends BaseActivity {

	private static final String TAG = PayResultActivity.class.getName();
	private ProgressBar mPb;
	private Dialog mDialog;
	private LinearLayout mVChangeCode;
	private Button mBtnFailed;
	private TextView mTvStatus;
	private Button mBtnIsee;
	private TextView mTvDescript;
	private TextView mTvMore;
	private Order mOrder;
	private boolean mPayResult; // true 支付成功
	private String mOrderId;
	private OrderReceivery mReceivery;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payresult);

		// A missing extra defaults to false, which selects the failure layout and skips all order
		// tracking.
		mPayResult = getIntent().getBooleanExtra("com.talderex.moive.payresult",
				false);
		mOrderId = getIntent().getStringExtra("com.talderex.movie.ticket.Order.id");
		mOrder = getIntent().getParcelableExtra("com.talderex.movie.ticket.Order");
		setupView();
		init(); // 初始化
	}

	private void setupView() {

		mTvStatus = (TextView) findViewById(R.id.tv_status);
		mTvDescript = (TextView) findViewById(R.id.tv_des);
		mTvMore = (TextView) findViewById(R.id.tv_more);
		mVChangeCode = (LinearLayout) findViewById(R.id.v_verifycode);
		mBtnFailed = (Button) findViewById(R.id.btn_rebuy);
		mPb = (ProgressBar) findViewById(R.id.pb_progressbar);
		mBtnIsee = (Button) findViewById(R.id.btn_sure);

		mBtnFailed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rebuy(mOrder.schedule.subject.title, mOrder.schedule.site);
			}
		});

		mBtnIsee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				pFinish();
			}
		});
	}

	private void init() {
		// Created whether or not payment succeeded, so bindBroadcast and onPause always have an
		// instance to pass.
		mReceivery = new OrderReceivery();
		if (mPayResult) { // 支付成功
			buildView(true);
			if (mOrder != null) {
				// Issued, refunded and refunding orders show their code. The two issue-failure
				// statuses open the rebuy dialog. An order still being issued shows the spinner
				// and starts OrderService with the order id. Any other status keeps the layout
				// from buildView(true).
				if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS") || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS") || mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")) {
					displayVerifyCode(mOrder);
					MobileStat.onEvent(this, "verify_ok", String.valueOf(mProvider.getLoginedUser().userId));
					MobclickAgent.onEvent(this, "verify_ok");
				} else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING") || mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
					noVerifyCode();
				} else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
					// buildView(true) has just hidden the spinner; it is shown again here until a
					// code or a broadcast arrives.
					mPb.setVisibility(View.VISIBLE);
					Intent i = new Intent();
					i.setClass(PayResultActivity.this, OrderService.class);
					i.putExtra("com.talderex.movie.ticket.Order.id", mOrderId);
					startService(i);
				}
			}
		} else {
			buildView(false);
		}
	}

	private void noVerifyCode() {
		clearDialog();
		mDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.ticket_failed)
				.setMessage(R.string.ticket_failed_dialog)
				.setNegativeButton(R.string.i_see,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								finish();
							}
						})
				.setPositiveButton(R.string.re_buy,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								rebuy(mOrder.schedule.subject.title,
										mOrder.schedule.site);
							}
						}).setCancelable(false).create();
		mDialog.show();
	}

	private void clearDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		// Always nulled, even when the dialog was already gone, so the next caller starts fresh.
		mDialog = null;
	}

	private void buildView(boolean isSuccess) {
		if (isSuccess) {
			setTitle(R.string.payresult_success);
			mTvStatus.setTextColor(Color.parseColor(getString(R.color.success)));
			mTvStatus.setText(R.string.payresult_success);
			mTvMore.setText(R.string.payresult_success_more);
			mBtnFailed.setVisibility(View.GONE);
			mVChangeCode.setVisibility(View.VISIBLE);
			mTvDescript.setText(R.string.movie_ticketing);
			mPb.setVisibility(View.GONE);
		} else {
			setTitle(R.string.payresult_expired);
			mTvStatus.setTextColor(Color.parseColor(getString(R.color.fail)));
			mTvStatus.setText(R.string.payresult_expired);
			mTvMore.setText(R.string.payresult_fail_more);
			mTvMore.setVisibility(View.VISIBLE);
			mVChangeCode.setVisibility(View.GONE);
			mBtnIsee.setVisibility(View.GONE);
			mBtnFailed.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * If a HomeActivity is already in the task, CLEAR_TOP closes every activity above it, this one
	 * included. pFinish itself never calls finish.
	 */
	private void pFinish() {
		clearDialog();
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void finish() {
		// Marks this activity as finishing before HomeActivity is launched.
		super.finish();
		pFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
		if (mPayResult) { // 支付成功
			// The stored result replaces mOrder only when one is found for mOrderId.
			Order successOrder = mProvider.isOrderSeccess(mOrderId);
			if (successOrder != null) {
				mOrder = successOrder;
			}
			// A code counts as present only when it is non-blank and not the literal text "null",
			// the same test displayVerifyCode uses. Once shown, stored success orders are cleared.
			// Otherwise the receiver is registered again on each resume.
			if (successOrder != null && mOrder.verifyCode != null && 
					(!mOrder.verifyCode.trim().equals("") && !mOrder.verifyCode.equalsIgnoreCase("null"))) {
				displayVerifyCode(mOrder);
				mProvider.clearSuccessOrders();
			} else {
				bindBroadcast();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
		// unregisterReceiver throws IllegalArgumentException when the receiver isn't registered,
		// as happens when onResume showed the code and skipped bindBroadcast. The catch absorbs
		// that.
		try {
			if (mPayResult) {
				unregisterReceiver(mReceivery);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void bindBroadcast() {
		IntentFilter filter = new IntentFilter();
		// Only intents with this action reach OrderReceivery.
		filter.addAction("com.talderex.movie.order.service");
		registerReceiver(mReceivery, filter);
	}

	/**
	 * Replaces mOrder with the order from the broadcast. An issued order shows its code and logs
	 * the stats events, a failed one opens the rebuy dialog, and any other status goes through
	 * displayVerifyCode. Each branch then cancels all of this app's notifications.
	 */
	private class OrderReceivery extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			mOrder = intent.getParcelableExtra("com.talderex.movie.ticket.Order");
			// A broadcast without the order extra leaves mOrder null and does nothing else.
			if (mOrder != null) {
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")) {
					displayVerifyCode(mOrder);
					MobileStat.onEvent(PayResultActivity.this, "verify_ok", String.valueOf(mProvider.getLoginedUser().userId));
					MobclickAgent.onEvent(PayResultActivity.this, "verify_ok");
					nm.cancelAll();
				} else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING") || mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
					noVerifyCode();
					nm.cancelAll();
				} else {
					displayVerifyCode(mOrder); 
					nm.cancelAll();
				}
			}
		}
	}

	/**
	 * Reads mOrder rather than order; every caller here passes mOrder, so the two agree.
	 */
	private void displayVerifyCode(Order order) {
		NLog.d(TAG, mOrder.id + " status:" + mOrder.status);
		// For example, "1234" is shown as the code, while "  " or "NULL" falls to no_verify_code.
		// Either way the spinner is hidden.
		if (mOrder.verifyCode != null && !mOrder.verifyCode.trim().equals("") 
				&& !mOrder.verifyCode.equalsIgnoreCase("null")) {
			mPb.setVisibility(View.GONE);
			mTvDescript.setText(mOrder.verifyCode);
		} else {
			mPb.setVisibility(View.GONE);
			mTvDescript.setText(R.string.no_verify_code);
		}
	}
	
}
