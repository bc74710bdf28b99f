/*
 * Shows the outcome of a ticket payment using intent extras for a success flag, an order id and an
 * optional Order. On success it shows the ticketing view, then, by order status, displays the
 * verification codes, opens a rebuy dialog for failed issues, or starts OrderService with the
 * order id while the ticket is still being issued. onResume asks the provider for a completed
 * order under mOrderId; if none with a usable verify code is found, it registers OrderReceivery
 * for the order-service broadcast, and onPause unregisters it. Both the confirm button and every
 * call to finish() start MainActivity with CLEAR_TOP.
 */
package com.talderex.movie.app;

import com.talderex.movie.activity.MainActivity;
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
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.R;
import com.talderex.movie.service.OrderService;
import com.talderex.movie.util.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class PayResultActivity extends BaseActivity {

	private static final String TAG = PayResultActivity.class.getName();

	private TextView mTvStatus;

	private LinearLayout mVChangeCode;// 多个兑换码

	private TextView mTvDescript;

	private TextView mTvMore;

	private Button mBtnFailed;

	private Button mBtnIsee;

	private boolean mPayResult;

	private String mOrderId;

	private Order mOrder;

	private ProgressBar mPb;

	private OrderReceivery mReceivery;

	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payresult);
		mPayResult = getIntent().getBooleanExtra("com.talderex.moive.payresult", false);
		mOrderId = getIntent().getStringExtra("com.talderex.movie.ticket.Order.id");
		mOrder = getIntent().getParcelableExtra("com.talderex.movie.ticket.Order");
		setupView();
		init();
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

			public void onClick(View v) {
				// Rebuy reopens the schedule screen for the same film and cinema taken from the
				// current order.
				rebuy(mOrder.schedule.subject.title, mOrder.schedule.site);
			}
		});
		mBtnIsee.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pFinish();
			}
		});
	}

	public void rebuy(String movieName, Cinema c) {
		Intent intent = new Intent();
		intent.setClass(this, TicketCinemaScheduleActivity.class);
		// With CLEAR_TOP, an existing schedule activity in the task has the activities above it
		// closed instead of a new copy being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("movie_title", movieName);
		intent.putExtra("cinema", c);
		startActivity(intent);

	}

	private void init() {
		// The receiver is created whatever the result, so the register and unregister calls in
		// onResume and onPause always have an instance.
		mReceivery = new OrderReceivery();
		if (mPayResult) {
			buildView(true);
			// Statuses not matched below leave the ticketing view as it is, with no further
			// action.
			if (mOrder != null) {
				// 根据状态判断是否应该显示验证码了，这里是直接出现的情况，包括出票成功和出票失败
				if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")
						|| mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")
						|| mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")) {
					displayVerifyCode(mOrder);
					MobileStat.onEvent(this, "verify_ok", String.valueOf(getProvider().getLoginedUser().userId));
					MobclickAgent.onEvent(this, "verify_ok");
				} else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")
						|| mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
					// 出票失败，退款中或已退款
					noVerifyCode(mOrder);
				} else if (mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")) {
					// 正常支付且出票中的
					mPb.setVisibility(View.VISIBLE);
					// While the ticket is still being issued, the progress bar stays visible and
					// OrderService gets the order id; OrderReceivery reads an Order from incoming
					// broadcasts under the same extra key this intent uses.
					Intent intent = new Intent();
					intent.setClass(this, OrderService.class);
					intent.putExtra("com.talderex.movie.ticket.Order.id", mOrderId);
					startService(intent);
				}
			}
		} else {
			buildView(false);
		}
	}

	private void noVerifyCode(final Order order) {
		// Dismissing and dropping any previous dialog first keeps two result dialogs from
		// stacking.
		clearDialog();
		mDialog = new AlertDialog.Builder(this).setTitle(R.string.ticket_failed)
				.setMessage(R.string.ticket_failed_dialog)
				.setNegativeButton(R.string.i_see, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				}).setPositiveButton(R.string.re_buy, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						NLog.d(TAG, order.toString());
						NLog.d(TAG, "title:" + order.schedule.subject.title);
						NLog.d(TAG, "site:" + order.schedule.site);

						rebuy(order.schedule.subject.title, order.schedule.site);
					}
				}).setCancelable(false).create();
		mDialog.show();
	}

	private void clearDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void buildView(boolean result) {
		if (result) {
			setTitle(R.string.payresult_success);
			// The color resource is read as text and parsed, so it must be a literal such as
			// "#RRGGBB"; Color.parseColor throws IllegalArgumentException otherwise.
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
			// On an expired payment the confirm button is hidden, leaving rebuy as the only
			// action.
			mBtnIsee.setVisibility(View.GONE);
			mBtnFailed.setVisibility(View.VISIBLE);
		}
	}

	private void pFinish() {
		clearDialog();
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	/**
	 * Every finish, including the one on the back key, also starts MainActivity with CLEAR_TOP
	 * after this activity is marked finished.
	 */
	public void finish() {
		super.finish();
		pFinish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
		if (mPayResult) {
			// A completed order found in the provider replaces the one from the intent, so the
			// latest status and codes are used.
			Order successOrder = getProvider().isOrderSeccess(mOrderId);
			if (successOrder != null) {
				mOrder = successOrder;
			}

			// A code counts as missing when it is null, blank after trimming or the literal text
			// "null"; in that case the screen waits for the broadcast instead.
			if (successOrder == null || mOrder.verifyCode == null
					|| (mOrder.verifyCode.trim().equals("") || mOrder.verifyCode.equalsIgnoreCase("null"))) {
				bindBroadcast();
			} else {
				displayVerifyCode(mOrder);
				// Cached completed orders are cleared once their code is on screen.
				getProvider().clearSuccessOrders();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which happens when onResume showed the code directly; the catch logs it and
		// carries on.
		try {
			if (mPayResult) {
				unregisterReceiver(mReceivery);
			}
		} catch (Exception e) {
			NLog.e(TAG, e);
			e.printStackTrace();
		}
	}

	private class OrderReceivery extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			// The broadcast order replaces mOrder; an intent without one is ignored.
			mOrder = intent.getParcelableExtra("com.talderex.movie.ticket.Order");
			if (mOrder != null) {
				// 根据状态判断是否应该显示验证码了，这里是服务后台返回的状态，包括出票成功和出票失败
				NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")) {
					displayVerifyCode(mOrder);
					MobileStat.onEvent(PayResultActivity.this, "verify_ok",
							String.valueOf(getProvider().getLoginedUser().userId));
					MobclickAgent.onEvent(PayResultActivity.this, "verify_ok");
					// Once an outcome is shown, all notifications posted by the app are cleared.
					nm.cancelAll();
				} else if (mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")
						|| mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")) {
					noVerifyCode(mOrder);
					nm.cancelAll();
				} else {
					// Any other status still goes to the code display, which falls back to a "no
					// code" message when none is present.
					displayVerifyCode(mOrder);
					nm.cancelAll();
				}
			}
		}
	}

	private void bindBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.talderex.movie.order.service");
		registerReceiver(mReceivery, filter);
	}

	private void displayVerifyCode(Order order) {
		NLog.d(TAG, mOrder.id + " status:" + mOrder.status);
		// Several codes are shown as rows with separators; e.g. three entries give a leading
		// separator, then item, separator, item, separator, item.
		if (mOrder.verifyCodeDetail.size() > 1) {
			mVChangeCode.removeAllViews();
			mVChangeCode.addView(ViewUtils.getSplitView(this));

			for (int i = 0; i < mOrder.verifyCodeDetail.size(); i++) {
				Order.VerifyCode verify = mOrder.verifyCodeDetail.get(i);
				mVChangeCode.addView(ViewUtils.buildVerifyItemView(this, verify.value, verify.name));

				// No separator follows the last item.
				if (i < mOrder.verifyCodeDetail.size() - 1) {
					mVChangeCode.addView(ViewUtils.getSplitView(this));
				}
			}
		} else if (mOrder.verifyCodeDetail.size() == 1) {
			mPb.setVisibility(View.GONE);
			mTvDescript.setText(mOrder.verifyCodeDetail.get(0).value);
		} else {
			// With no detail entries, the plain verifyCode string is shown, using the same null,
			// blank and "null" test as onResume.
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
}
