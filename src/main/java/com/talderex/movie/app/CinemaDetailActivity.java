/*
 * Shows one cinema's details and the film schedules it has on offer. onCreate loads the cinema
 * with CinemaAsyncTask. setupView then fills in the header and the phone, offer and map actions,
 * and starts ScheduleTask. ScheduleTask groups every schedule by film and by date, and fills a
 * gallery with one entry per film. Picking a gallery entry rebuilds the date list through a
 * delayed runnable, and showSchedule draws the schedules for the date selected by offsetDays. The
 * favourite star in the action bar changes local preferences first, and FavAsyncTask undoes that
 * change if the server call fails.
 */
package com.talderex.movie.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.CinemaCompact;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.BaseActivity;
import com.talderex.movie.MapViewActivity;
import com.talderex.movie.R;
import com.talderex.movie.adapter.GalleryPhotoItemAdapter;
import com.talderex.movie.adapter.ScheduleItemAdapter;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.BaseAsyncTask;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.DGridView;
import com.talderex.movie.widget.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import natalya.log.NLog;

public class CinemaDetailActivity extends BaseActivity {
    private static final String TAG = CinemaDetailActivity.class.getName();

    /**
     * Cinema loaded by CinemaAsyncTask; every later view, menu and task reads it, so it stays null
     * until that task succeeds.
     */
    private CinemaCompact mCompactCinema;
    /**
     * Id of the film whose schedules are shown; defaults to "0" when the intent has no "mid",
     * which getMoviePosition matches to no film.
     */
    private String mCurrentSubjectId;
    private String mCurrentDate;
    /**
     * Sorted date strings for the current film; offsetDays indexes into it and it is rebuilt on
     * every gallery selection.
     */
    private List<String> mCurrentSubjectDates;
    /**
     * Index in mCurrentSubjectDates of the first date that has schedules when the current day has
     * none; it stays 0 otherwise.
     */
    private int mCurrentSubjectFirstDayPosition;

    private Cinema cinema;
    private String cinemaId;

    private TextView tv_movieTitle, tv_movieNumRaters;
    private RatingBar rb_movieRating;
    private TextView tv_movieRating;
    private DGridView mScheduleView;
    private TextView mScheduleNone;
    private Button mBtnToCheck;
    private Gallery g_photos;
    private TextView tv_date;
    private ImageButton btn_left, btn_right;
    private LinearLayout v_loading;
    private ObservableScrollView v_content;
    private View v_movieSchedule, pb_progress;
    private Dialog mDialog = null;

    /**
     * Film id mapped to date string mapped to that day's schedules, as grouped by ScheduleTask.
     */
    private Map<String, Map<String, List<Schedule>>> mScheduleMap;
    /**
     * One representative schedule per film, in gallery order; the gallery adapter is built over
     * this list.
     */
    private List<Schedule> mSubjectList;

    /**
     * Position of the shown day within mCurrentSubjectDates, kept between 0 and its size minus one
     * by leftDays and rightDays.
     */
    private int offsetDays = 0;
    private ActionBar mActionBar;
    /**
     * Offer text built in setupView and shown by the offer dialog.
     */
    private String mCoupon;
    private ImageView mIvCinemaPhone;
    private ImageView mIvCinemaLocation;
    private ImageView mIvCinemaSpecial;
    private TextView mTvCinemaAddress;

    private ScheduleItemAdapter mAdapter;
    /**
     * Backing list of mAdapter; showSchedule clears and refills it instead of replacing it, so the
     * adapter keeps the same list object.
     */
    private List<Schedule> mScheduleList;
    private Schedules mSchedules;

    private MenuItem favItem;
    private boolean isFav;
    /**
     * Set by showSchedule when schedules are drawn, so that the next scroll change is undone.
     */
    private boolean isScrolled = false;
    private boolean isPromotionDefault;
    /**
     * Current time and the same time one day later, captured once in onCreate; their date strings
     * are always added to each film's date list.
     */
    private Date mFirstDate;
    private Date mSecondDate;

    /**
     * A single reusable instance, so removeCallbacks can cancel a pending rebuild before a new one
     * is posted.
     */
    private UpdateScheduleViewRunnable mRunnable = new UpdateScheduleViewRunnable();

    /**
     * Only used to post mRunnable with a delay; messages get the default handling.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }

    };

    /**
     * Hardware acceleration and the split action bar option are set before super.onCreate and
     * setContentView. The view setup has to run before the cinema task starts, because the task's
     * callbacks use those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        if (SystemUtils.hasSmartBar()) {
            getSherlock().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_detail);

        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mScheduleList = new ArrayList<Schedule>();
        mAdapter = new ScheduleItemAdapter(this, mScheduleList);

        cinema = (Cinema) getIntent().getParcelableExtra("cinema");
        isPromotionDefault = getIntent().getBooleanExtra("promotion", false);

        mCurrentSubjectId = getIntent().getStringExtra("mid");
        // Missing extras fall back to "0" so later string calls such as equalsIgnoreCase never get
        // null.
        if (mCurrentSubjectId == null) {
            mCurrentSubjectId = "0";
        }
        mCurrentDate = getIntent().getStringExtra("date");
        if (mCurrentDate == null) {
            mCurrentDate = "0";
        }
        // An explicit "cinema_id" wins over the id of the passed Cinema; if both are missing,
        // String.valueOf below sends the text "null" to the task.
        cinemaId = getIntent().getStringExtra("cinema_id");
        if (cinemaId == null && cinema != null) {
            cinemaId = cinema.id;
        }
        mSubjectList = new ArrayList<Schedule>();
        mScheduleMap = new HashMap<String, Map<String, List<Schedule>>>();
        mFirstDate = Calendar.getInstance().getTime();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        mSecondDate = c.getTime();

        initView();
        // Registered with addTask so that BaseActivity can manage the task together with the
        // activity.
        CinemaAsyncTask task = new CinemaAsyncTask(this);
        task.smartExecute(String.valueOf(cinemaId));
        addTask(task);
    }

    /**
     * Looks up all views and starts in the loading state; setupView switches to the content view
     * once the cinema has loaded.
     */
    private void initView() {
        v_loading = (LinearLayout) findViewById(R.id.v_loading);
        v_content = (ObservableScrollView) findViewById(R.id.v_content);
        v_loading.setVisibility(View.VISIBLE);
        v_content.setVisibility(View.GONE);
        mIvCinemaLocation = (ImageView) findViewById(R.id.iv_cinemaLocation);
        mIvCinemaPhone = (ImageView) findViewById(R.id.iv_cinemaPhone);
        mIvCinemaSpecial = (ImageView) findViewById(R.id.iv_cinemaSpecial);
        mTvCinemaAddress = (TextView) findViewById(R.id.tv_cinemaAddress);
        tv_date = (TextView) findViewById(R.id.tv_date);
        btn_left = (ImageButton) findViewById(R.id.btn_left);
        btn_right = (ImageButton) findViewById(R.id.btn_right);
        tv_movieTitle = (TextView) findViewById(R.id.tv_movieTitle);
        tv_movieNumRaters = (TextView) findViewById(R.id.tv_movieNumRaters);
        rb_movieRating = (RatingBar) findViewById(R.id.rb_movieRating);
        tv_movieRating = (TextView) findViewById(R.id.tv_movieRating);
        mScheduleView = (DGridView) findViewById(R.id.v_schedule);
        mScheduleNone = (TextView) findViewById(R.id.tv_des);
        mBtnToCheck = (Button) findViewById(R.id.btn_check);
        mScheduleView.setAdapter(mAdapter);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leftDays(1);
            }
        });
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rightDays(1);
            }
        });
        v_movieSchedule = findViewById(R.id.v_movieSchedule);
        pb_progress = findViewById(android.R.id.progress);
        g_photos = (Gallery) findViewById(R.id.g_photos);
        // Debounces gallery selection: each new selection cancels the pending rebuild and posts
        // another one 300 ms later, so a fast fling rebuilds only for the item where it stops.
        g_photos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mHandler.removeCallbacks(mRunnable);
                mRunnable.setPosition(position);
                mHandler.postDelayed(mRunnable, 300);
                NLog.d(TAG, "itemSelected:" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        v_content.setSmoothScrollingEnabled(true);
        // When showSchedule has just filled the grid, the first scroll event after it is reverted
        // to its old coordinates. A scroll back to the origin clears the flag instead.
        v_content.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {

            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (x == 0 && y == 0) {
                    isScrolled = false;
                }
                if (isScrolled) {
                    isScrolled = false;
                    scrollView.scrollTo(oldx, oldy);
                }
            }
        });
    }

    /**
     * Moves the shown day back. Example: offset 1 minus 1 is 0, so the schedule is redrawn and
     * only the right button stays enabled. At offset 0 the value is clamped back to 0 and nothing
     * is redrawn.
     */
    private void leftDays(int day) {
        offsetDays -= day;
        if (offsetDays < 0) {
            offsetDays = 0;
            btn_left.setEnabled(false);
            btn_right.setEnabled(true);
        } else {
            showSchedule();
            if (offsetDays == 0) {
                btn_left.setEnabled(false);
                btn_right.setEnabled(true);
            } else {
                btn_left.setEnabled(true);
                btn_right.setEnabled(true);
            }
        }
    }

    /**
     * Moves the shown day forward, with the same clamping at the last index. Example: with 4
     * dates, offset 3 plus 1 gives 4, which is clamped to 3 with no redraw. Requires
     * initScheduleView to have built mCurrentSubjectDates.
     */
    private void rightDays(int day) {
        offsetDays += day;
        if (offsetDays >= mCurrentSubjectDates.size()) {
            offsetDays = mCurrentSubjectDates.size() - 1;
            btn_left.setEnabled(true);
            btn_right.setEnabled(false);
        } else {
            showSchedule();
            if (offsetDays == mCurrentSubjectDates.size() - 1) {
                btn_left.setEnabled(true);
                btn_right.setEnabled(false);
            } else {
                btn_left.setEnabled(true);
                btn_right.setEnabled(true);
            }
        }
    }

    /**
     * Rebuilds the header, the date list and the first day for the film at the given gallery
     * position. It always resets to offset 0, so the current day is shown first.
     */
    private synchronized void initScheduleView(int position) {
        offsetDays = 0;
        btn_left.setEnabled(false);
        btn_right.setEnabled(true);
        Schedule schedule = mSubjectList.get(position);

        tv_movieTitle.setText(schedule.subject.title);
        // The RatingBar gets half the rating text, e.g. "8.4" becomes 4.2; an empty or null rating
        // gives 0.
        rb_movieRating.setRating(schedule.subject.rating == null || schedule.subject.rating.equals("") ? 0
                : (Float.parseFloat(schedule.subject.rating) / 2));
        RatingValueSettingUtils.setRating(tv_movieRating, schedule.subject.rating);
        if (schedule.subject.rating == null || schedule.subject.rating.trim().equals("")) {
            tv_movieRating.setTextColor(getResources().getColor(R.color.holo_gray));
            tv_movieNumRaters.setVisibility(View.GONE);
        } else {
            tv_movieRating.setTextColor(getResources().getColor(R.color.orange));
            tv_movieNumRaters.setVisibility(View.VISIBLE);
            tv_movieNumRaters.setText(getString(R.string.count_score_people, schedule.subject.collection));
        }
        findViewById(R.id.v_scheduleTitle).setTag(schedule.subject);

        // The film id always comes from a ScheduleTask result, so the mScheduleMap lookup below
        // finds an entry.
        mCurrentSubjectId = schedule.subject.id;
        mCurrentDate = StringUtils.getDate(mFirstDate);

        // today and tomorrow are always listed; the first-day position points at the first date with schedules
        mCurrentSubjectDates = new ArrayList<String>();
        mCurrentSubjectFirstDayPosition = 0;
        // Trace: if the film only has dates three and four days ahead, neither the current day nor
        // the next day is in the set. The list becomes those two days plus the film's two dates,
        // and the first-day position ends at 2. If the current day has schedules, the position
        // stays 0 even when the next day has none.
        Set<String> dates = mScheduleMap.get(mCurrentSubjectId).keySet();
        if (!dates.contains(mCurrentDate)) {
            mCurrentSubjectDates.add(mCurrentDate);
            ++mCurrentSubjectFirstDayPosition;
        }
        if (!dates.contains(StringUtils.getDate(mSecondDate))) {
            mCurrentSubjectDates.add(StringUtils.getDate(mSecondDate));
            if(mCurrentSubjectFirstDayPosition != 0){
                ++mCurrentSubjectFirstDayPosition;
            }
        }

        // The date set comes from a HashMap and has no order, which is why the list is sorted by
        // parsed date below.
        for (String d : dates) {
            mCurrentSubjectDates.add(d);
        }

        // Dates that fail to parse keep the current time in their Calendar, so they compare as the
        // present moment.
        Collections.sort(mCurrentSubjectDates, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                Calendar cLhs = Calendar.getInstance();
                Calendar cRhs = Calendar.getInstance();
                try {
                    cLhs.setTime(StringUtils.sdf.parse(lhs));
                    cRhs.setTime(StringUtils.sdf.parse(rhs));
                } catch (ParseException e) {
                    e.printStackTrace();
                    NLog.e(TAG, e);
                }
                return cLhs.getTimeInMillis() > cRhs.getTimeInMillis() ? 1
                        : cLhs.getTimeInMillis() < cRhs.getTimeInMillis() ? -1 : 0;
            }
        });
        showSchedule();
    }

    /**
     * Does nothing for a null cinema, which leaves the loading view on screen. Otherwise it binds
     * the header, the phone, offer and location actions and the address dialog, and then starts
     * loading schedules through show().
     */
    private void setupView(final CinemaCompact value) {
        if (value != null) {
            mCompactCinema = value;

            mActionBar.setTitle(mCompactCinema.title);
            mTvCinemaAddress.setText(mCompactCinema.location != null ? mCompactCinema.location.address : null);

            mIvCinemaPhone.setEnabled(true);
            mIvCinemaPhone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MobclickAgent.onEvent(CinemaDetailActivity.this, "theater-number");
                    // The phone list is checked when the icon is tapped; with numbers present the
                    // context menu from onCreateContextMenu lists them.
                    if (value.phone == null || value.phone.size() <= 0 || value.phone.get(0).equalsIgnoreCase("")) {
                        Toast.makeText(CinemaDetailActivity.this, R.string.cinema_nophone, Toast.LENGTH_SHORT).show();
                    } else {
                        registerForContextMenu(view);
                        view.showContextMenu();
                    }
                }
            });

            v_movieSchedule.setVisibility(View.GONE);
            pb_progress.setVisibility(View.VISIBLE);
            mCoupon = "";
            // Each offer part is added only when it is non-empty; if both are missing, the fixed
            // fallback text is used.
            if (mCompactCinema.discountPolicy != null && mCompactCinema.discountPolicy.length() > 0) {
                mCoupon += "折扣信息:\n" + mCompactCinema.discountPolicy + "\n";
            }
            if (mCompactCinema.memberPolicy != null && mCompactCinema.memberPolicy.length() > 0) {
                mCoupon += "会员折扣:\n" + mCompactCinema.memberPolicy;
            }
            if (mCoupon.length() < 1) {
                mCoupon = "无优惠信息";
            }
            mIvCinemaSpecial.setEnabled(true);
            // Cinemas flagged hasTuan open TuanListActivity with the Cinema from the launching
            // intent, not the loaded CinemaCompact. The others show the offer text in a dialog.
            if (value.hasTuan) {
                mIvCinemaSpecial.setImageResource(R.drawable.ic_cinema_tuan);
                mIvCinemaSpecial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.recordEvent(CinemaDetailActivity.this, "tuan_click");
                        Intent intent = new Intent(CinemaDetailActivity.this, TuanListActivity.class);
                        intent.putExtra("cinema", cinema);
                        startActivity(intent);
                    }
                });
            } else {
                mIvCinemaSpecial.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.recordEvent(CinemaDetailActivity.this, "theater-sale");
                        mDialog = new AlertDialog.Builder(CinemaDetailActivity.this)
                                .setTitle(R.string.special_message)
                                .setMessage(mCoupon)
                                .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create();
                        mDialog.show();
                    }
                });
            }

            if (value.location == null) {
                mIvCinemaLocation.setEnabled(false);
            } else {
                mIvCinemaLocation.setEnabled(true);
                mIvCinemaLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Utils.recordEvent(CinemaDetailActivity.this, "theater-location");
                        try {
                            // The map screen receives a one-item list with total 1, plus the same
                            // cinema as a separate extra.
                            Cinemas cinemas = new Cinemas();
                            cinemas.cinemas = new ArrayList<>();
                            cinemas.cinemas.add(value);
                            cinemas.total = 1;
                            Intent intent = new Intent(CinemaDetailActivity.this, MapViewActivity.class);
                            intent.putExtra("cinemas", cinemas);
                            intent.putExtra("cinema", value);
                            startActivity(intent);
                        } catch (Exception e) {
                            NLog.e(TAG, e);
                            e.printStackTrace();
                            Toast.makeText(CinemaDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // The address dialog text is built once here: the address, then the driving directions
            // after a blank line only when they are non-blank.
            final StringBuilder cinemaInfo = new StringBuilder();

            cinemaInfo.append(getString(R.string.address));
            cinemaInfo.append(":\n");
            if (mCompactCinema.location != null) {
                cinemaInfo.append(mCompactCinema.location.address);
            }
            if (mCompactCinema.howToDrive != null && !mCompactCinema.howToDrive.trim().equals("")) {
                cinemaInfo.append("\n\n");
                cinemaInfo.append(getString(R.string.how_to_drive));
                cinemaInfo.append(":\n");
                cinemaInfo.append(mCompactCinema.howToDrive);
            }

            mTvCinemaAddress.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes any dialog that is still showing before the field is replaced.
                    clearDailog();
                    mDialog = new AlertDialog.Builder(CinemaDetailActivity.this)
                            .setTitle(R.string.cinema_address)
                            .setMessage(cinemaInfo.toString())
                            .setPositiveButton(R.string.i_see, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    mDialog.show();
                }
            });
            v_loading.setVisibility(View.GONE);
            v_content.setVisibility(View.VISIBLE);
            show();
        }
    }

    /**
     * Adds the favourite star, whose icon depends on whether cinemaId is in the stored favourite
     * set. The item stays disabled until the cinema has loaded, and CinemaAsyncTask enables it if
     * the menu already exists when loading finishes.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        favItem = menu.add("收藏");

        final Set<String> set = getProvider().getFavPrefrence();

        if (set.contains(cinemaId)) {
            isFav = true;
            favItem.setIcon(R.drawable.ic_star_fav);
        } else {
            isFav = false;
            favItem.setIcon(R.drawable.ic_star_unfav);
        }

        favItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        favItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            // Optimistic toggle: the flag, the icon, the set and both stored "fav_update" flags
            // change before the server call finishes, and FavAsyncTask reverts them on failure.
            // Returning false leaves the click to normal menu handling.
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FavAsyncTask task;
                if (isFav) {
                    isFav = false;
                    favItem.setIcon(R.drawable.ic_star_unfav);
                    set.remove(mCompactCinema.id);
                    task = new FavAsyncTask(false, CinemaDetailActivity.this);
                } else {
                    isFav = true;
                    favItem.setIcon(R.drawable.ic_star_fav);
                    set.add(mCompactCinema.id);
                    task = new FavAsyncTask(true, CinemaDetailActivity.this);
                }
                task.execute(mCompactCinema);
                getProvider().setFavPreference(set);
                getProvider().setFavUpdate(true);
                SharedPreferences sp = getSharedPreferences("cinema", MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("fav_update", true);
                editor.commit();
                return false;
            }
        });

        if (mCompactCinema == null) {
            favItem.setEnabled(false);
        } else {
            favItem.setEnabled(true);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adds one group-1 entry per non-empty phone number, with item ids starting at 1; blank
     * entries are skipped.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == mIvCinemaPhone.getId()) {
            menu.setHeaderTitle(mCompactCinema.title);
            for (int i = 0; i < mCompactCinema.phone.size(); i++) {
                if (!mCompactCinema.phone.get(i).equalsIgnoreCase("")) {
                    menu.add(1, i + 1, 1, mCompactCinema.phone.get(i));
                }
            }
        }
    }

    /**
     * Group 1 entries are the phone numbers, so the item title is the number handed to
     * ACTION_DIAL, which opens the dialer with that number and does not place a call.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getGroupId() == 1) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTitle()));
            startActivity(intent);
        }
        return super.onContextItemSelected(item);
    }

    private void clearDailog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    /**
     * Returns the stored list for that film and date, or a new empty list when either key is
     * missing, so callers never get null.
     */
    private List<Schedule> getCurSchedule(String subjectId, String date) {
        return mScheduleMap.containsKey(subjectId) && mScheduleMap.get(subjectId).containsKey(date) ? (mScheduleMap
                .get(subjectId).get(date)) : (new ArrayList<Schedule>());
    }

    /**
     * Draws the day at offsetDays. The label is that date reformatted from sdf to sdf2, or the raw
     * string if it fails to parse. Offsets 0 and 1 get a fixed prefix.
     */
    private synchronized void showSchedule() {
        mScheduleList.clear();

        String date = mCurrentSubjectDates.get(offsetDays);

        String d = date;
        try {
            d = StringUtils.sdf2.format(StringUtils.sdf.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        switch (offsetDays) {
        case 0:
            d = "今天 " + d;
            break;
        case 1:
            d = "明天 " + d;
            break;
        }
        tv_date.setText(d);
        NLog.d(TAG, "date=" + date);
        // Copies into the adapter's own list, so the lists in mScheduleMap are not changed by the
        // clear above on the next call.
        mScheduleList.addAll(getCurSchedule(mCurrentSubjectId, date));
        if (mScheduleList.size() > 0) {
            isScrolled = true;
            mAdapter.notifyDataSetChanged();
            mScheduleView.setVisibility(View.VISIBLE);
            mScheduleNone.setVisibility(View.GONE);
            mBtnToCheck.setVisibility(View.GONE);
        } else {
            // When the shown day is before the first day with schedules, the message names that
            // day and the button jumps there. Example: with position 2 and offset 0, rightDays(2)
            // moves to offset 2.
            if(mCurrentSubjectFirstDayPosition > offsetDays){
                try {
                    mScheduleNone.setText(getString(R.string.no_schedule_date_subject_to_check, StringUtils.sdf2.format(StringUtils.sdf.parse(mCurrentSubjectDates.get(mCurrentSubjectFirstDayPosition)))));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                mBtnToCheck.setVisibility(View.VISIBLE);
                mBtnToCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rightDays(mCurrentSubjectFirstDayPosition - offsetDays);
                    }
                });
            }else{
                mScheduleNone.setText(R.string.no_schedule_date_subject);
                mBtnToCheck.setVisibility(View.GONE);
            }
            mScheduleNone.setVisibility(View.VISIBLE);
            mScheduleView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs from setupView after the cinema has loaded, because ScheduleTask reads
     * mCompactCinema.id.
     */
    private void show() {
        ScheduleTask task = new ScheduleTask(this, getProvider());
        task.smartExecute();
        addTask(task);
    }

    /**
     * Orders promotional schedules before all others; equal pairs keep their order because
     * Collections.sort is stable.
     */
    private class ScheduleSort implements Comparator<Schedule> {
        @Override
        public int compare(Schedule schedule, Schedule schedule2) {
            if (schedule.isPromotion && !schedule2.isPromotion) {
                return -1;
            } else if (!schedule.isPromotion && schedule2.isPromotion) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private class ScheduleTask extends
            BaseAsyncTask<Void, Void, Pair<Map<String, Map<String, List<Schedule>>>, List<Schedule>>> {
        private OAuthDataProvider mProvider;

        public ScheduleTask(Activity activity, OAuthDataProvider provider) {
            super(activity);
            this.mProvider = provider;
        }

        @Override
        protected void onPreExecute() {
            v_movieSchedule.setVisibility(View.GONE);
            pb_progress.setVisibility(View.VISIBLE);
        }

        /**
         * Groups every schedule into film id, then date, then list. The first schedule seen for
         * each film is kept as its gallery entry. Example: schedules a1 (no offer) and a2 (offer)
         * for film A give entry a1 with isPromotion set to true. That object is also in the date
         * list.
         */
        @Override
        protected Pair<Map<String, Map<String, List<Schedule>>>, List<Schedule>> onExecute(Void... voids) throws Exception {
            mSchedules = mProvider.getCinemaSchedules(mCompactCinema.id, null, 0, Integer.MAX_VALUE);

            List<Schedule> schedules = new ArrayList<Schedule>();
            Map<String, Map<String, List<Schedule>>> sMap = new HashMap<String, Map<String, List<Schedule>>>();
            Map<String, Schedule> sub = new HashMap<String, Schedule>();
            for (int i = 0; i < mSchedules.schedules.size(); ++i) {
                Schedule schedule = mSchedules.schedules.get(i);
                String id = schedule.subject.id;
                String date = schedule.date;
                if (sMap.containsKey(id)) {
                    if (sMap.get(id).containsKey(date)) {
                        sMap.get(id).get(date).add(schedule);
                    } else {
                        List<Schedule> list = new ArrayList<Schedule>();
                        list.add(schedule);
                        sMap.get(id).put(date, list);
                    }
                } else {
                    Map<String, List<Schedule>> map = new HashMap<String, List<Schedule>>();
                    List<Schedule> list = new ArrayList<Schedule>();
                    list.add(schedule);
                    map.put(date, list);
                    sMap.put(id, map);
                }
                if (!sub.keySet().contains(id)) {
                    sub.put(id, mSchedules.schedules.get(i));
                }

                if (mSchedules.schedules.get(i).isPromotion) {
                    sub.get(id).isPromotion = true;
                }
            }
            // HashMap values have no set order, so only the promotion-first sort below fixes the
            // gallery order.
            schedules.addAll(sub.values());

            Collections.sort(schedules, new ScheduleSort());

            return new Pair<Map<String, Map<String, List<Schedule>>>, List<Schedule>>(sMap, schedules);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 1);
        }

        /**
         * Appends the films, attaches the gallery and picks the first item; that selection reaches
         * the listener from initView, which builds the schedule view. The promotion flag from the
         * intent chooses between the first promotional film and the film given by "mid".
         */
        @Override
        protected void onPostExecuteSuccess(Pair<Map<String, Map<String, List<Schedule>>>, List<Schedule>> pair) {
            super.onPostExecuteSuccess(pair);
            mScheduleMap = pair.first;
            mSubjectList.addAll(pair.second);
            GalleryPhotoItemAdapter adapter = new GalleryPhotoItemAdapter(CinemaDetailActivity.this, mSubjectList);
            g_photos.setAdapter(adapter);
            if (isPromotionDefault) {
                g_photos.setSelection(getFirstPromotionPosition(mSubjectList));
            } else {
                g_photos.setSelection(getMoviePosition(mSubjectList));
            }

            pb_progress.setVisibility(View.GONE);
            if (mSubjectList.size() > 0) {
                v_movieSchedule.setVisibility(View.VISIBLE);
                g_photos.setVisibility(View.VISIBLE);
                findViewById(R.id.v_temp).setVisibility(View.VISIBLE);
            } else {
                findViewById(android.R.id.text1).setVisibility(View.VISIBLE);
                g_photos.setVisibility(View.GONE);
                findViewById(R.id.v_temp).setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tag is the film stored on this view by initScheduleView; it is cast to Movie and its id
     * opens SubjectActivity.
     */
    public void onClickHandler(View v) {
        if (v.getId() == R.id.v_scheduleTitle) {
            Intent intent = new Intent();
            intent.setClass(this, SubjectActivity.class);
            intent.putExtra("mid", ((Movie) v.getTag()).id);
            startActivity(intent);
        }
    }

    /**
     * Reports resume and pause to both analytics libraries, paired with onPause below.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }

    private class UpdateScheduleViewRunnable implements Runnable {
        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            initScheduleView(position);
        }
    }

    /**
     * Sends a like or unlike for the cinema depending on mode, showing its own progress dialog
     * while it runs. Its mDialog field is separate from the activity's.
     */
    private class FavAsyncTask extends BaseAsyncTask<CinemaCompact, Void, Boolean> {
        private boolean mode = true;
        private Dialog mDialog;

        public FavAsyncTask(boolean mode, Activity activity) {
            super(activity);
            this.mode = mode;
        }

        @Override
        protected Boolean onExecute(CinemaCompact... params) throws Exception {
            if (mode) {
                getProvider().cinemaLike(params[0]);
            } else {
                getProvider().cinemaUnlike(params[0]);
            }
            return true;
        }

        /**
         * Undoes the optimistic change from the menu click: it restores the previous flag, icon
         * and set membership and sets both stored "fav_update" flags back to false.
         */
        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            Toast.makeText(getContext(), R.string.failed, Toast.LENGTH_SHORT).show();
            Set<String> set = getProvider().getFavPrefrence();
            if (mode) {
                isFav = false;
                set.remove(mCompactCinema.id);
                favItem.setIcon(R.drawable.ic_star_unfav);
            } else {
                isFav = true;
                set.add(mCompactCinema.id);
                favItem.setIcon(R.drawable.ic_star_fav);
            }
            getProvider().setFavPreference(set);
            getProvider().setFavUpdate(false);
            SharedPreferences sp = getSharedPreferences("cinema", MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("fav_update", false);
            editor.commit();
        }

        @Override
        protected void onPostExecuteSuccess(Boolean result) {
            super.onPostExecuteSuccess(result);
            if (mode) {
                Toast.makeText(getContext(), R.string.fav_cinema_result_ok, Toast.LENGTH_LONG).show();
                favItem.setIcon(R.drawable.ic_star_fav);
            } else {
                Toast.makeText(getContext(), R.string.unfav_cinema_result_ok, Toast.LENGTH_LONG).show();
                favItem.setIcon(R.drawable.ic_star_unfav);
            }
            // Sets RESULT_OK so the activity's result reports a changed favourite to the screen
            // that started it.
            setResult(RESULT_OK);
        }

        /**
         * Clears the progress dialog created in onPreExecute.
         */
        @Override
        protected void onPostExecuted(Boolean result) {
            super.onPostExecuted(result);
            clearDialog();
        }

        private void clearDialog() {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String msg;
            if (mode) {
                msg = getString(R.string.fav_cinema_ing);
            } else {
                msg = getString(R.string.unfav_cinema_ing);
            }
            mDialog = new ProgressDialog(getContext());
            ((ProgressDialog) mDialog).setMessage(msg);
            mDialog.show();
        }

    }

    /**
     * Returns the gallery index of the film whose id matches mCurrentSubjectId, ignoring case, or
     * 0 when none does.
     */
    private int getMoviePosition(List<Schedule> list) {
        for (int i = 0; i < list.size(); i++) {
            if (mCurrentSubjectId.equalsIgnoreCase(list.get(i).subject.id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the index of the first promotional film, or 0 if there is none; in a list sorted by
     * ScheduleSort a promotional film, if any, sits at index 0.
     */
    private int getFirstPromotionPosition(List<Schedule> list) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isPromotion) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Loads the cinema by id off the main thread; on success setupView fills the screen and the
     * favourite item is enabled if the menu already exists.
     */
    private class CinemaAsyncTask extends
            BaseAsyncTask<String, Void, CinemaCompact> {

        public CinemaAsyncTask(Activity activity) {
            super(activity);
        }

        @Override
        protected CinemaCompact onExecute(String... params) throws Exception {
            return getProvider().getCinema(params[0]);
        }

        @Override
        protected void onPostExecuteFailure(Throwable exception) {
            super.onPostExecuteFailure(exception);
            ErrorUtils.displayError(exception, getContext(), 0);
        }

        @Override
        protected void onPostExecuteSuccess(CinemaCompact result) {
            super.onPostExecuteSuccess(result);
            setupView(result);
            if (favItem != null) {
                favItem.setEnabled(true);
            }
        }

    }
}
