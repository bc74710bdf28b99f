/*
 * Runs the payment screen for one order passed in the launching intent. It lists the order's
 * details, lets the user change the coupon and phone number, and starts UnionPay, Alipay secure
 * payment or Alipay WAP payment through background tasks. Each payment task fetches payment data
 * from mProvider for the order and chosen coupon, locks the coupon choice, and hands off to the
 * payment component. Results come back through onActivityResult or mHandler and lead to
 * CheckOrderSignTask, which reads the order status from the server and opens PayResultActivity.
 * Background failures are posted to mHandler as message 400 so they are shown on the main thread.
 * Most dialogs go through the single field mDialog and are replaced via releaseDialog, while a
 * repeating runnable shows the time left before the order expires.
 */
package com.talderex.movie;

import com.talderex.movie.app.PayResultActivity;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.alipay.android.appDemo4.MobileSecurePayHelper;
import com.alipay.android.appDemo4.MobileSecurePayer;
import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.model.in.movie.AlipaySign;
import com.talderex.model.in.movie.Coupon;
import com.talderex.model.in.movie.Order;
import com.talderex.movie.data.UnionpayResult;
import com.talderex.movie.data.parser.ParserUtils;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.ScheduleViewUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.upomp.bypay.util.UPOMP;
import com.unionpay.upomp.bypay.util.Utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;

import natalya.log.NLog;

import org.xml.sax.SAXException;

/**
 * Expects the order under the intent extra "com.talderex.movie.ticket.Order" and reads the mode
 * from "com.doubam.movie.mode.payment". Payment mode allows editing and asks before leaving;
 * waiting mode shows the order read-only with a Cancel button.
 */
public class PaymentActivity extends BaseActivity {

	private static final String TAG = PaymentActivity.class.getName();

	private Order mOrder;

	private LinearLayout mTicketLay;

	private Button mBtnUnionpay;
	private Button mBtnAlipay;
	private Button mBtnCancel;
	private TextView mTvLeftTime;
	private TextView mTvMore;
	private Dialog mDialog;

	/**
	 * Request code of the payment flow started most recently, or 0 before any. CheckOrderSignTask
	 * polls repeatedly only when this is REQUESTCODE_UNIONPAY or REQUESTCODE_ALIPAY_SEC.
	 */
	private int mCurrentPay = 0;
	/**
	 * Payment methods the order allows. init fills these from availablePaymentMethods, and
	 * setupPayMethod and startAlipayComponent read them.
	 */
	private boolean isAlipaySec;
	private boolean isAlipayWap;
	private boolean isUnionpay;
	private MobileSecurePayHelper mAlipayHelper;

	/**
	 * Number shown in the phone row. When it is empty it is replaced by the input_mobile prompt
	 * text, which checkPhoneAvailable treats as no number.
	 */
	private String mPhone;

	private int mMode = KEY_TYPE_PAYMENT;

	/**
	 * Coupon sent with each payment request, or null for none. It starts as the order's
	 * couponEntry, changes through the coupon dialog, and is cleared after API errors 3201–3206.
	 */
	private Coupon mSelectCoupon;
	/**
	 * Coupon row from the last buildTicketView. Payment tasks disable it once payment data has
	 * been fetched.
	 */
	private View mCouponView;

	private Boolean mIsOrderTimeOut = false;
	private Handler mTimeHander = new Handler();

	/**
	 * Index into availableCouponEntries while the coupon dialog is open, with -1 meaning no
	 * coupon. It is one less than the dialog position, because position 0 is "do not use coupon".
	 */
	private int mSelectCouponIndex;

	/*
	 * 1 - 确认支付界面模式
	 */
	public static final int KEY_TYPE_PAYMENT = 1;
	/*
	 * 2 - 等待支付界面
	 */
	public static final int KEY_TYPE_WAIT_PAY = 2;

	/*
	 * 308 - 快捷支付请求码
	 */
	private static final int REQUESTCODE_ALIPAY_SEC = 308;

	/*
	 * 309 - WAP支付请求码
	 */
	public static final int REQUESTCODE_ALIPAY_WAP = 309;

	/*
	 * 301 银联请求码
	 */
	private static final int REQUESTCODE_UNIONPAY = 301;

	/**
	 * Result codes expected back for REQUESTCODE_ALIPAY_WAP. onActivityResult sends success to the
	 * result page, cancel to an order status check and fail to a toast.
	 */
	public static final int ALIPAY_WAP_CANCEL = 310;

	public static final int ALIPAY_WAP_SUCCESS = 311;

	public static final int ALIPAY_WAP_FAIL = 312;

	/**
	 * Countdown shown in mTvLeftTime. onResume starts it and onPause removes it, so it only runs
	 * while the screen is in front.
	 */
	private Runnable mTimeRun = new Runnable() {

		public void run() {

			// Reposts itself first so the label refreshes every 500 ms. The expiry branch below
			// removes it again.
			mTimeHander.postDelayed(this, 500);

			if (mOrder != null && mOrder.expiredAt != null) {
				// Time left is the span from now to expiredAt plus mProvider.getDiffofTime(), in
				// whatever units StringUtils.getDisplayTime returns.
				long timeleft = StringUtils.getDisplayTime(new Date(),
						mOrder.expiredAt)
						+ mProvider.getDiffofTime();

				String timeText = StringUtils.getDisplayTime(timeleft);

				mTvLeftTime.setText(getString(R.string.left_pay_time) + " "
						+ timeText);
				// Below 6000 the label turns red. At zero or less it reads "expired" and the
				// runnable stops reposting.
				if (timeleft < 6000) {
					mTvLeftTime.setTextColor(Color.RED);
					if (timeleft <= 0) {
						mIsOrderTimeOut = true;
						mTvLeftTime.setText(getString(R.string.order_has_expired));
						mTimeHander.removeCallbacks(this);
					}
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_payment);

		// The mode sets the title, the footer text, whether Cancel shows and whether the phone row
		// can be edited. Without the extra, it falls back to KEY_TYPE_PAYMENT.
		mMode = getIntent().getIntExtra("com.doubam.movie.mode.payment",
				KEY_TYPE_PAYMENT);

		mOrder = getIntent().getParcelableExtra(
				"com.talderex.movie.ticket.Order");

		mSelectCoupon = mOrder.couponEntry;

		if (mMode == KEY_TYPE_PAYMENT) {
			setTitle(R.string.confirm_order_pay);
		} else if (mMode == KEY_TYPE_WAIT_PAY) {
			setTitle(getString(R.string.ticket_title, mOrder.schedule.subject.title));
		}

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// All methods start disabled, and init enables the ones the order lists.
		isAlipaySec = false;
		isAlipayWap = false;
		isUnionpay = false;

		// setupView must run before init, because init changes the visibility of the buttons that
		// setupView looks up.
		setupView();

		init();

	}

	private void setupView() {

		mBtnUnionpay = (Button) findViewById(R.id.btn_unionpay);
		mBtnAlipay = (Button) findViewById(R.id.btn_alipay);
		mBtnCancel = (Button) findViewById(R.id.btn_cancel_order);
		mTvLeftTime = (TextView) findViewById(R.id.tv_left_time);
		mTvMore = (TextView) findViewById(R.id.tv_more);
		mTicketLay = (LinearLayout) findViewById(R.id.pay_ticket_lay);

		// Payment mode starts with Cancel hidden. showCancelBtn reveals it after a payment flow
		// returns or fails.
		switch (mMode) {
		case KEY_TYPE_PAYMENT:
			mTvMore.setText(R.string.confirm_order_pay_more);
			mBtnCancel.setVisibility(View.GONE);
			break;
		case KEY_TYPE_WAIT_PAY:
			mTvMore.setText(R.string.wating_for_pay_more);
			break;
		default:
			break;
		}

		// Every payment button first requires a real phone number through checkPhoneAvailable.
		mBtnUnionpay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (checkPhoneAvailable()) {
					UnionpayTask task = new UnionpayTask();
					task.execute();
				}
			}
		});

		mBtnAlipay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (checkPhoneAvailable()) {
					startAlipayComponent();
				}
			}
		});

		mBtnCancel.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CancelTask cancelTask = new CancelTask(true);
				cancelTask.execute();
			}
		});

		// The separate WAP button stays hidden. WAP payment is reached through the Alipay button
		// when secure payment cannot be used.
		findViewById(R.id.btn_alipay_wap).setVisibility(View.GONE);
		findViewById(R.id.btn_alipay_wap).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (checkPhoneAvailable()) {
					startAlipayWap();
				}
			}
		});

	}

	private void init() {
		// Without an order the screen closes and no rows are built.
		if (mOrder == null) {
			finish();
		} else {

			// Method names match case-insensitively and unknown names are ignored. A null or empty
			// list enables all three methods.
			if (mOrder.availablePaymentMethods != null
					&& mOrder.availablePaymentMethods.size() > 0) {
				for (String m : mOrder.availablePaymentMethods) {
					NLog.d(TAG, "available method : " + m);
					if (m.equalsIgnoreCase("alipay_wap")) {
						isAlipayWap = true;
					} else if (m.equalsIgnoreCase("alipay_security")) {
						isAlipaySec = true;
					} else if (m.equalsIgnoreCase("unionpay")) {
						isUnionpay = true;
					}
				}
			} else {
				isAlipayWap = true;
				isAlipaySec = true;
				isUnionpay = true;
			}

			setupPayMethod();
			mPhone = mOrder.phone;

			buildTicketView(mOrder, mTicketLay);

			// The helper is needed by startAlipayComponent to check whether the secure payment
			// component is present.
			mAlipayHelper = new MobileSecurePayHelper(this);
		}
	}

	private void setupPayMethod() {
		if (isUnionpay) {
			mBtnUnionpay.setVisibility(View.VISIBLE);
		} else {
			mBtnUnionpay.setVisibility(View.GONE);
		}

		// One Alipay button covers both secure and WAP payment; startAlipayComponent chooses
		// between them at click time.
		if (isAlipaySec || isAlipayWap) {
			mBtnAlipay.setVisibility(View.VISIBLE);
		} else {
			mBtnAlipay.setVisibility(View.GONE);
		}
	}

	/**
	 * Removes and rebuilds every row, so it can be called again after the coupon, phone or order
	 * changes. The coupon and phone rows read mSelectCoupon and mPhone at build time.
	 */
	public void buildTicketView(final Order order, ViewGroup ticketLay) {

		ticketLay.removeAllViews();

		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.movie), order.schedule.subject.title));

		String version = mOrder.schedule.version + " "
				+ mOrder.schedule.language + " "
				+ mOrder.schedule.duration + getString(R.string.minute);
		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.version), version));
		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.watch_time),
				StringUtils.getDisplayDateTime(order.schedule.time)));
		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.cinema),
				String.format("%1$s %2$s", mOrder.schedule.site.title,
						mOrder.schedule.hall.title)));
		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.seat),
				StringUtils.getDisplaySeat(this, order.seats)));
		ticketLay.addView(ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.should_pay_money), getString(
						R.string.should_pay_detail, order.seats.size(),
						order.amount)));

		String couponTitle = "";
		int type = 0;
		// Three cases: no coupons available; coupons but none chosen, shown as a type 1 row with
		// the count; or the chosen coupon's title.
		if (order.availableCouponEntries == null
				|| order.availableCouponEntries.size() < 1) {
			couponTitle = getString(R.string.no_available_coupon);
		} else if (mSelectCoupon == null) {
			couponTitle = getString(R.string.not_select_coupon,
					order.availableCouponEntries.size());

			type = 1;
		} else {
			couponTitle = mSelectCoupon.title;
		}

		mCouponView = ScheduleViewUtils.buildTicketItemView(this,
				getString(R.string.available_coupon), couponTitle, type);

		NLog.d(TAG, "order.availableCouponEntry:"
				+ order.availableCouponEntries);
		NLog.d(TAG, "order.canUpdateCouponEntry:" + order.canUpdateCouponEntry);
		// The picker is attached only when coupons exist and the order still allows changes.
		// Payment tasks clear canUpdateCouponEntry, so rebuilds after that leave the row without a
		// click handler.
		if (order.availableCouponEntries != null
				&& order.availableCouponEntries.size() > 0
				&& order.canUpdateCouponEntry) {
			mCouponView.setOnClickListener(new OnClickListener() {

				public void onClick(View view) {

					final List<Coupon> coupons = order.availableCouponEntries;

					final CharSequence[] charSequences = new CharSequence[coupons
							.size() + 1];

					int selectIndex = 0;

					mSelectCouponIndex = -1;
					// Position 0 is "do not use coupon" and coupon k sits at position k+1. For
					// example, with two coupons and the second one selected, selectIndex becomes 2
					// and mSelectCouponIndex becomes 1.
					for (int i = 0; i < charSequences.length; i++) {
						if (i == 0) {
							charSequences[0] = getString(R.string.do_not_use_coupon);
						} else {
							charSequences[i] = coupons.get(i - 1).title;
							if (mSelectCoupon != null) {
								if (mSelectCoupon.id.equals(coupons.get(i - 1).id)) {
									selectIndex = i;
								}
							}
						}
					}

					mSelectCouponIndex = selectIndex - 1;

					releaseDialog();
					mDialog = new AlertDialog.Builder(PaymentActivity.this)
							.setTitle(R.string.select_coupon)
							.setSingleChoiceItems(charSequences, selectIndex,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											NLog.d(TAG, "click at" + which);

											// which - 1 turns a list position back into a coupon
											// index, giving -1 for the "do not use" entry.
											mSelectCouponIndex = which - 1;
										}
									})
							.setPositiveButton(R.string.sure,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int which) {
											if (mSelectCouponIndex < 0) {
												mSelectCoupon = null;
											} else {
												mSelectCoupon = coupons
														.get(mSelectCouponIndex);
											}
											dialogInterface.dismiss();
											// Rebuilding only refreshes the coupon row text. The
											// coupon reaches the server with the next payment
											// request.
											buildTicketView(mOrder, mTicketLay);
										}
									})
							.setNegativeButton(R.string.cancel,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface, int which) {
											dialogInterface.cancel();
										}
									}).create();
					mDialog.show();

				}
			});
		}

		ticketLay.addView(mCouponView);

		// The prompt text stands in for a missing number, both for display and for the checks in
		// checkPhoneAvailable.
		if (mPhone == null || mPhone.equals("")) {
			mPhone = getString(R.string.input_mobile);
		}

		// Only payment mode makes the phone row editable; waiting mode shows it as plain text.
		if (mMode == KEY_TYPE_PAYMENT) {
			View phoneLay = ScheduleViewUtils.buildTicketItemView(this,
					getString(R.string.phone_number_click_edit), mPhone);
			phoneLay.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					releaseDialog();
					if (mDialog == null) {
						final View mobileView = LayoutInflater.from(
								PaymentActivity.this).inflate(
								R.layout.dialog_mobile, null);

						final EditText mobile = (EditText) mobileView
								.findViewById(R.id.et_mobile);
						// Prefills the field with the current number unless mPhone still holds the
						// prompt text.
						if (!mPhone.equals(getString(R.string.input_mobile))) {
							mobile.setText(mPhone);
						}
						mDialog = new AlertDialog.Builder(PaymentActivity.this)
								.setTitle(R.string.mobile).setView(mobileView)
								.setPositiveButton(R.string.sure,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												String p = mobile.getText()
														.toString().trim();
												// A valid number goes to the server through
												// MobileTask, which rebuilds the rows from the
												// returned order. An invalid one replaces the dialog
												// with an error.
												if (checkPhoneFormat(p)) {
													MobileTask task = new MobileTask();
													task.execute(p);
												} else {
													releaseDialog();
													mDialog = new AlertDialog.Builder(
															PaymentActivity.this)
															.setTitle(
																	R.string.error_title)
															.setMessage(
																	R.string.error_mobile_phone)
															.setPositiveButton(
																	R.string.i_see,
																	new DialogInterface.OnClickListener() {
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			dialog.dismiss();
																		}
																	})
															.create();
													mDialog.show();
												}
											}
										})
								.setNegativeButton(R.string.cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create();
					}
					mDialog.show();
				}
			});
			ticketLay.addView(phoneLay);
		} else {
			View phoneLay = ScheduleViewUtils
					.buildTicketItemView(this,
							getString(R.string.phone_number), mPhone);
			ticketLay.addView(phoneLay);
		}

	}

	/**
	 * Returns true only for exactly 11 characters that are all digits. For example, "12345678901"
	 * passes, while a 10-digit string or one containing a space fails. Character.isDigit also
	 * accepts non-ASCII digits.
	 */
	private Boolean checkPhoneFormat(String phone) {
		boolean p = false;
		if (phone.length() == 11) {
			for (int i = 0; i < phone.length(); i++) {
				if (Character.isDigit(phone.charAt(i))) {
					p = true;
				} else {
					return false;
				}
			}
		}
		return p;
	}

	/**
	 * Shows a prompt and returns false when mPhone is empty or still the input_mobile prompt text;
	 * otherwise returns true.
	 */
	private Boolean checkPhoneAvailable() {
		if (mPhone.equals("")
				|| mPhone.equalsIgnoreCase(getString(R.string.input_mobile))) {
			releaseDialog();
			mDialog = new AlertDialog.Builder(PaymentActivity.this)
					.setMessage(R.string.input_mobile)
					.setNegativeButton(R.string.i_see,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			mDialog.show();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobileStat.onPause(this);

		// Stops the countdown while paused; onResume posts it again.
		mTimeHander.removeCallbacks(mTimeRun);

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);

		mTimeHander.postDelayed(mTimeRun, 500);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In payment mode Back opens the give-up dialog instead of leaving. In waiting mode it
		// behaves normally.
		if (mMode == KEY_TYPE_PAYMENT && keyCode == KeyEvent.KEYCODE_BACK) {
			pFinish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar Up button follows the same rule as Back in payment mode.
		if (mMode == KEY_TYPE_PAYMENT && item.getItemId() == android.R.id.home) {
			pFinish();
			return false;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Giving up runs CancelTask, which cancels the order on the server and then closes the screen.
	 * setCancelable(false) forces the user to pick one of the two buttons.
	 */
	private void pFinish() {
		releaseDialog();
		mDialog = new AlertDialog.Builder(PaymentActivity.this)
				.setTitle(R.string.cancel_order_title)
				.setMessage(R.string.cancel_order_message)
				.setNegativeButton(R.string.giveup_pay,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								CancelTask cancelTask = new CancelTask(true);
								cancelTask.execute();
							}
						})
				.setPositiveButton(R.string.continue_pay,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).setCancelable(false).create();
		mDialog.show();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancel becomes available after returning from any launched screen.
		showCancelBtn();

		if (requestCode == REQUESTCODE_UNIONPAY) {
			// The UnionPay result is read from UPOMP, not from the returned intent.
			String result = UPOMP.getPayResult();

			if (result != null) {
				NLog.d(TAG, result);

				UnionpayResult pay;
				try {
					pay = ParserUtils.parseUnionpayResult(result);
					NLog.d(TAG, pay.merchantId + "/" + pay.respCode + "/"
							+ pay.respDesc);
					// Only response code "0000" starts an order status check; any other code shows
					// the description from the result.
					if (pay != null && pay.respCode.equals("0000")) {
						CheckOrderSignTask checkSignTask = new CheckOrderSignTask();
						checkSignTask.execute();

						Log.d(TAG, "启动订单检查");
					} else {
						Toast.makeText(this, pay.respDesc,
								Toast.LENGTH_SHORT).show();
					}

				} catch (SAXException e) {
					e.printStackTrace();
					Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT)
							.show();
				}

			} else {
				Toast.makeText(this, R.string.payresult_fail,
						Toast.LENGTH_SHORT).show();
			}
		}

		if (requestCode == REQUESTCODE_ALIPAY_WAP) {

			// Result codes here are the ALIPAY_WAP_* constants. Any other result code does
			// nothing.
			switch (resultCode) {

			case ALIPAY_WAP_SUCCESS:
				startResultActivity(true);
				break;

			case ALIPAY_WAP_CANCEL:
				// A cancelled WAP page still checks the order. Because mCurrentPay holds the WAP
				// code, that check makes a single request.
				CheckOrderSignTask checkSignTask = new CheckOrderSignTask();
				checkSignTask.execute();
				break;

			case ALIPAY_WAP_FAIL:
				Toast.makeText(this, R.string.payresult_fail,
						Toast.LENGTH_SHORT).show();

				break;
			}

		}
	}

	/**
	 * Passes the success flag, the order id and the whole order to PayResultActivity, then closes
	 * this screen.
	 */
	private void startResultActivity(boolean isPaySuccess) {
		Intent intent = new Intent(this, PayResultActivity.class);
		intent.putExtra("com.talderex.moive.payresult", isPaySuccess);
		intent.putExtra("com.talderex.movie.ticket.Order.id", mOrder.id);
		intent.putExtra("com.talderex.movie.ticket.Order", mOrder);

		startActivity(intent);
		finish();
	}

	/*
	 * 启动支付宝控件
	 */
	private void startAlipayComponent() {
		// Secure payment is used when allowed and isMobile_spExist reports the component;
		// otherwise WAP is used if allowed; otherwise an error dialog is shown.
		if (isAlipaySec && mAlipayHelper.isMobile_spExist()) {
			AlipaySignTask singTask = new AlipaySignTask();
			singTask.execute();
		} else if (isAlipayWap) {
			startAlipayWap();
		} else {
			releaseDialog();
			mDialog = new AlertDialog.Builder(PaymentActivity.this)
					.setMessage(R.string.error_no_alipay_security)
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).create();
			mDialog.show();
		}
	}

	/*
	 * 启动支付宝网页支付
	 */
	private void startAlipayWap() {
		AlipayWapSignTask task = new AlipayWapSignTask();
		task.execute();
	}

	/**
	 * Shown when status checks stay unpaid or hit an IOException. Retry starts a new
	 * CheckOrderSignTask and adds it to the inherited mTaskList; the other button opens
	 * TicketsActivity with option -1.
	 */
	private void showTicketsOrRetry() {
		releaseDialog();
		mDialog = new AlertDialog.Builder(this)
				.setTitle(R.string.error)
				.setMessage(R.string.error_check_order_network)
				.setPositiveButton(R.string.retry,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								CheckOrderSignTask checkOrderTask = new CheckOrderSignTask();
								checkOrderTask.execute();
								mTaskList.add(checkOrderTask);

								dialog.dismiss();
							}
						})
				.setNegativeButton(R.string.go_my_tickets,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Intent intent = new Intent();
								intent.setClass(PaymentActivity.this,
										TicketsActivity.class);
								intent.putExtra("option", -1);
								startActivity(intent);
							}
						}).create();
		mDialog.show();
	}

	private void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void releaseDialog() {
		// Dismisses only while the dialog is showing and the activity is not finishing, but always
		// clears the reference so callers can assign a new dialog.
		if (mDialog != null && mDialog.isShowing() && !this.isFinishing()) {
			mDialog.dismiss();
		}
		mDialog = null;
	}

	private void createDialog(final String text) {
		releaseDialog();
		Bundle bundle = new Bundle();
		bundle.putString("msg", text);
		// The progress dialog comes from BaseActivity.createDialog with kind 2 and the text under
		// "msg", replacing whatever mDialog held.
		mDialog = BaseActivity
				.createDialog(
						2, bundle, this);
		mDialog.show();
	}

	/**
	 * Runs on the main thread. It handles message 1 with the secure-pay result string (1 is the
	 * what value passed to MobileSecurePayer.pay), 401 when status checks ran out, and 400
	 * carrying an exception from a background task.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			NLog.d(TAG, "msg.what=" + msg.what);
			switch (msg.what) {
			case 1:
				String strRet = (String) msg.obj;
				// A result that is null, empty or lacks "memo=" counts as a failure before any
				// parsing.
				if (strRet == null || strRet.equals("")
						|| !strRet.contains("memo=")) {
					Toast.makeText(PaymentActivity.this, R.string.pay_fail,
							1500).show();
					return;
				}

				String resultStatus = "";
				String memo = "";
				String strStatus = "resultStatus=";
				String strMemo = "memo=";

				// 获取支付状态
				int posStatus = strRet.indexOf(strStatus) + strStatus.length()
						+ 1;
				int posStatusEnd = strRet.indexOf(strMemo) - 2;
				resultStatus = strRet.substring(posStatus, posStatusEnd);

				// 获取支付信息
				int posMemo = strRet.indexOf(strMemo);
				posMemo += strMemo.length();
				int posMemoEnd = strRet.indexOf(";result=");
				memo = strRet.substring(posMemo, posMemoEnd);

				// For status 4000 the toast shows the memo with braces removed, or pay_fail when
				// the memo is empty.
				if (resultStatus.equals("4000")) {
					String m = getResources().getString(R.string.pay_fail);
					if (!memo.equals("")) {
						m = memo;
					}
					m = m.replaceAll("\\{|\\}", "");
					Toast.makeText(PaymentActivity.this, m, 1500).show();
				}

				NLog.d(TAG, "apipay_status:" + resultStatus);
				// Only status 9000 starts the order status check; every status ends with Cancel
				// shown.
				if (resultStatus.equals("9000")) {
					CheckOrderSignTask checkOrderSignTask = new CheckOrderSignTask();
					checkOrderSignTask.execute();
				}

				showCancelBtn();
				break;

			case 401: {
				showTicketsOrRetry();
			}
				break;

			case 400: {
				Exception e = (Exception) msg.obj;
				String error = ErrorUtils.getExceptionMessage(e,
						PaymentActivity.this);
				NLog.d(TAG, "error=" + error);

				// Also dismisses the progress dialog opened by the task that failed.
				releaseDialog();

				if (e instanceof ApiError) {
					ApiError ae = (ApiError) e;
					// BaseActivity.handleApiError gets the first chance; only codes it does not
					// handle reach the cases below.
					if (!handleApiError(ae, PaymentActivity.this)) {
						boolean isShowDialog = false;
						switch (ae.code) {
						// Codes 3150–3152 show an expired-order dialog. In payment mode OK returns
						// to CinemaScheduleActivity with FLAG_ACTIVITY_CLEAR_TOP; otherwise OK
						// closes this screen.
						case 3150:
						case 3151:
						case 3152:
							error = getString(R.string.error_order_is_expired);
							isShowDialog = true;
							mDialog = new AlertDialog.Builder(
									PaymentActivity.this)
									.setTitle(R.string.order_has_expired)
									.setMessage(error)
									.setPositiveButton(R.string.sure,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();

													if (mMode == KEY_TYPE_PAYMENT) {
														Intent intent = new Intent();
														intent.setClass(
																PaymentActivity.this,
																CinemaScheduleActivity.class);
														intent.putExtra(
																"cinema_title",
																mOrder.schedule.site.title);
														intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
														intent.putExtra(
																"cinema",
																mOrder.schedule.site);
														intent.putExtra(
																"movie_title",
																mOrder.schedule.subject.title);
														startActivity(intent);
													} else {
														finish();
													}

												}
											}).create();
							mDialog.show();
							break;
						default:
							break;
						}

						// Codes 3201–3206 show the server message. OK then drops the chosen coupon
						// and rebuilds the rows, so the next payment is sent without it.
						if (ae.code >= 3201 && ae.code <= 3206) {
							isShowDialog = true;
							mDialog = new AlertDialog.Builder(
									PaymentActivity.this)
									.setTitle(R.string.error_title)
									.setMessage(error)
									.setPositiveButton(R.string.sure,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
													mSelectCoupon = null;
													buildTicketView(mOrder,
															mTicketLay);
												}
											}).create();
							mDialog.show();
						}

						// Any other API code falls back to a toast.
						if (!isShowDialog) {
							Toast.makeText(PaymentActivity.this, error,
									Toast.LENGTH_SHORT).show();
						}
					}
				} else if (e instanceof IOException) {
					// IO failures offer a retry of the status check or the tickets list.
					showTicketsOrRetry();
				} else {
					Toast.makeText(PaymentActivity.this, error,
							Toast.LENGTH_SHORT).show();
				}
			}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}

	};

	private void showCancelBtn() {
		mBtnCancel.setVisibility(View.VISIBLE);
	}

	/*
	 * 银联支付任务
	 */
	private class UnionpayTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			try {
				String couponId = null;
				if (mSelectCoupon != null) {
					couponId = mSelectCoupon.id;
				}

				// Fetches the UnionPay order XML for this order and coupon. On failure the
				// exception goes to mHandler as 400, and the null result skips the launch below.
				String ret = mProvider.getUnionpay(mOrder.id, couponId);
				return ret;
			} catch (Exception e) {
				e.printStackTrace();

				Message msg = new Message();
				msg.what = 400;
				msg.obj = e;
				mHandler.sendMessage(msg);
				return null;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createDialog(getString(R.string.submiting));
		}

		@Override
		protected void onPostExecute(String xml) {
			super.onPostExecute(xml);
			if (xml != null) {
				// Once payment data exists the coupon is locked: the flag keeps later rebuilds
				// from attaching the picker, and the current row is disabled.
				mOrder.canUpdateCouponEntry = false;
				mCouponView.setEnabled(false);

				NLog.d(TAG, xml);

				releaseDialog();

				try {
					// Gives UnionPay this app's package name and initialises UPOMP, then starts
					// the plugin through the intent action with the XML as the "xml" extra.
					Utils.setPackageName(PaymentActivity.this
							.getPackageName());
					UPOMP.init();
					Intent intent = new Intent(
							"com.unionpay.upomp.bypay.paymain.douban.movie");
					intent.putExtra("xml", xml);
					NLog.d(TAG, "XML:" + xml);

					// Set before launching so that CheckOrderSignTask, started from
					// onActivityResult, sees the UnionPay code and polls repeatedly.
					mCurrentPay = PaymentActivity.REQUESTCODE_UNIONPAY;

					startActivityForResult(intent, REQUESTCODE_UNIONPAY);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PaymentActivity.this, e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}

			}

			// Cancel is shown whether or not the plugin was launched.
			showCancelBtn();
		}
	}

	/*
	 * 快捷支付签名获取任务
	 */
	private class AlipaySignTask extends AsyncTask<Void, Void, AlipaySign> {

		@Override
		protected AlipaySign doInBackground(Void... params) {

			try {
				String couponId = null;
				if (mSelectCoupon != null) {
					couponId = mSelectCoupon.id;
				}
				// A null couponId sends the request without a coupon. Exceptions are reported as
				// message 400 and return null.
				return mProvider.getAlipaySign(mOrder.id, couponId);
			} catch (Exception e) {
				e.printStackTrace();

				Message msg = new Message();
				msg.what = 400;
				msg.obj = e;
				mHandler.sendMessage(msg);
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createDialog(getString(R.string.paying));
		}

		@Override
		protected void onPostExecute(AlipaySign s) {
			super.onPostExecute(s);
			// A null signature means the failure was already reported through mHandler.
			if (s != null) {
				mOrder.canUpdateCouponEntry = false;
				mCouponView.setEnabled(false);
				releaseDialog();
				String orderInfo = buildOrderInfo(s);
				NLog.d(TAG, s.toString());
				MobileSecurePayer apipay = new MobileSecurePayer();
				// The payment outcome comes back asynchronously to mHandler case 1.
				apipay.pay(orderInfo, mHandler, 1,
						PaymentActivity.this);
				// Recorded after pay is called, so a later CheckOrderSignTask polls repeatedly for
				// secure payment.
				mCurrentPay = REQUESTCODE_ALIPAY_SEC;
			}
		}

		/**
		 * Replaces s.sign with its UTF-8 URL encoding, then joins the fields as key="value" pairs
		 * separated by &, in the order below with no trailing &, for example
		 * partner="…"&seller="…"&…&sign_type="…".
		 */
		private String buildOrderInfo(AlipaySign s) {

			/**
			 * 把签名后的字符串进行URL编码
			 */
			try {
				s.sign = URLEncoder.encode(s.sign, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			StringBuilder order = new StringBuilder();
			order.append("partner=\"").append(s.partner).append("\"&");
			order.append("seller=\"").append(s.seller).append("\"&");
			order.append("out_trade_no=\"").append(s.out_trade_no).append(
					"\"&");
			order.append("subject=\"").append(s.subject).append("\"&");
			order.append("body=\"").append(s.body).append("\"&");
			order.append("total_fee=\"").append(s.total_fee).append("\"&");
			order.append("notify_url=\"").append(s.notify_url).append("\"&");
			order.append("sign=\"").append(s.sign).append("\"&");
			order.append("sign_type=\"").append(s.sign_type).append("\"");

			NLog.d(TAG, "alipay_order:" + order);

			return order.toString();
		}

	}

	/*
	 * 获取支付宝WAP支付链接
	 */
	private class AlipayWapSignTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... voids) {
			try {
				String couponId = null;
				if (mSelectCoupon != null) {
					couponId = mSelectCoupon.id;
				}
				// Fetches the WAP payment URL for this order and coupon. Exceptions are reported
				// as message 400 and return null.
				return mProvider.getAlipayWapUrl(mOrder.id, couponId);
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 400;
				msg.obj = e;
				mHandler.sendMessage(msg);
				return null;
			}
		}

		@Override
		protected void onPreExecute() {
			createDialog(getString(R.string.now_loading));
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String url) {
			Intent intent = new Intent();

			NLog.d(TAG, "url:" + url);
			// Only a non-empty URL locks the coupon and opens AlipayWapActivity with it as
			// "web_url".
			if (url != null && !url.equals("")) {
				mOrder.canUpdateCouponEntry = false;
				mCouponView.setEnabled(false);
				releaseDialog();
				intent.setClass(PaymentActivity.this, AlipayWapActivity.class);
				intent.putExtra("web_url", url);
				startActivityForResult(intent,
						REQUESTCODE_ALIPAY_WAP);

				// Marks WAP as the current flow, so CheckOrderSignTask makes only one request for
				// it.
				mCurrentPay = REQUESTCODE_ALIPAY_WAP;
			}
		}
	}

	private class CheckOrderSignTask extends AsyncTask<Void, Void, Order> {

		/**
		 * The dialog this task opened. onPostExecute dismisses it only if nothing has replaced
		 * mDialog in the meantime.
		 */
		private Dialog mProgressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createDialog(getString(R.string.checking_pay_status));
			mProgressDialog = mDialog;
		}

		@Override
		protected Order doInBackground(Void... params) {
			// Makes up to three attempts, each after a 1500 ms sleep. continue jumps to the while
			// test, and break ends the loop once the third attempt has reported to mHandler.
			int retry = 0;
			int time = 3;
			do {
				retry++;
				try {
					NLog.d(TAG, "正在检查订单状态 次数:" + retry);
					Thread.sleep(1500);
					Order o = mProvider.getOrderInfo(mOrder.id);

					NLog.d(TAG, o == null ? "o==null" : o.toString());

					// Returns at once when no order came back, when the last flow was neither
					// UnionPay nor secure Alipay, or when the status has left ORDER_READY_TO_PAY.
					// Only a still-unpaid UnionPay or secure Alipay order is requested again.
					if (o == null
							|| (mCurrentPay != REQUESTCODE_UNIONPAY && mCurrentPay != REQUESTCODE_ALIPAY_SEC)
							|| !o.status
									.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
						return o;
					} else {
						NLog.d(TAG, "ORDER_READY_TO_PAY");
						// After the third unpaid result, message 401 offers retry or tickets, and
						// the task returns null.
						if (retry == time) {
							Message msg = mHandler.obtainMessage();
							msg.what = 401;
							mHandler.sendMessage(msg);
						} else {
							continue;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions are retried the same way. The third one is sent to mHandler as
					// 400.
					if (retry == time) {
						Message msg = mHandler.obtainMessage();
						msg.what = 400;
						msg.obj = e;
						mHandler.sendMessage(msg);
					} else {
						continue;
					}
				}
				break;
			} while (retry <= time);
			return null;
		}

		@Override
		protected void onPostExecute(Order order) {
			NLog.d(TAG, "CheckOrderSignTask---->onPostExecute");

			// A 401 or 400 message posted before returning may already have put its own dialog in
			// mDialog, and that dialog must stay on screen.
			if (mDialog == mProgressDialog) {
				releaseDialog();
			}
			if (order != null) {
				NLog.d(TAG, "order=" + order.toString());

				// The fetched order replaces mOrder, so the countdown and later requests use the
				// new status and expiry.
				mOrder = order;
				// Still unpaid: tell the user and pass the order to SystemUtils.setTimeDiff. The
				// two expired-refund statuses open the failure result, and any other status opens
				// the success result.
				if (order.status.equalsIgnoreCase("ORDER_READY_TO_PAY")) {
					Toast toast = Toast.makeText(PaymentActivity.this,
							getString(R.string.ready_to_pay), Toast.LENGTH_LONG);
					toast.show();

					SystemUtils.setTimeDiff(order, mProvider);

				} else if (order.status
						.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")
						|| order.status
								.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")) {
					startResultActivity(false);
				} else {
					startResultActivity(true);
				}
			} else {
				// Null also follows a 401 or 400 report, so this toast shows alongside that
				// report.
				NLog.d(TAG, "order==null");
				Toast.makeText(PaymentActivity.this, R.string.order_error,
						Toast.LENGTH_LONG).show();
			}
		}
	}

	private class MobileTask extends AsyncTask<String, Void, Order> {
		/**
		 * Kept apart from mDialog, so showing or dismissing it does not affect the shared dialog
		 * field.
		 */
		private ProgressDialog progressDialog;

		@Override
		protected Order doInBackground(String... params) {
			Order o = null;
			if (params.length > 0) {
				try {
					// Sends the new number. Failures go to ErrorUtils.handleException and leave
					// null, so the rows stay unchanged.
					o = mProvider.updateOrderPhone(mOrder.id, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
					ErrorUtils.handleException(e,
							PaymentActivity.this, 1);
				}
			}
			return o;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
			progressDialog = new ProgressDialog(PaymentActivity.this);
			progressDialog.setMessage(getString(R.string.submiting));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected void onPostExecute(Order result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (result != null) {
				// The returned order becomes the source for the phone row and all later requests.
				mOrder = result;
				mPhone = mOrder.phone;
				buildTicketView(mOrder, mTicketLay);
			}
		}
	}

	private class CancelTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * Whether to close the screen after the request; both callers in this class pass true.
		 */
		private boolean isFinish;

		private CancelTask(boolean isFinish) {
			this.isFinish = isFinish;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				NLog.d(TAG, "do in background");
				mProvider.cancelOrder(mOrder.id);
				return true;
			} catch (ApiError e) {
				e.printStackTrace();
				/*
				 * 如果描述订单超时就可以取消就相当于订单成功取消了
				 */
				if (e.code == 3150 || e.code == 3151 || e.code == 3152
						|| e.code == 4000) {
					return true;
				}

				// Other API errors and IO errors are reported through ErrorUtils and count as not
				// cancelled.
				ErrorUtils.handleException(e,
						PaymentActivity.this, 1);

			} catch (IOException e) {
				e.printStackTrace();
				ErrorUtils.handleException(e,
						PaymentActivity.this, 1);
			}
			return false;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createDialog(getString(R.string.submiting));
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			releaseDialog();
			// With isFinish set, the screen closes with RESULT_OK even when cancelling failed; the
			// success toast appears only when the result is true.
			if (isFinish) {
				setResult(Activity.RESULT_OK);
				finish();
			}
			if (result == true) {
				Toast.makeText(PaymentActivity.this, R.string.result_ok,
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
