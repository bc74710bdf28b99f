/*
 * Runs the payment screen for a group-buy deal, either as a new purchase or to pay an existing
 * order, using Alipay or WeChat Pay. A tap on a pay button checks the quantity and phone fields.
 * If no order exists yet, it creates one first, then fetches a server-side payment signature and
 * hands it to the payment SDK. Alipay results come back through the main-thread Handler and WeChat
 * results through onResume; both then query the order's status to decide whether to open the
 * success screen or finish. mTuanOrder, mDialog and tenpayIng are shared by the async tasks and
 * change as this flow moves forward.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.talderex.model.Session;
import com.talderex.model.in.movie.AlipaySign;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.Tenpay;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.MyTuanActivity;
import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.data.model.TuanUser;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.share.WeixinHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;

public class TuanPayFragment extends BaseFragment {

    private final static String TAG = TuanPayFragment.class.getName();

    private final static int REQUESTCODE_ALIPAY_SEC = 308;

    /**
     * Chooses how CheckOrderSignTask reacts: with PAY_TYPE_SEC, a failure shows the issue-failure
     * dialog and a still-pending order is queried again; with PAY_TYPE_WAP, a failure only shows a
     * toast.
     */
    private static final int PAY_TYPE_WAP = 0;
    private static final int PAY_TYPE_SEC = 1;


    private Button mBtnPay;
    private Button mCancel;
    private Button mBtnTenpay;

    private EditText mEtPhone;
    private EditText mEtCount;
    private TextView mTvTuanTitle;
    private TextView mTvTuanValidity;
    private TextView mTvCinema;

    /**
     * mTuanOrder stays null until an order exists. It comes from the arguments or is set by the
     * create, check and cancel tasks, and a non-null value makes the pay buttons reuse that order
     * instead of creating another.
     */
    private TuanDeal mTuanDeal;
    private TuanOrder mTuanOrder;
    private Cinema mCinema;
    /**
     * Only one progress dialog is tracked at a time, so showProgress always dismisses the previous
     * one before showing a new one.
     */
    private Dialog mDialog;

    /**
     * These hold the values read from the form on the last pay tap, and the order-creation tasks
     * use them.
     */
    private int mBuyCount = 1;
    private String mPhoneNum = "";

    /**
     * Set once a WeChat pay request has been sent; while it is set, every onResume queries the
     * order status, because the WeChat result is not delivered to this fragment directly.
     */
    private boolean tenpayIng = false;

    /**
     * Created without a Looper, so it uses the Looper of the thread that constructs the fragment;
     * the Alipay worker threads post here so that toasts and tasks start on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            NLog.d(TAG, "msg.what=" + msg.what);
            switch (msg.what) {
                case 1:// 支付宝支付结果
                    String strRet = (String) msg.obj;
                    if (strRet != null && !strRet.equals("")) {
                        NLog.d(TAG, "Alipay returnStr:" + strRet);
                        // Example: "resultStatus={9000};memo={};result={...}" splits on ";" into
                        // segments, and the first digit run in "resultStatus={9000}" gives "9000";
                        // with no such segment the code stays "9999" and falls to the generic
                        // failure text.
                        String[] strRets = strRet.split(";");
                        String apiPayStatus = "9999";
                        if (strRets.length > 0) {
                            for (String segment : strRets) {
                                if (segment.contains("resultStatus=")) {
                                    //从字符串里面获得字符串数
                                    Pattern p = Pattern.compile("\\d+");
                                    Matcher m = p.matcher(segment);
                                    if (m.find()) {
                                        apiPayStatus = m.group();
                                    }
                                    break;
                                }
                            }
                        }

                        NLog.d(TAG, "apipay_status:" + apiPayStatus);
                        // Only 9000 counts as paid here, and even then the order is queried on the
                        // server before the success screen opens.
                        if (apiPayStatus.equals("9000")) {
                            Toast.makeText(getActivity(), R.string.pay_success, Toast.LENGTH_LONG).show();
                            checkOrderStatus();
                        } else {
                            Toast.makeText(getActivity(), getAlipayError(Integer.parseInt(apiPayStatus)), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.pay_fail, Toast.LENGTH_LONG).show();
                    }
                    break;
                case 2: //支付宝安全支付
                    // The account-check thread puts the check result in obj and the numeric order
                    // id in arg1.
                    boolean check_status = (Boolean) msg.obj;
                    if (check_status) {
                        String tuanOrderId = String.valueOf(msg.arg1);
                        //开始Alipay签名的请求
                        AlipaySignTask alipaySignTask = new AlipaySignTask(getActivity(), tuanOrderId);
                        alipaySignTask.execute();
                    } else {
                        Toast.makeText(getActivity(), R.string.error_no_alipay_security, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An existing order takes priority and supplies its own deal; only a new purchase reads a
        // deal and a cinema from the arguments.
        mTuanOrder = getArguments().getParcelable("key_tuan_order");
        if (mTuanOrder != null) {
            mTuanDeal = mTuanOrder.deal;
        } else {
            mTuanDeal = (TuanDeal) getArguments().getParcelable("key_tuan_deal");
            mCinema = (Cinema) getArguments().getParcelable("cinema");
        }

        // Without a deal nothing can be shown, so the activity closes and onViewCreated returns
        // early.
        if (mTuanDeal == null) getActivity().finish();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_tuan_pay, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mTuanDeal == null) return;
        mBtnPay = (Button) view.findViewById(R.id.btn_submit);
        mBtnTenpay = (Button) view.findViewById(R.id.btn_tenpay);
        mCancel = (Button) view.findViewById(R.id.btn_cancel_order);
        mEtPhone = (EditText) view.findViewById(R.id.et_tuan_phone);
        mEtCount = (EditText) view.findViewById(R.id.et_tuan_count);
        mTvTuanTitle = (TextView) view.findViewById(R.id.tv_tuan_title_val);
        mTvTuanValidity = (TextView) view.findViewById(R.id.tv_tuan_validity_val);
        mTvCinema = (TextView) view.findViewById(R.id.tv_tuan_cinema_val);

        //设置各个onclicker....
        mBtnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtCount.setError(null);
                mEtPhone.setError(null);

                String strBuyCount = mEtCount.getText().toString();
                // An empty count becomes 0 and so fails the minimum check when the minimum is 1 or
                // more. Example: with limits 1 to 5, an entry of "7" shows the too-much error and
                // no payment starts.
                mBuyCount = TextUtils.isEmpty(strBuyCount) ? 0 : Integer.valueOf(strBuyCount);
                mPhoneNum = mEtPhone.getText().toString();
                if (mBuyCount < mTuanDeal.singleOrderLimitMin) {
                    mEtCount.setError(getString(R.string.error_tuan_count_too_little, mTuanDeal.singleOrderLimitMin));
                } else if (mBuyCount > mTuanDeal.singleOrderLimitMax) {
                    mEtCount.setError(getString(R.string.error_tuan_count_too_much, mTuanDeal.singleOrderLimitMax));
                } else if (TextUtils.isEmpty(mPhoneNum)) {
                    mEtPhone.setError(getString(R.string.error_mobile_phone));
                } else {
                    startPay();
                }
            }
        });


        //设置微信支付
        mBtnTenpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtCount.setError(null);
                mEtPhone.setError(null);

                String strBuyCount = mEtCount.getText().toString();
                mBuyCount = TextUtils.isEmpty(strBuyCount) ? 0 : Integer.valueOf(strBuyCount);
                mPhoneNum = mEtPhone.getText().toString();
                if (mBuyCount < mTuanDeal.singleOrderLimitMin) {
                    mEtCount.setError(getString(R.string.error_tuan_count_too_little, mTuanDeal.singleOrderLimitMin));
                } else if (mBuyCount > mTuanDeal.singleOrderLimitMax) {
                    mEtCount.setError(getString(R.string.error_tuan_count_too_much, mTuanDeal.singleOrderLimitMax));
                } else if (TextUtils.isEmpty(mPhoneNum)) {
                    mEtPhone.setError(getString(R.string.error_mobile_phone));
                } else {
                    // Reusing an existing order skips order creation; otherwise
                    // TuanTenpayOrderTask creates the order and then starts WeChat Pay.
                    if (mTuanOrder != null) {
                        startTenpay(mTuanOrder.id);
                    } else {
                        startTenpay();
                    }
                }
            }
        });

        //判断当前手机是否安装了微信
        if (WeixinHelper.getWXApi(getActivity()).isWXAppInstalled()
                && WeixinHelper.getWXApi(getActivity()).getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            mBtnTenpay.setVisibility(View.VISIBLE);
        } else {
            mBtnTenpay.setVisibility(View.GONE);
        }


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cancel button only acts once an order exists; init hides it for new
                // purchases.
                if (mTuanOrder != null) {
                    CancelTuanOrderTask task = new CancelTuanOrderTask(getActivity(), mTuanOrder.id);
                    task.smartExecute();
                    addTask(task);
                }
            }
        });

        //如果没有登录，startLogin(), 否则init();
        Session s = getProvider().getLoginedUser();
        // A missing session or an empty access token starts login; the login case in
        // onActivityResult then calls init on success.
        if (s == null || s.accessToken.equals("")) {
            startLogin();
        } else {
            init();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from WeChat after a pay request triggers a status query.
        if (tenpayIng) {
            checkOrderStatus();
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    //初始化订单数据, 设置手机号
    private void init() {
        // A new purchase starts at the deal's minimum quantity. An existing order keeps its
        // quantity and phone and locks both fields, because the order is already placed.
        if (mTuanOrder == null) {
            mCancel.setVisibility(View.GONE);
            mBuyCount = mTuanDeal.singleOrderLimitMin;
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mBuyCount = mTuanOrder.quantity;
            mEtCount.setEnabled(false);
            mEtPhone.setEnabled(false);
        }
        mEtCount.setText(String.valueOf(mBuyCount));

        getTuanUserPhone();
        showTuanDealInfo();
    }

    //团购默认手机号
    private void getTuanUserPhone() {
        // An existing order already carries its phone number; otherwise the user's default phone
        // number is fetched from the server.
        if (mTuanOrder != null) {
            mEtPhone.setText(mTuanOrder.phone);
        } else {
            TuanUserTask task = new TuanUserTask(getActivity());
            task.smartExecute();
            addTask(task);
        }
    }

    //显示团购信息
    private void showTuanDealInfo() {
        String title;
        String validity;
        String cinemaName;
        // An existing order shows its own service dates and site name. A new purchase uses the
        // deal's dates and mCinema's title, so the "cinema" argument must be present in that case.
        if (mTuanOrder != null) {
            title = mTuanOrder.deal.shortTitle;
            validity = getString(R.string.tuan_validity_date_val, formatDate(mTuanOrder.serviceStartAt), formatDate(mTuanOrder.serviceStopAt));
            cinemaName = mTuanOrder.siteName;
        } else {
            title = mTuanDeal.shortTitle;
            validity = getString(R.string.tuan_validity_date_val, formatDate(mTuanDeal.serviceStartAt), formatDate(mTuanDeal.serviceStopAt));

            cinemaName = mCinema.title;
        }

        mTvTuanTitle.setText(title);
        mTvTuanValidity.setText(validity);
        mTvCinema.setText(cinemaName);
    }

    /**
     * Keeps the first ten characters, the date part, so the input must be at least ten characters
     * long.
     */
    private String formatDate(String date) {
        return date.substring(0, 10); //yyyy-MM-dd
    }

    //开始支付宝支付
    private void startPay() {
        // Pays an existing order directly; otherwise TuanOrderTask creates the order and starts
        // Alipay when it succeeds.
        if (mTuanOrder != null) {
            startAlipayComponent(mTuanOrder.id);
        } else {
            startOrder();
        }
    }

    //生成团购订单
    private void startOrder() {
        TuanOrderTask orderTask = new TuanOrderTask(getActivity(), mTuanDeal.id, mPhoneNum, mBuyCount, mCinema.id);
        orderTask.smartExecute();
        addTask(orderTask);
    }

    //开始支付宝客户端的安全支付, 先检查支付宝账户, 再请求支付签名
    private void startAlipayComponent(final String tuanOrderId) {
        // PayTask calls are made on a separate thread and the result comes back through mHandler.
        // The order id must be a decimal string that fits an int, since it travels in msg.arg1 and
        // is turned back into a string there.
        Runnable checkRunnable = new Runnable() {

            @Override
            public void run() {
                //构造PayTask对象
                PayTask payTask = new PayTask(getActivity());
                //返回check操作的结果
                boolean status = payTask.checkAccountIfExist();
                Message msg = new Message();
                msg.what = 2;
                msg.obj = status;
                msg.arg1 = Integer.valueOf(tuanOrderId);
                mHandler.sendMessage(msg);
            }
        };

        //开始线程
        Thread checkThread = new Thread(checkRunnable);
        checkThread.start();
    }

    /**
     * Fetches the WeChat Pay signature for an existing order and sends the pay request.
     */
    private void startTenpay(String tuanOrderId) {
        TenpayTask tenpayTask = new TenpayTask(getActivity(), tuanOrderId);
        tenpayTask.smartExecute();
        addTask(tenpayTask);
    }

    /**
     * Creates a new order from the form values, and TuanTenpayOrderTask then starts WeChat Pay for
     * it.
     */
    private void startTenpay() {
        TuanTenpayOrderTask tuanTenpayOrderTask = new TuanTenpayOrderTask(getActivity(), mTuanDeal.id, mPhoneNum, mBuyCount, mCinema.id);
        tuanTenpayOrderTask.smartExecute();
        addTask(tuanTenpayOrderTask);
    }

    //关闭正在显示的dialog
    private void releaseDialog() {
        // Clearing the field even when the dialog is not showing lets the next showProgress start
        // with an empty slot.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
        mDialog = null;
    }

    //打开一个进度dialog
    private void showProgress(String msg) {
        releaseDialog();
        mDialog = new ProgressDialog(getActivity());
        ((ProgressDialog) mDialog).setMessage(msg);
        // The dialog cannot be cancelled, so it stays up until the running task's success or
        // failure handler calls releaseDialog.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101: // 登录
                // Any result other than OK from login closes the screen, because payment needs a
                // logged-in user.
                if (resultCode == Activity.RESULT_OK) {
                    init();
                } else {
                    getActivity().finish();
                }
                break;
        }
    }


    //创建订单, 成功后开始支付宝支付
    private class TuanOrderTask extends BaseAsyncTask<Void, Void, TuanOrder> {

        /**
         * The deal, phone, quantity and site values are captured when the task is built, so later
         * edits to the form do not change the order that is sent.
         */
        private String tuanDealId;
        private String phone;
        private int quantity;
        private String siteId;

        public TuanOrderTask(Activity activity, String tuanDealId, String phone, int quantity, String siteId) {
            super(activity);
            this.tuanDealId = tuanDealId;
            this.phone = phone;
            this.quantity = quantity;
            this.siteId = siteId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.submiting));
            // The fields are locked while the order is being created and unlocked again only on
            // failure, so the values shown match the order that gets placed.
            mEtPhone.setEnabled(false);
            mEtCount.setEnabled(false);
        }

        @Override
        protected TuanOrder onExecute(Void... voids) throws Exception {
            return getProvider().createTuanOrder(tuanDealId, phone, quantity, siteId);
        }

        @Override
        protected void onPostExecuteSuccess(TuanOrder tuanOrder) {
            super.onPostExecuteSuccess(tuanOrder);
            releaseDialog();
            // Storing the order means a later tap on either pay button reuses it instead of
            // creating a duplicate, and it lets the user cancel it.
            mTuanOrder = tuanOrder;
            mCancel.setVisibility(View.VISIBLE);
            startAlipayComponent(tuanOrder.id);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            mEtCount.setEnabled(true);
            mEtPhone.setEnabled(true);
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same order creation as TuanOrderTask, but on success it goes on to WeChat Pay instead of
     * Alipay.
     */
    private class TuanTenpayOrderTask extends BaseAsyncTask<Void, Void, TuanOrder> {
        private String tuanDealId;
        private String phone;
        private int quantity;
        private String siteId;

        public TuanTenpayOrderTask(Activity activity, String tuanDealId, String phone, int quantity, String siteId) {
            super(activity);
            this.tuanDealId = tuanDealId;
            this.phone = phone;
            this.quantity = quantity;
            this.siteId = siteId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.submiting));
            mEtPhone.setEnabled(false);
            mEtCount.setEnabled(false);
        }

        @Override
        protected TuanOrder onExecute(Void... voids) throws Exception {
            return getProvider().createTuanOrder(tuanDealId, phone, quantity, siteId);
        }

        @Override
        protected void onPostExecuteSuccess(TuanOrder tuanOrder) {
            super.onPostExecuteSuccess(tuanOrder);
            releaseDialog();
            mTuanOrder = tuanOrder;
            mCancel.setVisibility(View.VISIBLE);
            startTenpay(tuanOrder.id);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            mEtCount.setEnabled(true);
            mEtPhone.setEnabled(true);
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }
    }



    private class AlipaySignTask extends BaseAsyncTask<Void, Void, AlipaySign> {
        private String tuanOrderId;

        public AlipaySignTask(Activity activity, String tuanOrderId) {
            super(activity);
            this.tuanOrderId = tuanOrderId;
        }

        @Override
        protected AlipaySign onExecute(Void... params) throws Exception {
            return getProvider().getTuanOrderAlipaySign(tuanOrderId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.paying));
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }

        /**
         * The server signature is turned into the Alipay order string, and pay() then runs on a
         * separate thread; its result string returns to mHandler as message 1.
         */
        @Override
        protected void onPostExecuteSuccess(AlipaySign s) {
            super.onPostExecuteSuccess(s);
            releaseDialog();

            // 1. 获取商品订单信息
            final String orderInfo = buildOrderInfo(s);
            NLog.d(TAG, s.toString());

            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask对象。
                    PayTask alipay = new PayTask(getActivity());
                    // 调用pay方法，启动支付流程，需要传入商户订单信息。
                    String result = alipay.pay(orderInfo);

                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };

            // 开启新线程执行支付请求
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

        /**
         * Replaces s.sign with its UTF-8 URL-encoded form; UTF-8 is a standard Java charset, so
         * the catch keeps the raw sign only if encoding throws. The string is key="value" pairs
         * joined by "&" in a fixed order with sign_type last and no trailing "&", for example
         * partner="P"&seller="S"&...&sign_type="T".
         */
        private String buildOrderInfo(AlipaySign s) {
            // 对签名进行URL编码
            try {
                s.sign = URLEncoder.encode(s.sign, "utf-8");
            } catch (UnsupportedEncodingException e) {
                NLog.e(TAG, e);
                e.printStackTrace();
            }

            StringBuilder orderInfo = new StringBuilder();

            // 配置参数
            orderInfo.append("partner=\"").append(s.partner).append("\"&");
            orderInfo.append("seller=\"").append(s.seller).append("\"&");
            orderInfo.append("out_trade_no=\"").append(s.out_trade_no).append("\"&");
            orderInfo.append("subject=\"").append(s.subject).append("\"&");
            orderInfo.append("body=\"").append(s.body).append("\"&");
            orderInfo.append("total_fee=\"").append(s.total_fee).append("\"&");
            orderInfo.append("notify_url=\"").append(s.notify_url).append("\"&");
            orderInfo.append("sign=\"").append(s.sign).append("\"&");
            orderInfo.append("sign_type=\"").append(s.sign_type).append("\"");

            NLog.d(TAG, "alipay_order:" + orderInfo);
            return orderInfo.toString();
        }
    }


    //查询订单状态
    private class CheckOrderSignTask extends BaseAsyncTask<Void, Void, TuanOrder> {

        private String tuanOrderId;
        private int payType;

        /**
         * payType picks the PAY_TYPE_WAP or PAY_TYPE_SEC reaction described on those constants.
         */
        public CheckOrderSignTask(Activity activity, String tuanOrderId, int payType) {
            super(activity);
            this.tuanOrderId = tuanOrderId;
            this.payType = payType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.tuan_order_check));
        }

        //执行operation,返回TuanOrder object
        @Override
        protected TuanOrder onExecute(Void... voids) throws Exception {
            return getProvider().getTuanOrder(tuanOrderId);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            if (payType == PAY_TYPE_SEC) {
                showIssuedFailDialog();
            } else {
                Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onPostExecuteSuccess(TuanOrder tuanOrder) {
            super.onPostExecuteSuccess(tuanOrder);
            releaseDialog();
            // The stored order is replaced by the server's copy, so finishWithResult and the
            // success screen carry the latest status.
            mTuanOrder = tuanOrder;
            NLog.d(TAG, "tuanstatus:" + tuanOrder.status);
            // ORDER_ISSUED_OK opens the success screen and ORDER_ISSUED_FAIL shows the failure
            // dialog. For any other status, PAY_TYPE_SEC queries again, while PAY_TYPE_WAP just
            // leaves the screen open.
            if ("ORDER_ISSUED_OK".equals(tuanOrder.status)) {
                bugOrderSuccess();
            } else if ("ORDER_ISSUED_FAIL".equals(tuanOrder.status)) {
                showIssuedFailDialog();
            } else if (payType == PAY_TYPE_SEC) {
                checkOrderStatus();
            }

        }

        //出票失败提示
        private void showIssuedFailDialog() {
            // The dialog's only button finishes the activity with the current order as its result.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getString(R.string.error_order_issued_fail));
            builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finishWithResult();
                }
            });
            builder.create().show();
        }

        /**
         * Opens MyTuanActivity with the order and a success marker, then closes this screen with
         * an OK result.
         */
        private void bugOrderSuccess() {
            Intent intent = new Intent(getActivity(), MyTuanActivity.class);
            intent.putExtra("key_tuan_order", mTuanOrder);
            intent.putExtra("key_tuan_status", "tuan_status_success");
            startActivity(intent);

            finishWithResult();
        }
    }

    //验证订单的正确性
    private void checkOrderStatus() {
        // Uses the current mTuanOrder, so it must only run after an order exists; both callers run
        // after a payment attempt on an order.
        CheckOrderSignTask checkOrderSignTask = new CheckOrderSignTask(getActivity(), mTuanOrder.id, PAY_TYPE_WAP);
        checkOrderSignTask.smartExecute();
        addTask(checkOrderSignTask);
    }

    //支付宝的错误代码
    private String getAlipayError(int status) {
        String message = "";
        switch (status) {
            case 4000:
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                    message = getString(R.string.pay_fail);
                } else {
                    message = getString(R.string.error_alipay_4000);
                }
                break;
            case 6001:
                message = getString(R.string.error_alipay_6001);
                break;
            case 6002:
                message = getString(R.string.error_alipay_6002);
                break;
            default:
                message = getString(R.string.pay_fail);
                break;
        }
        return message;
    }

    private class CancelTuanOrderTask extends BaseAsyncTask<Void, Void, TuanOrder> {

        private String tuanOrderId;

        public CancelTuanOrderTask(Activity activity, String tuanOrderId) {
            super(activity);
            this.tuanOrderId = tuanOrderId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.tuan_cancel_order));
        }

        @Override
        protected TuanOrder onExecute(Void... voids) throws Exception {
            return getProvider().cancelTuanOrder(tuanOrderId);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            Toast.makeText(getActivity(), getString(R.string.error_order_cancel_fail), Toast.LENGTH_SHORT).show();
        }

        /**
         * The returned order replaces the stored one, and the screen closes with an OK result
         * carrying it; on failure the screen stays open so the user can retry.
         */
        @Override
        protected void onPostExecuteSuccess(TuanOrder tuanOrder) {
            super.onPostExecuteSuccess(tuanOrder);
            releaseDialog();
            Toast.makeText(getActivity(), getString(R.string.order_is_cancelled), Toast.LENGTH_SHORT).show();

            mTuanOrder = tuanOrder;
            finishWithResult();
        }
    }

    private class TuanUserTask extends BaseAsyncTask<Void, Void, TuanUser> {

        public TuanUserTask(Activity activity) {
            super(activity);
        }

        /**
         * The phone field is locked and shows a loading hint until the user's default number
         * arrives; on failure it is unlocked with the normal hint so the number can be typed by
         * hand.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mEtPhone.setEnabled(false);
            mEtPhone.setHint(R.string.tuan_getting_phone);
        }

        @Override
        protected TuanUser onExecute(Void... voids) throws Exception {
            return getProvider().getTuanUser();
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            mEtPhone.setEnabled(true);
            mEtPhone.setHint(R.string.phone_number);
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecuteSuccess(TuanUser tuanUser) {
            super.onPostExecuteSuccess(tuanUser);
            mEtPhone.setEnabled(true);
            mEtPhone.setText(tuanUser.phone);
        }
    }

    /**
     * Hands the current order back to the calling activity with RESULT_OK before finishing, and
     * cancellation, success and issue failure all close the screen this way.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("key_tuan_order", mTuanOrder);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }


    //获取微信支付签名并调起微信支付
    private class TenpayTask extends BaseAsyncTask<Void, Void, Tenpay> {
        private String orderId;


        public TenpayTask(Activity activity, String orderId) {
            super(activity);
            this.orderId = orderId;
        }

        @Override
        protected Tenpay onExecute(Void... params) throws Exception {
            return getProvider().getTuanTenpaySign(orderId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress(getString(R.string.paying));
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            releaseDialog();
            Toast.makeText(getActivity(), ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecuteSuccess(Tenpay tenpay) {
            super.onPostExecuteSuccess(tenpay);
            releaseDialog();

            NLog.d(TAG, tenpay.toString());

            // Copies the server's prepay fields into the WeChat request, with the numeric
            // timestamp turned into a string as the request field expects.
            PayReq req = new PayReq();
            req.appId 			= "YOUR_WECHAT_APP_ID";
            req.partnerId		= tenpay.partnerid;
            req.prepayId		= tenpay.prepayid;
            req.nonceStr		= tenpay.noncestr;
            req.timeStamp		= String.valueOf(tenpay.timestamp);
            req.packageValue	= tenpay.packageString;
            req.sign			= tenpay.sign;

            WeixinHelper.getWXApi(getActivity()).sendReq(req);

            // The flag is set only after the request is sent, so a failed signature fetch does not
            // trigger status queries in onResume.
            tenpayIng = true;
        }
    }


}
