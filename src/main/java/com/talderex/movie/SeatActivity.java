/*
 * Shows the seat map for one screening, lets a logged-in user pick seats, and hands the created
 * order to PaymentActivity. The schedule id comes from a Parcelable "schedule" extra, a
 * "schedule.id" string extra, or the digits in the launching URI. refresh() runs TicketTask, which
 * first loads a cached static seat graph keyed by hall id, then fetches the ticket while sending
 * the cached graph version, so the server can return a newer graph. Graphs and errors reach the UI
 * thread through mHandler, and every task shares the single mDialog slot, so showing one dialog
 * closes the previous one.
 */
package com.talderex.movie;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.api.JsonUtils;
import com.talderex.model.Session;
import com.talderex.model.in.movie.Order;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Seats;
import com.talderex.model.in.movie.Ticket;
import com.talderex.movie.data.Seat;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.view.SeatLayout;
import com.google.gson.stream.JsonReader;
import com.umeng.analytics.MobclickAgent;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.io.FileCache;
import natalya.log.NLog;

public class SeatActivity extends BaseActivity{
	private static final String TAG = SeatActivity.class.getName();
	private ActionBar mActionBar;
	/**
	 * Null when launched by id or URI until the first TicketTask result supplies result.schedule;
	 * the title and setInfo depend on it.
	 */
	private Schedule mSchedule;
	/**
	 * Key of the FileCache entry holding the static graph; while it is null, TicketTask skips the
	 * cache read.
	 */
	private String mHallId;
	private String mScheduleId;
	private SeatLayout mSeatLay;
	/**
	 * Maps row name to that row's seats, in graph order because LinkedHashMap keeps insertion
	 * order. setSeatView rebuilds it and updateSeatView marks seats in place.
	 */
	private Map<String,ArrayList<Seat>> mSeatMap;
	/**
	 * Last known static layout; its version tells the server whether a new layout must be sent.
	 */
	private Ticket.StaticSeatGraph mSeatGraph;
	private TextView mMovieTitle;
	private TextView mVersion;
	private TextView mPubDate;
	
	/**
	 * Only dialog slot for this screen, shared by progress and unpaid-order dialogs; clearDialog
	 * empties it.
	 */
	private Dialog mDialog;
	
	private Button mSubmit;
	public static final int REQUESTCODE_PAYMENT = 202;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_seat);
		NLog.d(TAG, "onCreate");
		mActionBar = getSupportActionBar();
		mSchedule = getIntent().getParcelableExtra("schedule");
		if(mSchedule != null){
			String title = mSchedule.site.title+" "+ mSchedule.hall.title; 
			setTitle(title);
			mHallId = mSchedule.hall.id;
			mScheduleId = mSchedule.id;
		}else{
			// Fallback when no Parcelable schedule was passed; the schedule, hall id and title are
			// then filled from the first ticket result.
			mScheduleId = getIntent().getStringExtra("schedule.id");
			if(mScheduleId == null){
				Uri  data = getIntent().getData();
				if(data != null){
				    NLog.d(TAG, "data="+data.toString()+data.getLastPathSegment());
		            mScheduleId = data.getLastPathSegment();
		            // The whole last segment must be digits; otherwise the first digit run
		            // anywhere in the path is taken, e.g. "/schedule/123/seats" gives last segment
		            // "seats", so "123" is used.
		            if(mScheduleId == null || !mScheduleId.matches("([0-9]+)")){
		            	String path = data.getPath() == null ? "" : data.getPath();
		            	Pattern p=Pattern.compile("([0-9]+)");
		            	Matcher m=p.matcher(path);
						if(m.find()){
							mScheduleId =m.group();
						}				
		            }
		            // Records whether a numeric id was recovered from the URI.
		            if(mScheduleId != null){
		            	MobileStat.onEvent(this, "seat_from_url", data.toString());
		            }else {
						MobileStat.onEvent(this, "seat_from_url_error", data.toString());
					}
				}
			}
		}
		// setupView must come before init, because init wires mSubmit, and refresh runs last so
		// the layout exists when seat data arrives.
		mActionBar.setDisplayHomeAsUpEnabled(true);
		setupView();
		init();
		refresh();
	}
	
	private void setupView() {
		mMovieTitle = (TextView) findViewById(R.id.tv_movieTitle);
		mVersion = (TextView) findViewById(R.id.tv_version);
		mPubDate = (TextView) findViewById(R.id.tv_date);
		mSeatLay = (SeatLayout) findViewById(R.id.v_seatview);
		mSubmit = (Button) findViewById(R.id.btn_submit);
		mSeatLay.setOnSelectClickLinstner(new SeatLayout.OnSelectClickListner() {
			
			@Override
			public boolean beforeClick(String rowName, Seat seat) {
				// 检查用户是否登录
				Session s = mProvider.getLoginedUser();
				if(s == null || s.accessToken == null || s.accessToken.equals("")){
					login();
					mSeatLay.clearSelect();
					return true;
				}
				return false;
			}
			
			@Override
			public void afterClick(String rowName, Seat seat) {
				
			}
		});
		
		mSeatLay.setSyncPreviewListener(new SeatLayout.OnSyncPreviewListener() {
			
			@Override
			public void syncPreview(Boolean isPreview) {
				if(isPreview){
					if(mSeatLay.getSelectSeat() == null || mSeatLay.getSelectSeat().size() <=0 ){
						mSubmit.setText(R.string.seat_tip);
					}else{
						mSubmit.setText(R.string.commit_order);
					}
				}else{
					mSubmit.setText(R.string.commit_order);
				}
			}
		});
	}

	private void init() {
		mSeatMap = new LinkedHashMap<String, ArrayList<Seat>>();
		mSubmit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An order needs at least one selected seat; otherwise only a toast is shown.
				if(mSeatLay.getSelectSeat() == null || mSeatLay.getSelectSeat().size() <=  0){
					Toast.makeText(SeatActivity.this, R.string.no_selected_seat, Toast.LENGTH_SHORT).show();
					return;
				}else{
					
					OrderTask task = new OrderTask();
					task.execute();
				}
			}
		});
		if(mSchedule != null){
			setInfo();
		}
	}
	
	/**
	 * Joins the non-blank schedule parts with spaces, e.g. language "English", version "3D",
	 * duration 120, price "45" gives "English 3D 120<minute> <ticket_price>45<rmb>"; a duration of
	 * 0 or less is left out.
	 */
	private void setInfo() {
		mMovieTitle.setText(mSchedule.subject.title);
		mPubDate.setText(StringUtils.getDisplayDateTime(mSchedule.time));
		StringBuilder version = new StringBuilder();
		
		if(mSchedule.language != null && !mSchedule.language.trim().equals("")){
			version.append(mSchedule.language).append(" ");
		}
		if(mSchedule.version != null && !mSchedule.version.trim().equals("")){
			version.append(mSchedule.version).append(" ");
		}
		if(mSchedule.duration > 0){
			version.append(mSchedule.duration).append(getString(R.string.minute)).append(" ");
		}
		if(mSchedule.price != null && !mSchedule.price.trim().equals("")){
			version.append(getString(R.string.ticket_price)).append(mSchedule.price).append(getString(R.string.rmb)).append(" ");
		}
		if(mSchedule.special != null && !mSchedule.special.trim().equals("")){
			version.append(mSchedule.special).append(" ");
		}
		mVersion.setText(version.toString().trim());
	}
	
	/**
	 * Clears the selection first, so seats chosen against an old graph are not carried over.
	 */
	private void refresh(){
		mSeatLay.clearSelect();
		TicketTask task = new TicketTask();
		task.execute();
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
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobileStat.onResume(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		NLog.d(TAG, "onActivityResult->requestCode="+requestCode+",resultCode="+resultCode);
		// A finished payment and a login with RESULT_OK both reload the graph. A non-OK login
		// closes this screen, and any other request code just reloads.
		if(requestCode == REQUESTCODE_PAYMENT){
			if(resultCode == RESULT_OK){
				mSeatLay.clearSelect();
				refresh();
			}
		}else if(requestCode == Constants.KEY_REQUESTCODE_LOGIN){
			if(resultCode == RESULT_OK){
				mSeatLay.clearSelect();
				refresh();
			}else{
				finish();
			}
		}else{
			refresh();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	private class TicketTask extends AsyncTask<Void, Void, Ticket> {

		@Override
		protected Ticket doInBackground(Void... params) {
			if(mHallId != null){
				NLog.d(TAG, "hall id="+mHallId);
				try{
					String s = natalya.io.FileCache.getString(SeatActivity.this, mHallId);
					if(s!= null){
			            Reader ervalues = new StringReader(s);
			            JsonReader jsonReader1 = new JsonReader(ervalues);
						mSeatGraph = JsonUtils.getGson().fromJson(jsonReader1, Ticket.StaticSeatGraph.class);
						NLog.d(TAG, "seat graph:{" +mSeatGraph.version +"}");
						if(mSeatGraph != null){
							// The cached graph is posted before the network call, so the map can
							// appear while the ticket is still loading.
							Message msg = mHandler.obtainMessage();
							msg.what = 2;
							msg.obj = mSeatGraph;
							mHandler.sendMessage(msg);
						}
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			// "-1" is sent when no cached graph exists, asking for a full graph.
			String ver = "-1";
			if(mSeatGraph!= null){
				ver = String.valueOf(mSeatGraph.version);
			}
			try {
				Session s = mProvider.getLoginedUser();
				boolean isAuth = false;
				if(s != null && s.accessToken != null && !s.accessToken.equals("")){
					isAuth = true;
				}
				NLog.d(TAG, "version="+ver);
				Ticket ticket = mProvider.getTicket(mScheduleId, ver, isAuth);
				if (ticket != null) {
					if (ticket.staticSeatGraph != null) {
						NLog.d(TAG, "staticSeatGraph="+ticket.staticSeatGraph.version);
						// A missing or differing version replaces the graph. The old cache entry
						// is deleted before the new JSON is written under the same hall id, and
						// the new graph is posted for redrawing.
						if(mSeatGraph == null || mSeatGraph.version !=  ticket.staticSeatGraph.version){
							mSeatGraph = ticket.staticSeatGraph;
							NLog.d(TAG, "static seat graph:" + ticket.staticSeatGraph);
							try {
								natalya.io.FileCache.delete(SeatActivity.this, mHallId);
							} catch (Exception e) {
								e.printStackTrace();
							}
								FileCache.set(SeatActivity.this, mHallId, ticket.staticSeatGraph.jsonString());	
								Message graphMsg = mHandler.obtainMessage();
								graphMsg.what = 2;
								graphMsg.obj = ticket.staticSeatGraph;
								mHandler.sendMessage(graphMsg);
						}
					}
				}
				// The graph message is queued on the main looper before this result, so mSeatMap
				// is rebuilt before onPostExecute marks sold seats.
				return ticket;
			} catch (Exception e) {
				NLog.d(TAG,"error");
				// The handler turns the exception into a reload, a closing dialog or a toast,
				// depending on its type and code.
				Message msg = mHandler.obtainMessage();
				msg.what = 1;
				msg.obj = e;
				mHandler.sendMessage(msg);
				e.printStackTrace();
			}
			NLog.d(TAG,"doInBackground return");
			
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.update_seat_graph));
		}

		@Override
		protected void onPostExecute(Ticket result) {
			super.onPostExecute(result);
			clearDialog();
			// Null means the failure was already posted to mHandler.
			if(result == null){
				return;
			}
			Ticket ticket = result;
			NLog.d(TAG, "onPostExecute");
			// Fills the schedule from the first result when launched by id, which also sets
			// mHallId, so later refreshes can use the cache.
			if(mSchedule == null){
				mSchedule = result.schedule;
				String title = mSchedule.site.title +" "+ mSchedule.hall.title; 
				setTitle(title);
				mHallId = mSchedule.hall.id;
				setInfo();
			}
			
			if(ticket != null){
				NLog.d(TAG, ticket.toString());
				// An order waiting for payment opens a non-cancelable dialog. "Go see" opens
				// PaymentActivity in mode 2 with the existing order, and "disorder" cancels it
				// through CancelTask. The seat map is updated behind the dialog either way.
				if(ticket.order != null && ticket.order.status.equals("ORDER_READY_TO_PAY")){
					clearDialog();
					mDialog = new AlertDialog.Builder(SeatActivity.this)
					.setTitle(R.string.have_unpayed_order_title)
					.setMessage(R.string.have_unpayed_order_message)
					.setNegativeButton(R.string.go_see, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent();
							intent.setClass(SeatActivity.this, PaymentActivity.class);
							intent.putExtra("com.doubam.movie.mode.payment", 2);
							intent.putExtra("com.talderex.movie.ticket.Order", ticket.order);
							startActivityForResult(intent, REQUESTCODE_PAYMENT);
							dialog.cancel();
						}
					}).setPositiveButton(R.string.disorder, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CancelTask task = new CancelTask();
							task.execute(ticket.order.id);
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
						}
					}).setCancelable(false).create();
					mDialog.show();
				}
				update(ticket);
			}
			
		}
	}
	
	/**
	 * Builds mSeatMap from mSeatGraph, giving every seat type 0, e.g. row "1" with ids
	 * ["1-1","1-2"] yields two type-0 seats.
	 */
	private void setSeatView(Ticket.StaticSeatGraph seatGraph) {
		if(mSeatGraph != null && mSeatGraph.seats.size() > 0){
			mSeatMap.clear();
			for(int i = 0; i < mSeatGraph.seats.size(); i++){
				ArrayList<Seat> seatList = new ArrayList<Seat>();
				for(int j = 0; j < mSeatGraph.seats.get(i).seat_ids.size(); j++ ){
					String sId = mSeatGraph.seats.get(i).seat_ids.get(j);
					seatList.add(new Seat(sId, 0));
				}
				mSeatMap.put(mSeatGraph.seats.get(i).rowName, seatList);
			}
		}
	}

	/**
	 * Sets type 1 on each seat whose id is in the sold list for the same row. Nothing is reset to
	 * 0 here, so a clean map comes only from setSeatView.
	 */
	private void updateSeatView(Ticket ticket) {
		if(mSeatGraph != null && mSeatGraph.seats.size() > 0){
			if(ticket.seatGraph != null && ticket.seatGraph.soldSeatIds.size() >0){
				for(int i = 0; i < ticket.seatGraph.soldSeatIds.size(); i++){
					Seats soldSeats = ticket.seatGraph.soldSeatIds.get(i);
					ArrayList<Seat> seatList = mSeatMap.get(soldSeats.rowName);
					for(Seat s : seatList){
						if(soldSeats.seat_ids.contains(s.getSeatId())){
								s.setType(1);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Shows the ticket's title and time, marks sold seats, then redraws the layout from mSeatMap.
	 */
	private void update(Ticket ticket) {
		mMovieTitle.setText(ticket.schedule.subject.title);
		mPubDate.setText(StringUtils.getDisplayDateTime(ticket.schedule.time));
		updateSeatView(ticket);
		mSeatLay.update(mSeatMap);
	}
	
	/**
	 * Closes any dialog already in the shared slot before showing the progress message.
	 */
	public void showProgressDialog(String msg) {
		clearDialog();
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		mDialog = createDialog(2, bundle, this);
		mDialog.show();
	}
	
	/**
	 * Empties the slot even when the dialog is not showing.
	 */
	public void clearDialog(){
		try {
			if(mDialog != null && mDialog.isShowing()){
				mDialog.cancel();
			}
			
				mDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Creates an order for the selected seat ids. A failure is posted to mHandler as what 1 and
	 * yields null, so no payment screen opens.
	 */
	private class OrderTask extends AsyncTask<Void, Void, Order>{
		
		@Override
		protected Order doInBackground(Void... params) {
			Order order = null;
			try {
				order = mProvider.createOrder(mScheduleId, mSeatLay.getSelectSeat().toArray(new String[mSeatLay.getSelectSeat().size()]));
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = new Message();
				msg.what = 1;
				msg.obj = e;
				mHandler.sendMessage(msg);
			}
			return order;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog(getString(R.string.create_order_ing));
		}
		
		@Override
		protected void onPostExecute(Order result) {
			super.onPostExecute(result);
			clearDialog();
			if(result != null){
				SystemUtils.setTimeDiff(result, mProvider);
				NLog.d(TAG, result.toString());
				// Mode 1 passes the freshly created order and the selected seat ids; the RESULT_OK
				// that comes back reloads the graph.
				Intent intent = new Intent(SeatActivity.this, PaymentActivity.class);
				intent.putExtra("com.talderex.movie.ticket.Seats",mSeatLay.getSelectSeat().toArray(new String[mSeatLay.getSelectSeat().size()]));
				intent.putExtra("com.talderex.movie.ticket.Order", result);
				intent.putExtra("com.doubam.movie.mode.payment", 1);
				startActivityForResult(intent, REQUESTCODE_PAYMENT);
			}
		};
	}
	
	private class CancelTask extends AsyncTask<String, Void, Boolean>{
		
		@Override
		protected Boolean doInBackground(String... params) {
			if(params.length > 0){
				try{
					NLog.d(TAG, "do in background");
					mProvider.cancelOrder(params[0]);
					return true;
				}catch (Exception e) {
					e.printStackTrace();
					ErrorUtils.handleException(e, SeatActivity.this , 1);
					return false;
				}
			}
			return false;
		
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(mDialog != null && mDialog.isShowing()){
				mDialog.cancel();
			}		
			mDialog = null;
			Bundle bundle = new Bundle();
			bundle.putString("msg", getString(R.string.submiting));
			mDialog = createDialog(2, bundle, SeatActivity.this);
			mDialog.show();
			
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			mDialog.cancel();
			// Only a successful cancel shows a toast and reloads seats; a failure leaves the
			// screen as it is.
			if(result){
				Toast.makeText(SeatActivity.this, R.string.result_ok, Toast.LENGTH_SHORT).show();
				refresh();
			}			
		};
	}
	
	/**
	 * Runs on the UI thread. What 2 installs a new static graph and redraws it; what 1 reports an
	 * exception.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				mSeatGraph = (Ticket.StaticSeatGraph) msg.obj;
				setSeatView(mSeatGraph);
				mSeatLay.update(mSeatMap);
				break;
			case 1:
				Exception e = (Exception) msg.obj;
				if(e instanceof ApiError){
					ApiError error = (ApiError) e;
					NLog.d(TAG, error.toString());
					// Codes are checked only when handleApiError returns false. 5107 and 5111
					// reload. The listed schedule codes show a blocking dialog that finishes with
					// RESULT_OK, and any other code shows a toast.
					if(!handleApiError(error, SeatActivity.this)){
						if(error.code == 5107 || error.code == 5111){
							refresh();
						}else if(error.code == 107 
								|| error.code == 5108 
								|| error.code == 5109
								|| error.code == 5110
								|| error.code == 3100
								|| error.code == 3101 
								|| error.code == 3102
								|| error.code == 3103) {
							AlertDialog dialog = new AlertDialog.Builder(SeatActivity.this).setTitle(getString(R.string.schedule_error)).setMessage(ErrorUtils.getExceptionMessage(error,SeatActivity.this)).setCancelable(false).setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									setResult(RESULT_OK);
									finish();
								}
							}).create();
							dialog.show();
	
						} else {
							Toast.makeText(SeatActivity.this, ErrorUtils.getExceptionMessage(e, SeatActivity.this), Toast.LENGTH_SHORT).show();
						}
					}
				}else{
					Toast.makeText(SeatActivity.this, ErrorUtils.getExceptionMessage(e, SeatActivity.this), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};
}
