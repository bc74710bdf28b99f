/*
 * Shows a dialog with the ticket details of one movie order taken from the fragment arguments, or
 * an error view with a close button when no order was given. The order's status picks one of two
 * layouts: issued, issuing and refund statuses show verify codes and a resend button, and all
 * other statuses show a rebuy button that reopens the cinema list for the same movie. setupView
 * must bind the views before initView fills them with status-dependent texts. Resending a code
 * runs as a task, stores the send time per order id in shared preferences, and a Handler ticks
 * each second to lock the button for 300 seconds, resuming from the stored time when the dialog is
 * reopened.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.model.in.movie.Order;
import com.talderex.movie.BaseDialogFragment;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.R;
import com.talderex.movie.app.TicketCinemasActivity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.ViewUtils;
import com.talderex.movie.widget.ErrorView;

import java.util.ArrayList;
import java.util.List;

public class TicketDialogFragment extends BaseDialogFragment {
    /**
     * Besides identifying the class, TAG names the shared preferences file that holds the
     * per-order resend times.
     */
    private static final String TAG = TicketDialogFragment.class.getName();

    private LinearLayout mTicketLay;
    private TextView mTvUsage;
    private Button mBtnRebuy;
    private TextView mTvVerifyCode;
    private TextView mTvTitle;
    private LinearLayout mVerify;
    private Button mBtnResendVerifyCode;
    private ProgressBar mPb;
    /**
     * Set to true only when getContentView picks the failed layout; in that case the resend views
     * are never bound and no countdown is started.
     */
    private Boolean mIsTicketFail = false;
    /**
     * Read once in onCreate; a null value makes onCreateDialog show the error view, because every
     * helper below dereferences it.
     */
    private Order mOrder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument under this key leaves mOrder null.
        mOrder = getArguments().getParcelable("com.talderex.movie.ticket.Order");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog ad= new AlertDialog.Builder(getActivity()).create();  
        ad.setCanceledOnTouchOutside(true);
        if(mOrder != null){
            ad.setView(getContentView());
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(ad.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height =  WindowManager.LayoutParams.MATCH_PARENT;
            lp.verticalMargin = 100;
            lp.horizontalMargin = 100;
            lp.height = 200;
            ad.getWindow().setAttributes(lp);
        } else {
            ErrorView view = new ErrorView(getActivity());
            view.setErrorText(getString(R.string.error_load));
            // The error button's only action is closing the dialog.
            view.setOnErrorButtonClick(new ErrorView.CallBack() {

                @Override
                public void onClick() {
                    dismiss();
                }
            });
            view.getErrorButton().setText(getString(R.string.close));
            ad.setView(view);
        }
        ad.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return ad;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Countdown ticks are posted with delays, so removing them here stops the handler from
        // touching the resend button after the fragment is destroyed.
        mTimeHander.removeCallbacksAndMessages(null);
    }
    
    private View getContentView() {
        View view;
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Only these four statuses get the ticket layout; any other status, including an unknown
        // one, gets the failed layout.
        if(mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS") || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")||
                mOrder.status.equalsIgnoreCase("ORDER_REFUNDING") || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")){
            view = inflater.inflate(R.layout.act_ticket, null);
        }else{
            view = inflater.inflate(R.layout.act_ticket_failed, null);
            mIsTicketFail = true;
        }
        // setupView binds the fields that initView writes into, so these two calls must stay in
        // this order.
        setupView(view);
        initView();
        // Only the ticket layout has the resend button that the countdown changes.
        if(!mIsTicketFail){
            // The stored time is 0 when no code was resent for this order, and doCountDown then
            // schedules nothing.
            doCountDown(getResendVerifyCodeTime());
        }
        return view;
        
    }
    
    private void setupView(View view){
        mTicketLay = (LinearLayout) view.findViewById(R.id.result_ticket_lay);
        mTvUsage = (TextView) view.findViewById(R.id.tv_usage);
        // This repeats the test in getContentView so the bound fields match the inflated layout;
        // in the else branch mTvVerifyCode, mTvTitle, mVerify, mBtnResendVerifyCode and mPb stay
        // null.
        if(mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS") || mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")||
                mOrder.status.equalsIgnoreCase("ORDER_REFUNDING") || mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")){
            mTvVerifyCode = (TextView) view.findViewById(R.id.tv_ticket_verify_code);
            mTvTitle = (TextView) view.findViewById(R.id.tv_title);
            mVerify = (LinearLayout) view.findViewById(R.id.v_verifycode);
            mBtnResendVerifyCode = (Button) view.findViewById(R.id.btn_resend_verify_code);
            mPb = (ProgressBar) view.findViewById(R.id.pb_progressbar);
            mBtnResendVerifyCode.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each click starts a new task; the button becomes unclickable only after a
                    // successful send starts the countdown.
                    VerifyTask task = new VerifyTask(getActivity(), getProvider());
                    addTask(task);
                    task.smartExecute();                    
                }
            });
        }else{
            mBtnRebuy = (Button) view.findViewById(R.id.btn_rebuy);
            mBtnRebuy.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismiss();
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), TicketCinemasActivity.class);
                    // The movie id and title let the cinema list open for the same movie;
                    // CLEAR_TOP finishes any activities above an existing instance of it in the
                    // task.
                    intent.putExtra("mid", mOrder.schedule.subject.id);
                    intent.putExtra("movie_title", mOrder.schedule.subject.title);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
    }
    
    private void initView(){
        String pay = "";
        String verifyCode = "";
        List<Order.VerifyCode> verifyCodes = new ArrayList<Order.VerifyCode>();
        verifyCodes.clear();
        String readme = "";
        if(mOrder.status.equalsIgnoreCase("ORDER_ISSUE_SUCCESS")){
            // A non-empty detail list takes precedence over the single verifyCode string.
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
            readme = getString(R.string.ticket_readme, mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_PAY_OK_AND_BE_ISSUING")){
            // While the ticket is still being issued, the code field shows a placeholder text and
            // the progress bar is shown.
            verifyCode = getString(R.string.movie_ticketing);
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.VISIBLE);
            readme = getString(R.string.ticket_readme,  mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_REFUNDING")){
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
            readme = getString(R.string.ticket_readme,  mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_REFUND_SUCCESS")){
            if (mOrder.verifyCodeDetail.size() > 0) {
                verifyCodes.addAll(mOrder.verifyCodeDetail);
            } else {
                verifyCode = mOrder.verifyCode;
            }
            // Refund-success statuses use pay_detail_refund instead of should_pay_detail for the
            // paid line.
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            mPb.setVisibility(View.GONE);
            readme = getString(R.string.ticket_readme,  mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_BE_REFUNDING")){
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_ISSUE_FAIL_AND_REFUND_SUCCESS")){
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_BE_REFUNDING")){
            pay = getString(R.string.should_pay_detail, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor, mOrder.ticketServicePhone);
        }else if(mOrder.status.equalsIgnoreCase("ORDER_PAY_EXPIRED_AND_REFUND_SUCCESS")){
            pay = getString(R.string.pay_detail_refund, mOrder.seats.size(), mOrder.amount);
            readme = getString(R.string.ticket_failed_readme, mOrder.vendor, mOrder.ticketServicePhone);
        }
       

        mTvUsage.setText(readme);

        // More than one code is drawn as a list into mVerify, and exactly one fills the title and
        // value fields. Otherwise a non-empty single string is shown, and null or "" shows no
        // code.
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
    
    public void buildTicketView(Order order, ViewGroup viewGroup, String pay) {
        viewGroup.removeAllViews();
        // The rows are added in a fixed order: movie, version, time, cinema and hall, seats, paid,
        // phone, order id and creation time.
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.movie), order.schedule.subject.title));
        // For example, version "3D", a language and a duration of 120 give "3D <language> 120"
        // followed by the minute string.
        String version = mOrder.schedule.version + " " + mOrder.schedule.language + " "
                + mOrder.schedule.duration + getString(R.string.minute);
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.version), version));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.watch_time), StringUtils.getDisplayDateTime(order.schedule.time)));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.cinema),
                String.format("%1$s %2$s", mOrder.schedule.site.title, mOrder.schedule.hall.title)));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.seat), StringUtils.getDisplaySeat(getActivity(), order.seats)));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.payed), pay));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.phone_number), mOrder.phone));
        viewGroup.addView(ViewUtils.buildTicketItemView(getActivity(), getString(R.string.order_id), mOrder.id));
        View orderTimeView = ViewUtils.buildTicketItemView(getActivity(), getString(R.string.create_order_time), mOrder.createdAt);
        viewGroup.addView(orderTimeView);
        // Long press on the order time switches the ticket screen back to the old version
        orderTimeView.setOnLongClickListener(new View.OnLongClickListener() {
            
            @Override
            public boolean onLongClick(View v) {
                Toast.makeText(getActivity(), "好了,这个界面您可以回到旧版了!", Toast.LENGTH_LONG ).show();
                // This writes false to the ticket beta-mode preference; returning true consumes
                // the long press.
                PreferenceUtils.setTicketBetaMode(v.getContext(), false);
                return true;
            }
        });
    }

    public void buildVerifyView(ViewGroup viewGroup, List<Order.VerifyCode> verifyCodes) {
        // The group is cleared first so repeated calls do not stack rows. Separators go only
        // between items, so 3 codes give 5 children.
        viewGroup.removeAllViews();
        for (int i = 0; i < verifyCodes.size(); i++) {
            Order.VerifyCode verify = verifyCodes.get(i);
            viewGroup.addView(ViewUtils.buildVerifyItemView(getActivity(), verify.value, verify.name));
            if (i < verifyCodes.size() - 1) {
                viewGroup.addView(ViewUtils.getSplitView(getActivity()));
            }
        }
    }
    /**
     * Asks the provider to resend the verify code for the current order and, on success, records
     * the send time and starts the 300 second lock.
     */
    private class VerifyTask extends BaseAsyncTask<Void, Void, Boolean> {
        private OAuthDataProvider mProvider;

        public VerifyTask(Activity activity, OAuthDataProvider provider) {
            super(activity);
            this.mProvider = provider;
        }

        @Override
        protected Boolean onExecute(Void... params) throws Exception {
            // The result is true whenever this call returns; failures are reported by
            // onPostExecuteFailure as a long toast.
            mProvider.resendVerifyCode(mOrder.id);
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Toast.makeText(getContext(), R.string.submiting, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), Toast.LENGTH_LONG);
        }

        @Override
        protected void onPostExecuteSuccess(Boolean result) {
            super.onPostExecuteSuccess(result);
            // The send time is stored before the countdown starts, so reopening the dialog resumes
            // from it.
            setResendVerifyCodeTime();
            // Passing now minus 1000 ms makes resumeTime 1, so the handler takes its countdown
            // branch (arg1 > 0) and shows 299 seconds left. A value of 0 would take the branch
            // that re-enables the button.
            doCountDown(System.currentTimeMillis() - 1000);
            Toast.makeText(getContext(), R.string.send_success, Toast.LENGTH_SHORT).show();
        }
    }
    
    // Resumes the 300 second resend lock from the stored send time
    private void doCountDown(long recordTime){
        // Zero is the default from getResendVerifyCodeTime when nothing is stored, and it leaves
        // the button as laid out.
        if (recordTime > 0) {
            long current = System.currentTimeMillis();
            // This is the elapsed whole seconds; for example, a send 75 500 ms ago gives 75.
            int resumeTime = (int)((current - recordTime) / 1000);
            if (resumeTime > 300) {
                // After more than 300 seconds the lock is over, so the stored entry is removed and
                // no tick is posted.
                clearResendVerifyCodeTime();
            } else {
                Message message = Message.obtain();
                message.arg1 = resumeTime;
                message.what = 200;
                // The first tick comes after 100 ms and carries the elapsed seconds in arg1.
                mTimeHander.sendMessageDelayed(message, 100);
            }
        }
    }
    
    /**
     * Created with the no-argument constructor, so it handles messages on the looper of the thread
     * that constructs the fragment.
     */
    private Handler mTimeHander = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if(msg.what == 200){
               // arg1 counts elapsed seconds, and the button stays locked while arg1 is between 1
               // and 300.
               if(msg.arg1 <= 300 && msg.arg1 > 0){
                   // For example, arg1 75 gives t 225, min 3 and sec 45. arg1 250 gives t 50 and
                   // min 0, so the minutes part is left out.
                   int t = 300 - msg.arg1;
                   int min = t / 60;
                   String  m = "";
                   if(min > 0){
                       m += min + getString(R.string.minute_str);
                   }
                   int sec = t % 60;
                   String time = m + sec + getString(R.string.second_str);
                   mBtnResendVerifyCode.setText(getString(R.string.resend_verrify_code_info, time));
                   mBtnResendVerifyCode.setClickable(false);
                   Message message = new Message();
                   message.what = msg.what;
                   message.arg1 = msg.arg1 + 1;
                   // Each tick posts the next one with arg1 plus 1. At arg1 300 the button shows 0
                   // seconds, and the tick with 301 takes the else branch.
                   mTimeHander.sendMessageDelayed(message, 1000);
                   mBtnResendVerifyCode.setBackgroundColor(Color.parseColor(getString(R.color.list_divider)));
               }else{
                   // Restores the normal background, text and clickability once the lock has
                   // ended.
                   mBtnResendVerifyCode.setBackgroundResource(R.drawable.btn_bg);
                   mBtnResendVerifyCode.setText(getString(R.string.resend_redemption_code));
                   mBtnResendVerifyCode.setClickable(true);
               }
           }
        }
    };
    
    private void setResendVerifyCodeTime() {
        // The file is keyed by order id, with the send time in milliseconds as the value; commit
        // writes it synchronously before the countdown reads it again.
        SharedPreferences sp = MovieApplication.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(mOrder.id, System.currentTimeMillis());
        editor.commit();
    }
    private long getResendVerifyCodeTime() {
        SharedPreferences sp = MovieApplication.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // Returns 0 when this order has no stored send time.
        return sp.getLong(mOrder.id, 0);

    }
    
    private void clearResendVerifyCodeTime() {
        SharedPreferences sp = MovieApplication.getInstance().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Removing the key makes later reads return 0, so reopening the dialog starts no
        // countdown.
        editor.remove(mOrder.id);
        editor.commit();
    }
}
