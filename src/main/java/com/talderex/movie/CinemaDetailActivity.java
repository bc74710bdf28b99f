/*
 * Shows one cinema's details and its showtimes for today and the next two days. onCreate reads the
 * cinema id from the intent and starts CinemaAsyncTask, whose result goes to setupView. setupView
 * wires the phone, discount and map buttons, then calls show() to fetch three days of schedules
 * and build one gallery entry per movie. Selecting a gallery entry sets curMovieId and calls
 * showSchedule, which copies the matching showtimes of the day picked by offsetDays (0 to 2) into
 * the grid's list. The favourite star updates the stored set at once, and FavAsyncTask rolls that
 * change back if the server call fails.
 */
package com.talderex.movie;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;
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
import com.talderex.api.ApiError;
import com.talderex.model.in.movie.Cinema;
import com.talderex.model.in.movie.CinemaCompact;
import com.talderex.model.in.movie.Cinemas;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.in.movie.Schedule;
import com.talderex.model.in.movie.Schedules;
import com.talderex.movie.adapter.GalleryPhotoItemAdapter2;
import com.talderex.movie.adapter.ScheduleItemAdapter2;
import com.talderex.movie.util.RatingValueSettingUtils;
import com.talderex.movie.util.StringUtils;
import com.talderex.movie.util.SystemUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.widget.DGridView;
import com.talderex.movie.widget.ObservableScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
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
    private ActionBar mActionBar;
    @SuppressWarnings("deprecation")
    private Gallery g_photos;
    /**
     * Wraps mScheduleList, so showSchedule changes that same list in place and notifies the
     * adapter instead of replacing the list.
     */
    private ScheduleItemAdapter2 mAdapter;
    private CinemaCompact mCompactCinema;
    /**
     * Parcelable cinema from the intent, read only as a fallback source for cinemaId when no
     * "cinema_id" extra is given.
     */
    private Cinema cinema;
    /**
     * When true, the gallery first selects the first promoted movie instead of the one matching
     * curMovieId.
     */
    private boolean isPromotionDefault;
    private LinearLayout v_loading;
    private ObservableScrollView v_content;

    private DGridView mScheduleView;
    private TextView mScheduleNone;

    private View v_movieSchedule;
    private View pb_progress;
    private TextView tv_date;

    private ImageView mIvCinemaPhone;
    private ImageView mIvCinemaLocation;
    private ImageView mIvCinemaSpecial;
    private TextView mTvCinemaAddress;

    private TextView tv_movieTitle;
    private TextView tv_movieNumRaters;
    private RatingBar rb_movieRating;
    private TextView tv_movieRating;

    private ImageButton btn_left;
    private ImageButton btn_right;

    private String cinemaId;
    /**
     * Text shown by the discount dialog; built in setupView from the cinema's discount and member
     * policies.
     */
    private String mCoupon;
    /**
     * Id of the movie whose showtimes are listed; compared against each schedule's subject id in
     * showSchedule and getMoviePosition.
     */
    private String curMovieId;

    /**
     * One representative Schedule per movie across all three days, rebuilt in show()'s background
     * step and read by the gallery adapter and its selection listener.
     */
    private List<Schedule> mSubjectList;
    /**
     * Showtimes of curMovieId for the day picked by offsetDays; refilled by showSchedule.
     */
    private List<Schedule> mScheduleList;

    /**
     * Schedules for today, tomorrow and the day after; show() replaces each one only when the
     * provider returns a non-null result.
     */
    private Schedules day0Schedules = new Schedules();
    private Schedules day1Schedules = new Schedules();
    private Schedules day2Schedules = new Schedules();
    /**
     * Day index: 0 is today, 1 tomorrow, 2 the day after; the arrow buttons keep it in that range.
     */
    private int offsetDays = 0;
    private MenuItem favItem;
    private boolean isFav;
    /**
     * Set by showSchedule when the grid is refreshed; the scroll listener consumes it once to
     * restore the previous scroll position.
     */
    private boolean isScrolled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SystemUtils.setHardwareAcceleration(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_cinema_detail);
        mActionBar = getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);

        mScheduleList = new ArrayList<Schedule>();
        // The adapter keeps this list instance, so mScheduleList must be created before the
        // adapter and must not be reassigned later.
        mAdapter = new ScheduleItemAdapter2(this, mScheduleList);
        cinema = getIntent().getParcelableExtra("cinema");
        isPromotionDefault = getIntent().getBooleanExtra("promotion", false);
        curMovieId = getIntent().getStringExtra("mid");
        // Without a "mid" extra the id is "0", so getMoviePosition selects entry 0 unless some
        // movie actually has id "0".
        if (curMovieId == null) {
            curMovieId = "0";
        }


        // An explicit "cinema_id" extra takes precedence over the id of the parceled cinema.
        cinemaId = getIntent().getStringExtra("cinema_id");
        if (cinemaId == null && cinema != null) {
            cinemaId = cinema.id;
        }

        // Must exist before initView, because the gallery listener registered there reads it.
        mSubjectList = new ArrayList<Schedule>();
        initView();
        CinemaAsyncTask task = new CinemaAsyncTask();
        task.execute(cinemaId + "");
        // The task is also recorded in mTaskList, which is inherited from BaseActivity.
        mTaskList.add(task);

    }

    private void initView() {
        v_loading = (LinearLayout) findViewById(R.id.v_loading);
        v_content = (ObservableScrollView) findViewById(R.id.v_content);
        // The loading view stays up until setupView receives a cinema; if the fetch returns null,
        // the content is never shown.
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
        mScheduleView.setAdapter(mAdapter);

        // Previous-day arrow. For example, from offsetDays 1 a tap gives 0, today's list is shown,
        // and the left button is disabled. Going below 0 only resets the index and the buttons
        // without reloading.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetDays--;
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
        });
        // Next-day arrow, the mirror of the left one: the index is capped at 2 and the right
        // button is disabled on the last day.
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offsetDays++;
                if (offsetDays > 2) {
                    offsetDays = 2;
                    btn_left.setEnabled(true);
                    btn_right.setEnabled(false);
                } else {
                    showSchedule();
                    if(offsetDays ==2 ){
                        btn_left.setEnabled(true);
                        btn_right.setEnabled(false);
                    }else{
                        btn_left.setEnabled(true);
                        btn_right.setEnabled(true);
                    }
                }
            }
        });

        v_movieSchedule = findViewById(R.id.v_movieSchedule);

        pb_progress = findViewById(android.R.id.progress);

        g_photos = (Gallery) findViewById(R.id.g_photos);
        g_photos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Choosing a movie always returns to today and resets the arrows to match.
                offsetDays = 0;
                btn_left.setEnabled(false);
                btn_right.setEnabled(true);
                final Schedule schedule = mSubjectList.get(position);
                tv_movieTitle.setText(schedule.subject.title);
                tv_movieNumRaters.setText("(" + schedule.subject.collection + "人" + ")");
                // The rating string is on a ten-point scale and is halved for the five-star bar:
                // "7.6" gives 3.8 stars, and null or empty gives 0.
                rb_movieRating.setRating(schedule.subject.rating == null || schedule.subject.rating.equals("") ? 0 : Float.parseFloat(schedule.subject.rating) / 2);
                RatingValueSettingUtils.setRating(tv_movieRating, schedule.subject.rating);
                // onClickHandler later reads this tag back as a Movie to open the movie's page.
                findViewById(R.id.v_scheduleTitle).setTag(schedule.subject);
                curMovieId = schedule.subject.id;
                showSchedule();
                NLog.d(TAG, "itemSelected:" + position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        v_content.setSmoothScrollingEnabled(true);
        v_content.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Reaching the top clears any pending position restore.
                if (x == 0 && y == 0) {
                    isScrolled = false;
                }
                // keep the position once after the schedule list was refreshed
                if (isScrolled) {
                    isScrolled = false;
                    scrollView.scrollTo(oldx, oldy);
                }


            }
        });

    }

    private void setupView(final CinemaCompact value) {
        // A null cinema leaves the screen on the loading view. Storing mCompactCinema is what the
        // favourite star and the phone context menu rely on.
        if (value != null) {
            mCompactCinema = value;
            mActionBar.setTitle(mCompactCinema.title);
            mTvCinemaAddress.setText(mCompactCinema.location != null ? mCompactCinema.location.address : null);
            mIvCinemaPhone.setEnabled(true);
            mIvCinemaPhone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MobclickAgent.onEvent(CinemaDetailActivity.this, "theater-number");
                    // Only the first number is checked for emptiness. When it passes, the numbers
                    // are listed by onCreateContextMenu through the context menu.
                    if (value.phone == null || value.phone.size() <= 0 || value.phone.get(0).equalsIgnoreCase("")) {
                        Toast.makeText(CinemaDetailActivity.this, R.string.cinema_nophone, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    registerForContextMenu(v);
                    v.showContextMenu();
                }
            });

            // Hides the schedule area until show() has loaded the schedules; show()'s onPreExecute
            // does the same.
            v_movieSchedule.setVisibility(View.GONE);
            pb_progress.setVisibility(View.VISIBLE);

            // Example: discountPolicy "A" with an empty memberPolicy gives "折扣信息:\nA\n". When both
            // policies are empty, the fixed "无优惠信息" text is used.
            mCoupon = "";
            if (mCompactCinema.discountPolicy != null && mCompactCinema.discountPolicy.length() > 0)
                mCoupon += "折扣信息:\n" + mCompactCinema.discountPolicy
                        + "\n";
            if (mCompactCinema.memberPolicy != null && mCompactCinema.memberPolicy.length() > 0)
                mCoupon += "会员折扣:\n" + mCompactCinema.memberPolicy;
            if(mCoupon.length()<1){
                mCoupon = "无优惠信息";
            }
            mIvCinemaSpecial.setEnabled(true);
            mIvCinemaSpecial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(CinemaDetailActivity.this, "theater-sale");
                    Bundle bundle = new Bundle();
                    bundle.putString("title", "优惠信息");
                    bundle.putString("msg", mCoupon);
                    // The "title" and "msg" bundle keys are what BaseActivity.createDialog is
                    // given for dialog type 1.
                    BaseActivity.createDialog(1, bundle, CinemaDetailActivity.this).show();

                }
            });
            // set location button
            if (value.location == null) {
                // Without a location there is nothing to show on a map, so the button is disabled
                // and gets no listener.
                mIvCinemaLocation.setEnabled(false);
            } else {
                mIvCinemaLocation.setEnabled(true);
                mIvCinemaLocation.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        MobclickAgent.onEvent(CinemaDetailActivity.this, "theater-location");

                        try {
                            // MapViewActivity receives a one-element Cinemas list with total 1,
                            // plus the cinema itself.
                            Cinemas cinemass = new Cinemas();
                            cinemass.cinemas = new ArrayList<CinemaCompact>();
                            cinemass.cinemas.add(value);
                            cinemass.total = 1;
                            Intent intent1 = new Intent(CinemaDetailActivity.this, MapViewActivity.class);

                            intent1.putExtra("cinemas", cinemass);
                            intent1.putExtra("cinema", value);
                            Intent intentMap = new Intent();
                            intentMap.setAction(Intent.ACTION_VIEW);
                            intentMap.setData(Uri.parse(Utils.getMapIntentString(value.location.coordinate.latitude, value.location.coordinate.longitude)));

                            // offer external map apps, with the in-app map as an extra choice
                            Intent chooser = Intent.createChooser(intentMap, "请选择查看地图的应用");
                            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[] { intent1 });
                            // If no installed app can handle the map intent, the in-app map opens
                            // directly instead of an empty chooser.
                            if (getPackageManager().queryIntentActivities(intentMap,PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                                startActivity(chooser);
                            } else {
                                startActivity(intent1);
                            }

                        } catch (Exception e) {
                            // Any failure while building or starting the map intents, such as a
                            // missing coordinate, ends in an error toast instead of a crash.
                            e.printStackTrace();
                            Toast.makeText(CinemaDetailActivity.this, R.string.error, Toast.LENGTH_SHORT).show();
                        }
                    }

                });
            }

            // The content becomes visible before the schedules arrive; show() fills in the gallery
            // afterwards.
            v_loading.setVisibility(View.GONE);
            v_content.setVisibility(View.VISIBLE);

            show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu may be built before or after CinemaAsyncTask finishes. That is why the item is
        // disabled below while mCompactCinema is null and re-enabled by the task.
        favItem = menu.add("收藏");
        final Set<String> set = mProvider.getFavPrefrence();
        // The initial star state comes from the stored favourites set, looked up by cinemaId.
        if (set.contains(cinemaId)) {
            isFav = true;
            favItem.setIcon(R.drawable.ic_star_fav);
        } else {
            isFav = false;
            favItem.setIcon(R.drawable.ic_star_unfav);
        }
        favItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        favItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                FavAsyncTask task;
                // The toggle is optimistic: the icon, isFav and the stored set change at once, and
                // FavAsyncTask undoes them if the like or unlike call fails.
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
                mProvider.setFavPreference(set);
                mProvider.setFavUpdate(true);
                // Also records "fav_update" in the "cinema" preferences file; FavAsyncTask writes
                // false there on failure.
                SharedPreferences sp = CinemaDetailActivity.this.getSharedPreferences("cinema", 0);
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

    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each non-empty number becomes an item in group 1 with id i + 1. Group 1 is what
        // onContextItemSelected recognises as a phone entry.
        if (v.getId() == mIvCinemaPhone.getId()) {
            menu.setHeaderTitle(mCompactCinema.title);
            for (int i = 0; i < mCompactCinema.phone.size(); i++) {
                if (!mCompactCinema.phone.get(i).equalsIgnoreCase(""))
                    menu.add(1, i + 1, 1, mCompactCinema.phone.get(i));
            }
        }
    }

    public boolean onContextItemSelected(android.view.MenuItem item) {
        if (item.getGroupId() == 1) {
            // menu for phone
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.getTitle()));
            // The item title is the phone number itself, so it becomes the tel: URI for the
            // dialer.
            startActivity(intent);
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Maps offsetDays to the matching day's schedules; any value outside 0 to 2 falls back to
     * today.
     */
    private Schedules getCurSchedule() {
        Schedules schedules;
        switch (offsetDays) {
            case 0:
                schedules = day0Schedules;
                break;
            case 1:
                schedules = day1Schedules;
                break;
            case 2:
                schedules = day2Schedules;
                break;
            default:
                schedules = day0Schedules;
                break;
        }

        return schedules;
    }

    private void showSchedule() {

        // Cleared in place because mAdapter holds this exact list.
        mScheduleList.clear();
        Date curDate = StringUtils.getDate(offsetDays);

        String dialogDate = "";
        switch (offsetDays) {
            case 0:
                dialogDate = "今天";
                break;
            case 1:
                dialogDate = "明天";
                break;
            case 2:
                dialogDate = "后天";
                break;
            default:
                break;
        }

        // Shows the relative label plus the formatted date, for example "明天 " followed by
        // tomorrow's date when offsetDays is 1.
        tv_date.setText(dialogDate + " " + StringUtils.getDisplayDate(curDate));

        // Example: with offsetDays 1 and curMovieId "123", only tomorrow's schedules whose subject
        // id is "123" are kept.
        for (Schedule s : getCurSchedule().schedules) {
            if (s.subject.id.equals(curMovieId)) {
                mScheduleList.add(s);
            }
        }

        if (mScheduleList.size() > 0) {
            // Arms the one-shot scroll restore only when the grid actually gets new rows.
            isScrolled = true;
            mAdapter.notifyDataSetChanged();
            mScheduleView.setVisibility(View.VISIBLE);
            mScheduleNone.setVisibility(View.GONE);
        } else {
            // With no showtimes, the grid is replaced by the "none" text.
            mScheduleNone.setVisibility(View.VISIBLE);
            mScheduleView.setVisibility(View.GONE);
        }
    }

    private void show() {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                // Runs on the UI thread before loading, so the spinner is visible during all three
                // schedule requests.
                v_movieSchedule.setVisibility(View.GONE);
                pb_progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Schedules tSchedues;

                    // The three days are fetched one after another on the background thread; a
                    // failure in one request skips the remaining days and the gallery rebuild.
                    String curDate0 = StringUtils.getDate(new Date());
                    tSchedues = mProvider.getCinemaSchedules(mCompactCinema.id, curDate0, 0, 100);
                    // A null result keeps whatever schedules that day already had.
                    if (tSchedues != null) {
                        day0Schedules = tSchedues;
                    } 

                    String curDate1 = StringUtils.getDate(StringUtils.getDate(1));
                    tSchedues = mProvider.getCinemaSchedules(mCompactCinema.id, curDate1, 0, 100);
                    if (tSchedues != null) {
                        day1Schedules = tSchedues;
                    }

                    String curDate2 = StringUtils.getDate(StringUtils.getDate(2));
                    tSchedues = mProvider.getCinemaSchedules(mCompactCinema.id, curDate2, 0, 100);
                    if (tSchedues != null) {
                        day2Schedules = tSchedues;
                    }

                    // one entry per movie over the three days, marked as promotion if any schedule is
                    mSubjectList.clear();
                    // The first schedule seen for a movie represents it, checking today's
                    // schedules first. A promotion on any later day sets isPromotion on that first
                    // object. Example: movie X is not promoted today but is promoted tomorrow, so
                    // today's schedule for X becomes promoted. That object is also in
                    // day0Schedules, so the flag shows there too.
                    Map<String, Schedule> movies = new HashMap<String, Schedule>();
                    for (int i = 0; i < day0Schedules.schedules.size(); i++) {
                        String key = day0Schedules.schedules.get(i).subject.id;
                        if (!movies.keySet().contains(key))
                            movies.put(key, day0Schedules.schedules.get(i));
                        if (day0Schedules.schedules.get(i).isPromotion)
                            movies.get(key).isPromotion = true;
                    }
                    for (int i = 0; i < day1Schedules.schedules.size(); i++) {
                        String key = day1Schedules.schedules.get(i).subject.id;
                        if (!movies.keySet().contains(key))
                            movies.put(key, day1Schedules.schedules.get(i));
                        if (day1Schedules.schedules.get(i).isPromotion)
                            movies.get(key).isPromotion = true;
                    }
                    for (int i = 0; i < day2Schedules.schedules.size(); i++) {
                        String key = day2Schedules.schedules.get(i).subject.id;
                        if (!movies.keySet().contains(key))
                            movies.put(key, day2Schedules.schedules.get(i));
                        if (day2Schedules.schedules.get(i).isPromotion)
                            movies.get(key).isPromotion = true;
                    }

                    mSubjectList.addAll(movies.values());

                    // Collections.sort is stable, so promoted movies move to the front while the
                    // others keep the HashMap's iteration order.
                    Collections.sort(mSubjectList, new ScheduleSort());

                } catch (Exception e) {
                    ((MovieApplication) getApplication()).handleException(e, CinemaDetailActivity.this, 1);
                    // The exception is first passed to MovieApplication.handleException; the
                    // gallery is still rebuilt in onPostExecute with whatever mSubjectList holds.
                    e.printStackTrace();
                }
                return null;
            }

            @SuppressWarnings("deprecation")
            @Override
            protected void onPostExecute(Void result) {
                // The adapter is rebuilt after every load. The selection set here reaches the
                // gallery's item-selected listener, which sets curMovieId and lists that movie's
                // showtimes.
                GalleryPhotoItemAdapter2 adapter = new GalleryPhotoItemAdapter2(CinemaDetailActivity.this, mSubjectList);
                g_photos.setAdapter(adapter);
                // Both position helpers return 0 when nothing matches, so the first movie is
                // selected by default.
                if (isPromotionDefault) {
                    g_photos.setSelection(getFirstPromotionPosition(mSubjectList));
                } else {
                    g_photos.setSelection(getMoviePosition(mSubjectList));
                }

                pb_progress.setVisibility(View.GONE);
                // With no movies at all, the gallery is hidden and the text1 message is shown
                // instead.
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
        };
        task.execute();
    }

    @Override
    public void onClickHandler(View v) {
        super.onClickHandler(v);
        // The tag is the Movie stored by the gallery selection listener.
        if (v.getId() == R.id.v_scheduleTitle) {
            Intent intent = new Intent();
            intent.setClass(this, SubjectActivity.class);
            intent.putExtra("mid", ((Movie) v.getTag()).id);
            startActivity(intent);
        }
    }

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

    /**
     * Case-insensitive match on curMovieId; returns 0 when no movie matches or the list is empty.
     */
    private int getMoviePosition(List<Schedule> list) {
        for (int i = 0; i < list.size(); i++) {
            if (curMovieId.equalsIgnoreCase(list.get(i).subject.id)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Index of the first promoted movie; after sorting this is 0 whenever any movie is promoted,
     * and 0 when none is.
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
     * mode true likes the cinema and false unlikes it. A progress dialog is shown before the call
     * and closed after it, and the star state is reconciled with the result.
     */
    private class FavAsyncTask extends AsyncTask<CinemaCompact, Void, Boolean> {
        private Dialog mDialog;
        private boolean mode = true;
        private Activity mActivity;

        public FavAsyncTask(boolean mode, Activity activity) {
            this.mode = mode;
            mActivity = activity;
        }

        @Override
        protected Boolean doInBackground(CinemaCompact... params) {
            // Returns true only when the provider call finishes without an IOException or
            // ApiError; otherwise it returns false and triggers the rollback.
            if (params != null && params.length > 0) {
                try {
                    if (mode) {
                        mProvider.cinemaLike(params[0]);
                    } else {
                        mProvider.cinemaUnlike(params[0]);
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ApiError e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (mDialog != null) {
                if (mDialog.isShowing()) {
                    try {
                        // Cancelling can throw if the window has already gone, so it is guarded.
                        mDialog.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
            if (result) {
                if (mode) {
                    Toast.makeText(mActivity, R.string.fav_cinema_result_ok, Toast.LENGTH_LONG).show();
                    favItem.setIcon(R.drawable.ic_star_fav);
                } else {
                    Toast.makeText(mActivity, R.string.unfav_cinema_result_ok, Toast.LENGTH_LONG).show();
                    favItem.setIcon(R.drawable.ic_star_unfav);
                }
                // Signals the calling screen that the favourites changed.
                setResult(RESULT_OK);
            } else {
                // roll back the stored favourite state
                Toast.makeText(mActivity, R.string.failed, Toast.LENGTH_SHORT).show();
                Set<String> set = mProvider.getFavPrefrence();
                // Reverses the optimistic change. Example: a failed like sets isFav false, removes
                // the id, shows the empty star and stores "fav_update" as false.
                isFav = !mode;
                if (mode) {
                    set.remove(mCompactCinema.id);
                    favItem.setIcon(R.drawable.ic_star_unfav);
                } else {
                    set.add(mCompactCinema.id);
                    favItem.setIcon(R.drawable.ic_star_fav);
                }
                mProvider.setFavPreference(set);
                mProvider.setFavUpdate(false);
                SharedPreferences sp = CinemaDetailActivity.this.getSharedPreferences("cinema", 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("fav_update", false);
                editor.commit();
            }
        }

        @Override
        protected void onPreExecute() {
            // The progress text depends on the mode; unlike also shows the same text as a toast.
            Bundle bundle = new Bundle();
            if (mode) {
                bundle.putString("msg", mActivity.getString(R.string.fav_cinema_ing));
            } else {
                bundle.putString("msg", mActivity.getString(R.string.unfav_cinema_ing));
                Toast.makeText(mActivity, R.string.unfav_cinema_ing, Toast.LENGTH_SHORT).show();
            }
            // Dialog type 2 with a "msg" bundle is created through BaseActivity.createDialog;
            // onPostExecute cancels it.
            mDialog = BaseActivity.createDialog(2, bundle, mActivity);
            mDialog.show();
            super.onPreExecute();
        }

    }

    private class CinemaAsyncTask extends AsyncTask<String, Void, CinemaCompact> {

        @Override
        protected CinemaCompact doInBackground(String... params) {
            CinemaCompact cinema = null;
            try {
                // Loads the cinema by the single id argument; errors are reported through
                // MovieApplication.handleException and produce a null result.
                cinema = mProvider.getCinema(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
                ((MovieApplication) getApplication()).handleException(e, CinemaDetailActivity.this, 1);
            }
            return cinema;
        }

        @Override
        protected void onPostExecute(CinemaCompact result) {
            super.onPostExecute(result);
            // A null result leaves the loading view in place.
            if (result != null) {
                setupView(result);
                // Re-enables the star if the options menu was built while the cinema was still
                // loading.
                if (favItem != null)
                    favItem.setEnabled(true);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

    }

    /**
     * Orders promoted schedules before the rest. All other pairs compare equal, so a stable sort
     * keeps their existing order.
     */
    private class ScheduleSort implements Comparator<Schedule> {

        @Override
        public int compare(Schedule lhs, Schedule rhs) {
            if (lhs.isPromotion && !rhs.isPromotion) {
                return -1;
            } else if (!lhs.isPromotion && rhs.isPromotion) {
                return 1;
            } else {
                return 0;
            }
        }

    }


}
