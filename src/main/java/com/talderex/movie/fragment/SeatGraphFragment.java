/*
 * Shows one screening's hall seat map, lets a signed-in user who has a phone number pick seats,
 * and submits an order that is handed to PaymentActivity. Loading goes through refresh, which
 * starts TicketTask. Its onExecute reads a cached static seat graph for the hall and posts it to
 * mHandler so the empty layout is drawn first. It then asks the provider for the ticket, passing
 * the held graph's version, so that a graph with a different version replaces the cache. On
 * success sold seats are marked in mSeatMap and the layout is redrawn, and a pending unpaid order
 * first prompts the user to pay for it or cancel it. mSeatGraph, mSeatMap, mPhone and mDialog are
 * shared by the tasks, the handler and the listeners, and showProgressDialog and clearDialog keep
 * one dialog in mDialog at a time.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.model.Session;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Seats;
import com.talderex.model.in.movie.Ticket;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.PaymentActivity;
import com.talderex.movie.data.Seat;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.view.SeatLayout;
import com.google.gson.stream.JsonReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talderex.movie.Constants;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import natalya.io.FileCache;
import natalya.log.NLog;

public class SeatGraphFragment extends BaseFragment {

    private static final String TAG = SeatGraphFragment.class.getName();

    private TextView mMovieTitle;
    private TextView mPubDate;
    private ImageView mVendorLogo;
    private TextView mVendorInfo;
    private SeatLayout mSeatLay;
    private Button mSubmit;
    private TextView mVersion;
    /**
     * Request code for both PaymentActivity launches. onActivityResult clears the selection and
     * reloads only when the result is RESULT_OK.
     */
    public static final int REQUESTCODE_PAYMENT = 202;
    private LinearLayout mVendor;

    private String mHallId;
    private Schedule mSchedule;
    /**
     * Static hall layout of rows and seat ids. It is set from the file cache, from a ticket whose
     * graph version differs, and in mHandler. Its version is sent to the server, or "-1" while it
     * is null.
     */
    private Ticket.StaticSeatGraph mSeatGraph;
    private Dialog mDialog;
    private String mScheduleId;
    /**
     * Maps each row name to its seats. A seat of type 0 is free and type 1 is sold, as set by
     * setSeatView and updateSeatView.
     */
    private Map<String, ArrayList<Seat>> mSeatMap;
    /**
     * Null until a ticket response or PhoneFragment sets it. While it is empty, a seat click opens
     * phone entry instead, and its value is sent with createOrder.
     */
    private String mPhone = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The "schedule" argument may be absent. Then mScheduleId comes from the "schedule.id"
        // argument, and title, mHallId and the info line from the first ticket response instead.
        // mScheduleId is only ever set here.
        mSchedule = getArguments().getParcelable("schedule");
        if (mSchedule != null) {
            String title = mSchedule.site.title + " " + mSchedule.hall.title;

            getActivity().setTitle(title);
            mHallId = mSchedule.hall.id;
            mScheduleId = mSchedule.id;
        } else {
            mScheduleId = getArguments().getString("schedule.id");
        }
        // LinkedHashMap keeps rows in the order the graph lists them when the map is passed to
        // SeatLayout.update.
        mSeatMap = new LinkedHashMap<String, ArrayList<Seat>>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.act_seat, container, false);
        setupView(view);
        // Refuses with a toast when nothing is selected. OrderTask reads the selection itself
        // rather than taking it as a parameter.
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSeatLay.getSelectSeat() == null || mSeatLay.getSelectSeat().size() <= 0) {
                    Toast.makeText(getActivity(), R.string.no_selected_seat, Toast.LENGTH_SHORT).show();
                    return;
                }
                OrderTask task = new OrderTask(getActivity());
                task.execute();
            }
        });
        // With a schedule from the arguments the info line can be filled now. Otherwise TicketTask
        // fills it after the first response.
        if (mSchedule != null) {
            setInfo();
        }
        return view;
    }

    /**
     * Builds the info line from the schedule's optional parts in a fixed order: language, version,
     * duration with the minute text, price between the label and currency strings, then special.
     * Each non-blank part is followed by one space, and the final trim drops the last one. For
     * example, language "EN" and duration 120 with nothing else give "EN 120" followed by the
     * minute text. Needs mSchedule and the views to be set.
     */
    private void setInfo() {
        mMovieTitle.setText(mSchedule.subject.title);

        mPubDate.setText(StringUtils.getDisplayDateTime(mSchedule.time));
        StringBuilder version = new StringBuilder();

        // The trim makes whitespace-only values count as absent.
        if (mSchedule.language != null && !mSchedule.language.trim().equals("")) {
            version.append(mSchedule.language);
            version.append(" ");
        }

        if (mSchedule.version != null && !mSchedule.version.trim().equals("")) {
            version.append(mSchedule.version);
            version.append(" ");
        }

        // A duration of zero or less is left out.
        if (mSchedule.duration > 0) {
            version.append(mSchedule.duration);
            version.append(getString(R.string.minute));
            version.append(" ");
        }
        if (mSchedule.price != null && !mSchedule.price.trim().equals("")) {
            version.append(getString(R.string.ticket_price)).append(mSchedule.price)
                    .append(getString(R.string.rmb)).append(" ");
        }

        if (mSchedule.special != null && !mSchedule.special.trim().equals("")) {
            version.append(mSchedule.special).append(" ");
        }
        mVersion.setText(version.toString().trim());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because it needs the host activity's action bar.
        getSherlockActivity().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupView(View view) {
        mMovieTitle = (TextView) view.findViewById(R.id.tv_movieTitle);
        mVersion = (TextView) view.findViewById(R.id.tv_version);
        mPubDate = (TextView) view.findViewById(R.id.tv_date);
        mSeatLay = (SeatLayout) view.findViewById(R.id.v_seatview);
        mSubmit = (Button) view.findViewById(R.id.btn_submit);
        mVendor = (LinearLayout) view.findViewById(R.id.vendor);
        mVendorInfo = (TextView) view.findViewById(R.id.vendor_info);
        mVendorLogo = (ImageView) view.findViewById(R.id.vendor_logo);
        mSeatLay.setOnSelectClickLinstner(new SeatLayout.OnSelectClickListner() {

            @Override
            public void afterClick(String rowName, Seat seat) {
            }

            @Override
            public boolean beforeClick(String rowName, Seat seat) {
                // 开始选座
                mSubmit.setVisibility(View.VISIBLE);
                mVendor.setVisibility(View.GONE);

                // Without a non-empty access token the click opens login and wipes the selection.
                // A successful login reloads the seats, and a cancelled one finishes the activity
                // in onActivityResult.
                Session s = getProvider().getLoginedUser();
                if (s == null || s.accessToken == null || s.accessToken.equals("")) {
                    startLogin();
                    mSeatLay.clearSelect();
                    return true;
                } else {
                    // Signed in but without a phone, PhoneFragment asks for one, and the current
                    // selection is left in place.
                    if(TextUtils.isEmpty(mPhone)) {
                        startAddPhone();
                        return true;
                    }
                }
                // True goes back to SeatLayout whenever the click is diverted to login or phone
                // entry. False means the user may select.
                return false;
            }
        });
        mSeatLay.setSyncPreviewListener(new SeatLayout.OnSyncPreviewListener() {

            @Override
            public void syncPreview(Boolean isPreview) {
                // The hint text shows only in preview with nothing selected. Every other case
                // shows the commit label.
                if (isPreview && (mSeatLay.getSelectSeat() == null || mSeatLay.getSelectSeat()
                        .size() <= 0)) {
                    mSubmit.setText(R.string.seat_tip);
                } else
                    mSubmit.setText(R.string.commit_order);
            }
        });
    }

    @Override
    protected void firstLoad() {
        super.firstLoad();
        refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NLog.d(TAG, "onActivityResult->requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == REQUESTCODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                mSeatLay.clearSelect();
                refresh();
            }
        } else if (requestCode == Constants.KEY_REQUESTCODE_LOGIN) {
            // login result
            if (resultCode == Activity.RESULT_OK) {
                mSeatLay.clearSelect();
                refresh();
            } else {
                getActivity().finish();
            }
        } else
            refresh();
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call clears the selection and starts a new TicketTask, whose progress dialog replaces
     * any dialog in mDialog.
     */
    private void refresh() {
        mSeatLay.clearSelect();
        TicketTask task = new TicketTask(getActivity());
        task.execute();
    }

    /**
     * Rebuilds mSeatMap from the field mSeatGraph, which callers set to the same graph first.
     * Every row gets all its seat ids as new seats of type 0, so sold marks from an earlier ticket
     * are dropped. A null or empty graph leaves the old map untouched.
     */
    private void setSeatView(Ticket.StaticSeatGraph seatGraph) {

        if (mSeatGraph != null && mSeatGraph.seats.size() > 0) {
            mSeatMap.clear();
            for (int i = 0; i < mSeatGraph.seats.size(); i++) {
                String sId;
                ArrayList<Seat> seatList = new ArrayList<Seat>();
                for (int j = 0; j < mSeatGraph.seats.get(i).seat_ids.size(); j++) {
                    sId = mSeatGraph.seats.get(i).seat_ids.get(j);
                    seatList.add(new Seat(sId, 0));
                }
                mSeatMap.put(mSeatGraph.seats.get(i).rowName, seatList);
            }
        }
    }

    /**
     * For each sold entry, finds the row by name in mSeatMap and sets type 1 on seats whose id is
     * listed. For example, a sold entry for row A listing only id X marks seat X of row A and
     * leaves the rest free. The rows must already be in mSeatMap, built when mHandler handled the
     * graph message sent earlier from onExecute.
     */
    private void updateSeatView(Ticket ticket) {

        if (mSeatGraph != null
                && mSeatGraph.seats.size() > 0
                && ticket.seatGraph != null
                && ticket.seatGraph.soldSeatIds.size() > 0) {

            for (int i = 0; i < ticket.seatGraph.soldSeatIds.size(); i++) {

                Seats soldSeats = ticket.seatGraph.soldSeatIds.get(i);
                ArrayList<Seat> seatList = mSeatMap.get(soldSeats.rowName);
                for (Seat s : seatList) {
                    // mark sold seats
                    if (soldSeats.seat_ids.contains(s.getSeatId()))
                        s.setType(1);
                }
            }
        }
    }

    /**
     * Refreshes the header from the ticket's schedule, marks sold seats, then redraws the layout
     * from the same map.
     */
    private void update(Ticket ticket) {
        mMovieTitle.setText(ticket.schedule.subject.title);
        mPubDate.setText(StringUtils.getDisplayDateTime(ticket.schedule.time));

        updateSeatView(ticket);
        mSeatLay.update(mSeatMap);
    }


    /**
     * Shows PhoneFragment as a child dialog. Its callback stores the entered phone as given and
     * dismisses the dialog.
     */
    private void startAddPhone() {
        PhoneFragment fragment = new PhoneFragment();
        fragment.setOnPhoneCallback(new PhoneFragment.OnPhoneCallback() {
            @Override
            public void callback(final DialogFragment fragment, String phone) {

                    mPhone = phone;
                    fragment.dismiss();
            }
        });

        fragment.show(getChildFragmentManager(), "dialog");
    }

    /**
     * True only for exactly 11 characters that all pass Character.isDigit; an empty string gives
     * false. phone must not be null.
     */
    private Boolean checkPhoneFormat(String phone) {

        if (phone.length() == 11) {
            for (int i = 0; i < phone.length(); i++) {
                if (!Character.isDigit(phone.charAt(i))) {
                    return false;
                }
            }
        } else
            return false;
        return true;
    }

    /**
     * Clears any current dialog first so mDialog holds one. The dialog ignores back and outside
     * touches, so only clearDialog closes it.
     */
    public void showProgressDialog(String message) {
        clearDialog();

        mDialog = new ProgressDialog(getActivity());
        ((ProgressDialog) mDialog).setMessage(message);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Cancels the dialog only if it is showing, but always nulls the field. Exceptions are logged
     * and not rethrown.
     */
    public void clearDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.cancel();

            }
            mDialog = null;
        } catch (Exception e) {
            NLog.e(TAG, e);
            e.printStackTrace();
        }
    }

    /**
     * Loads the seat graph and the ticket for mScheduleId. onExecute passes graphs to the views
     * only through mHandler messages, and the success callback applies the ticket.
     */
    private class TicketTask extends BaseAsyncTask<Void, Void, Ticket> {

        public TicketTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Ticket onExecute(Void... params) throws Exception {
            // mHallId is known when the schedule came in arguments or after an earlier successful
            // load. Otherwise the cache is skipped and the version sent is "-1".
            if (mHallId != null) {
                NLog.d(TAG, "hall id=" + mHallId);
                String s;
                try {
                    // cached static seat graph of the hall
                    s = FileCache.getString(getActivity(), mHallId);
                    // On a cache hit the graph is drawn at once through message 2, before the
                    // network call. A parse failure is only logged.
                    if (s != null) {
                        Reader reader = new StringReader(s);
                        JsonReader jsonReader = new JsonReader(reader);
                        mSeatGraph = JsonUtils.getGson().fromJson(jsonReader,
                                Ticket.StaticSeatGraph.class);
                        NLog.d(TAG, "seat graph:{" + mSeatGraph.version + "}");
                        if (mSeatGraph != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 2;
                            msg.obj = mSeatGraph;
                            mHandler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    NLog.e(TAG, e);
                    e.printStackTrace();
                }

            }

            // Sent as the version whenever no graph is held.
            String ver = "-1";
            if (mSeatGraph != null)
                ver = String.valueOf(mSeatGraph.version);
            // True only with a non-empty access token. It is passed to getTicket.
            boolean isAuth = false;
            Session s = getProvider().getLoginedUser();
            if (s != null && s.accessToken != null && !s.accessToken.equals("")) {
                isAuth = true;
            }
            NLog.d(TAG, "version=" + ver);
            Ticket ticket = getProvider().getTicket(mScheduleId, ver, isAuth);
            if (ticket != null && ticket.staticSeatGraph != null) {
                NLog.d(TAG, "staticSeatGraph=" + ticket.staticSeatGraph.version);
                // The held graph is replaced only when the versions differ. The hall's cache entry
                // is deleted and rewritten with the new JSON, and message 2 redraws. A failed
                // delete is logged and the write still runs. An exception from set leaves
                // onExecute and ends in onPostExecuteFailure.
                if (mSeatGraph == null || mSeatGraph.version != ticket.staticSeatGraph.version) {
                    mSeatGraph = ticket.staticSeatGraph;
                    NLog.d(TAG, "static seat graph:" + ticket.staticSeatGraph);
                    try {
                        FileCache.delete(getActivity(), mHallId);
                    } catch (Exception e) {
                        NLog.e(TAG, e);
                        e.printStackTrace();
                    }
                    FileCache.set(getActivity(), mHallId, ticket.staticSeatGraph.jsonString());
                    mHandler.obtainMessage(2, ticket.staticSeatGraph).sendToTarget();
                }
            }
            return ticket;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog covers the whole load.
            showProgressDialog(getString(R.string.update_seat_graph));
        }

        @Override
        protected void onPostExecuteFailure(Throwable e) {
            super.onPostExecuteFailure(e);
            SeatGraphFragment.this.onError(e);
        }

        @Override
        protected void onPostExecuteSuccess(final Ticket ticket) {
            super.onPostExecuteSuccess(ticket);
            NLog.d(TAG, "onPostExecute");
            mPhone = ticket.phone;
            if (ticket.vendor != null) {
                mVendorInfo.setText(ticket.vendor.info);
                ImageLoader.getInstance().displayImage(ticket.vendor.logo, mVendorLogo);
            }
            if (mSchedule == null) {
                mSchedule = ticket.schedule;
                String title = mSchedule.site.title + " " + mSchedule.hall.title;

                getActivity().setTitle(title);
                mHallId = mSchedule.hall.id;
                setInfo();
            }

            if (ticket != null) {
                NLog.d(TAG, ticket.toString());
                // An order in state "ORDER_READY_TO_PAY" gets an alert that cannot be cancelled
                // and that replaces the progress dialog. The go-see button opens PaymentActivity
                // in mode 2 with that order. The other button cancels the order with CancelTask,
                // which reloads on success. The seat map is still updated behind the alert.
                if (ticket.order != null
                        && ticket.order.status.equals("ORDER_READY_TO_PAY")) {
                    clearDialog();
                    mDialog = new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.have_unpayed_order_title)
                            .setMessage(R.string.have_unpayed_order_message)
                            .setNegativeButton(//
                                    R.string.go_see,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Intent intent = new Intent();
                                            intent.setClass(getActivity(), PaymentActivity.class);
                                            intent.putExtra("com.doubam.movie.mode.payment",
                                                    2);
                                            intent.putExtra("com.talderex.movie.ticket.Order",
                                                    ticket.order);
                                            startActivityForResult(intent,
                                                    REQUESTCODE_PAYMENT);
                                            dialog.cancel();

                                        }

                                    }).setPositiveButton(R.string.disorder,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            CancelTask task = new CancelTask(getActivity());
                                            task.execute(ticket.order.id);
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {

                                        }
                                    }).setCancelable(false)
                            .create();
                    mDialog.show();
                }

                update(ticket);
            }
        }

        @Override
        protected void onPostExecuted(Ticket ticket) {
            super.onPostExecuted(ticket);
            // clearDialog closes whatever mDialog holds at this point.
            clearDialog();
        }
    }

    /**
     * Cancels the order whose id is params[0]. Success shows a toast and reloads the seats, and
     * failure shows the error.
     */
    private class CancelTask extends BaseAsyncTask<String, Void, Boolean> {

        public CancelTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Boolean onExecute(String... params) throws Exception {
            // Returns true whenever cancelOrder does not throw, so failures arrive only as
            // exceptions.
            getProvider().cancelOrder(params[0]);
            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.submiting));
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            clearDialog();
            ErrorUtils.displayError(exception, getContext(), 0);
        }

        @Override
        protected void onPostExecuteSuccess(Boolean aBoolean) {
            super.onPostExecuteSuccess(aBoolean);
            clearDialog();
            Toast.makeText(getActivity(), R.string.result_ok, Toast.LENGTH_SHORT).show();
            refresh();
        }
    }

    /**
     * Creates an order for mScheduleId from the selected seat ids and mPhone. Success opens
     * PaymentActivity in mode 1, and a RESULT_OK from it reloads the seats.
     */
    private class OrderTask extends BaseAsyncTask<Void, Void, Order> {

        public OrderTask(Activity activity) {
            super(activity);
        }

        @Override
        protected Order onExecute(Void... params) throws Exception {
            // The array is sized to the selection so toArray fills it.
            return getProvider().createOrder(
                    mScheduleId,
                    mSeatLay.getSelectSeat().toArray(
                            new String[mSeatLay.getSelectSeat().size()]), mPhone);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog(getString(R.string.create_order_ing));
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            clearDialog();
            SeatGraphFragment.this.onError(exception);

        }

        @Override
        protected void onPostExecuteSuccess(final Order order) {
            super.onPostExecuteSuccess(order);
            clearDialog();
            SystemUtils.setTimeDiff(order, getProvider());
            NLog.d(TAG, order.toString());
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            // The seat ids are read from the layout again here, so they are whatever is selected
            // when the order returns.
            intent.putExtra("com.talderex.movie.ticket.Seats",
                    mSeatLay.getSelectSeat().toArray(
                            new String[mSeatLay.getSelectSeat().size()]));
            intent.putExtra("com.talderex.movie.ticket.Order", order);
            intent.putExtra("com.doubam.movie.mode.payment",
                    1);
            startActivityForResult(intent, REQUESTCODE_PAYMENT);

        }

    }

    /**
     * An ApiError goes first to ErrorUtils.handleApiError, and only errors it does not handle are
     * split by code. Codes 5107 and 5111 reload the seats. The second listed group shows a
     * schedule-error alert that cannot be cancelled, and its button sets RESULT_OK and finishes
     * the activity. Other codes and non-API errors go to displayError.
     */
    private void onError(Throwable e) {
        if (e instanceof ApiError) {
            ApiError error = (ApiError) e;
            NLog.d(TAG, error.toString());
            if (!(ErrorUtils.handleApiError(error, getActivity())))
                if (error.code == 5107
                        || error.code == 5111) {

                    refresh();
                } else if (error.code == 107
                        || error.code == 5108
                        || error.code == 5109
                        || error.code == 5110
                        || error.code == 3100
                        || error.code == 3101
                        || error.code == 3102
                        || error.code == 3103) {
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle(getString(R.string.schedule_error))
                            // 标题
                            .setMessage(ErrorUtils.getExceptionMessage(error, getActivity())) // 内容
                            .setCancelable(false)
                            .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                }
                            }).create();
                    dialog.show();
                } else {
                    ErrorUtils.displayError(e, getActivity(),
                            0);
                }

        } else {
            ErrorUtils.displayError(e, getActivity(), 0);

        }
    }

    /**
     * Bound to the looper of the thread that creates the fragment. what == 2 carries the cached
     * static graph, or a newer one from the ticket, which is rebuilt into mSeatMap and drawn there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // The redraw shows every seat free. update marks the sold ones once the ticket
                // arrives.
                case 2:
                    mSeatGraph = (Ticket.StaticSeatGraph) msg.obj;
                    setSeatView(mSeatGraph);
                    mSeatLay.update(mSeatMap);
                    break;

                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };
}
