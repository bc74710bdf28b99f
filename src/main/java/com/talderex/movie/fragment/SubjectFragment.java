/*
 * Shows the details of one movie subject and lets a logged-in user change their collection status
 * for it. onCreate resolves the subject id from the arguments. firstLoad waits for a location
 * lookup, or skips it, and then show() runs SubjectTask with the last known city. On success,
 * SubjectCallBack stores mSubjectCompact and fillView fills the poster, rating, date line, genres,
 * countries, summary, people grid, comments, ticket button and collection view. Collection changes
 * come back through onActivityResult, through CollectionTask reloads, or through
 * CollectionRemoveTask from a long-press action mode, and each callback swaps the collection
 * progress bar with the collection view. Click handlers, the share menu and the collection actions
 * all read mSubjectCompact, which stays null until loading succeeds.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.GridLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.in.movie.Movie;
import com.talderex.model.movie.Celebrity;
import com.talderex.model.movie.Collection;
import com.talderex.model.movie.Comment;
import com.talderex.model.movie.Subject;
import com.talderex.model.movie.SubjectCompact;
import com.talderex.movie.BaseFragment;
import com.talderex.movie.R;
import com.talderex.movie.app.CelebrityActivity;
import com.talderex.movie.app.CollectionActionActivity;
import com.talderex.movie.app.PlayVideoActivity;
import com.talderex.movie.app.TicketCinemasActivity;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.share.ShareHelper;
import com.talderex.movie.task.CollectionRemoveTask;
import com.talderex.movie.task.CollectionTask;
import com.talderex.movie.task.SubjectTask;
import com.talderex.movie.util.BaseBitmapDisplayer;
import com.talderex.movie.util.ErrorUtils;
import com.talderex.movie.util.LocationUtils;
import com.talderex.movie.util.PreferenceUtils;
import com.talderex.movie.util.Utils;
import com.talderex.movie.view.DoubanPromotionView;
import com.talderex.movie.widget.AdvancedShareActionProvider;
import com.talderex.movie.widget.CelebrityInfoView;
import com.talderex.movie.widget.CommentItemView;
import com.talderex.movie.widget.ErrorView;
import com.talderex.movie.widget.SubjectCollectionView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.talderex.movie.Constants;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import natalya.log.NLog;
import natalya.os.AsyncTask;

public class SubjectFragment extends BaseFragment {
  /**
   * Taken from the parcelable argument's id when there is one, otherwise from the "mid" string
   * argument. It feeds the beetle check, the promotion view and SubjectTask.
   */
  private String mSubjectId;

  private ImageView mSubjectImage;
  private ImageView mSubjectTrailer;

  private RatingBar mSubjectRatingBar;
  private TextView mSubjectRatingCount;
  private TextView mSubjectRatingText;
  private TextView mSubjectPubTime;
  private TextView mSubjectSubtype;
  private TextView mSubjectCountries;

  private RelativeLayout mSubjectCollectionLayout;
  private SubjectCollectionView mCollectionView;
  private ProgressBar mSubjectCollectionProgressBar;

  private Button mBtnSchedule;

  private TextView mSubjectSummaryText;

  private LinearLayout mSubjectCommentsLayouts;

  /**
   * Holds the poster bitmap once the image loader reports completion.
   */
  private Bitmap mBitmap;

  /**
   * Null until SubjectTask succeeds. The content scroll view stays GONE until then, and the
   * listeners in setupView read this field without a null check.
   */
  private SubjectCompact mSubjectCompact;
  /**
   * Filled only from the arguments and used here only to take the subject id.
   */
  private Subject mSubject;
  private TextView mBeetleText;

  private static final String TAG = SubjectFragment.class.getName();

  /**
   * Sent with startCollectionActivity; onActivityResult matches on it to apply the returned
   * collection.
   */
  public static final int ACTIVITY_REQUEST_CODE_COLLECTION = 1001;

  private SubjectTask mSubjectTask;

  private ErrorView mErrorView;
  private ProgressBar mProgressBar;
  private ScrollView mContent;

  private DoubanPromotionView mDoubanPromotionView;

  private GridLayout mCelebrityLayout;

  private ActionMode mActionMode;

  private Dialog mDialog;

  /**
   * Item ids for the long-press action mode and the share submenu. onActivityResult also compares
   * MENUITEM_ACTIONMODE_REFRESH against a result code.
   */
  private static final int MENUITEM_ACTIONMODE_REFRESH = 2001;
  private static final int MENUITEM_ACTIONMODE_REMOVE = 2002;
  private static final int MENUITEM_SHARE = 2003;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // getArguments() must be non-null here. A Subject is used as is, a Movie is converted, and any
    // other or missing parcelable leaves mSubject null.
    Parcelable p = getArguments().getParcelable("movie");

    if (p instanceof Subject) {
      mSubject = (Subject) p;
    } else if (p instanceof Movie) {
      mSubject = Utils.movie2Subject((Movie) p);
    }

    if (mSubject != null) {
      mSubjectId = mSubject.id;
    }

    // Used when there was no usable parcelable or its id was null.
    if (mSubjectId == null) {
      mSubjectId = getArguments().getString("mid");
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    View view = inflater.inflate(R.layout.frg_subject, container, false);

    mErrorView = (ErrorView) view.findViewById(R.id.v_error);
    mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progressbar);
    mContent = (ScrollView) view.findViewById(R.id.scroll_view);

    // The start state shows only the progress bar; SubjectCallBack later reveals either the
    // content or the error view.
    mErrorView.setVisibility(View.GONE);
    mContent.setVisibility(View.GONE);
    mProgressBar.setVisibility(View.VISIBLE);

    // Binds every view field and listener; later callbacks assume these fields are set.
    setupView(view);

    return view;
  }

  private void setupView(View view) {
    mSubjectImage = (ImageView) view.findViewById(R.id.iv_movieImage);
    mSubjectTrailer = (ImageView) view.findViewById(R.id.v_movie_image);

    mSubjectRatingBar = (RatingBar) view.findViewById(R.id.rb_movieRating);
    mSubjectRatingText = (TextView) view.findViewById(R.id.tv_rating);
    mSubjectRatingCount = (TextView) view.findViewById(R.id.tv_rating_count);
    mSubjectPubTime = (TextView) view.findViewById(R.id.tv_time);
    mSubjectSubtype = (TextView) view.findViewById(R.id.tv_subject_subtype);
    mSubjectCountries = (TextView) view.findViewById(R.id.tv_subject_countries);

    mBtnSchedule = (Button) view.findViewById(R.id.btn_ticket);

    mSubjectCollectionLayout = (RelativeLayout) view.findViewById(R.id.v_subject_collections);
    mSubjectCollectionProgressBar = (ProgressBar) view.findViewById(R.id.pb_collection);

    mSubjectSummaryText = (TextView) view.findViewById(R.id.tv_movieSummary);

    mCelebrityLayout = (GridLayout) view.findViewById(R.id.layout_celebrity);
    mSubjectCommentsLayouts = (LinearLayout) view.findViewById(R.id.layout_comments);

    mBeetleText = (TextView) view.findViewById(R.id.ad_bottom_text);
    // Decided once, at view creation, from the stored preference for this subject id.
    if(PreferenceUtils.isBeetleSubject(getActivity(), mSubjectId)) {
      mBeetleText.setVisibility(View.VISIBLE);
    } else {
      mBeetleText.setVisibility(View.GONE);
    }

    // fillView reveals this button only when the subject has tickets or a schedule, so
    // mSubjectCompact is set by the time it can be clicked.
    mBtnSchedule.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getActivity(), TicketCinemasActivity.class);
        intent.putExtra("mid", mSubjectCompact.id);
        intent.putExtra("movie_title", mSubjectCompact.title);
        startActivity(intent);

        Utils.recordEvent(getActivity(), "subject-schedule-ticket");
      }
    });
    mSubjectTrailer.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Does nothing when there are no trailers. The first URL goes in as "trailer" and the
        // whole list as "trailers"; the cast needs the list to be an ArrayList at runtime.
        if (mSubjectCompact.trailerUrls != null && mSubjectCompact.trailerUrls.size() > 0) {
          Utils.recordEvent(getActivity(), "subject-trailer-click");

          Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
          intent.putExtra("trailer", mSubjectCompact.trailerUrls.get(0));
          intent.putStringArrayListExtra("trailers",
              (ArrayList) mSubjectCompact.trailerUrls);
          startActivity(intent);
        }
      }
    });

    mSubjectSummaryText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A null ellipsize means the text is fully expanded, so a tap collapses it to four lines
        // ending in an ellipsis. Otherwise a tap lifts the line limit and shows everything.
        if (mSubjectSummaryText.getEllipsize() == null) {
          mSubjectSummaryText.setEllipsize(TextUtils.TruncateAt.END);
          mSubjectSummaryText.setMaxLines(4);
        } else {
          mSubjectSummaryText.setEllipsize(null);
          mSubjectSummaryText.setMaxLines(Integer.MAX_VALUE);
        }
      }
    });

    mCollectionView = (SubjectCollectionView) view.findViewById(R.id.v_collection);

    mCollectionView.setOnClickCallback(new SubjectCollectionView.OnClickCallback() {
      @Override
      public void onWishClick(View v) {
        MobclickAgent.onEvent(getActivity(), "subject-wish");
        MobileStat.onEvent(getActivity(), "subject-wish");
        // Without a logged-in user this starts login instead. onActivityResult reloads the
        // collection when the login request code comes back with RESULT_OK.
        if (getProvider().getLoginedUser() == null) {
          startLogin();
        } else {
          startCollectionActivity("wish");
        }
      }

      @Override
      public void onWatchedClick(View v) {
        MobileStat.onEvent(getActivity(), "subject-watched");
        MobclickAgent.onEvent(getActivity(), "subject-watched");
        if (getProvider().getLoginedUser() == null) {
          startLogin();
        } else {
          startCollectionActivity("watched");
        }
      }

      @Override
      public void onInfoClick(View v) {
        MobclickAgent.onEvent(getActivity(), "subject-collection-info");
        MobileStat.onEvent(getActivity(), "subject-collection-info");
        // Reopens the collection screen with the status already stored, so it reads
        // mSubjectCompact.collection.
        startCollectionActivity(mSubjectCompact.collection.status);
      }

      @Override
      public boolean onInfoLongClick(final View view) {
        // Starts an action mode with refresh and delete, both always shown with text. The pressed
        // view stays selected until onDestroyActionMode clears it.
        mActionMode = getSherlockActivity().startActionMode(new ActionMode.Callback() {
          @Override
          public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuItem item = menu.add(Menu.NONE, MENUITEM_ACTIONMODE_REFRESH
                , Menu.NONE, R.string.refresh);
            item.setIcon(R.drawable.ic_action_refresh);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            item = menu.add(Menu.NONE, MENUITEM_ACTIONMODE_REMOVE
                , Menu.NONE, R.string.delete);
            item.setIcon(R.drawable.ic_action_delete);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            view.setSelected(true);
            return true;
          }

          @Override
          public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu needs no change on prepare.
            return false;
          }

          @Override
          public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
              default:
                // any item other than remove reloads the collection
                CollectionTask task = new CollectionTask(getActivity(),
                    getProvider(), mSubjectCompact.id, new CollectionCallBack());
                task.smartExecute();
                addTask(task);
                break;
              case MENUITEM_ACTIONMODE_REMOVE:
                // Any earlier dialog is dismissed first. The new one is kept in mDialog so
                // onDestroy can dismiss it if it is still open.
                clearDialog();
                mDialog = new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.msg_remove_collection_confirm)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removal is keyed by the collection's own id, not the subject id.
                        // CollectionRemoveCallBack clears the local state when the task reports
                        // true.
                        CollectionRemoveTask removeTask = new CollectionRemoveTask(getActivity(),
                            getProvider(), mSubjectCompact.collection.id,
                            new CollectionRemoveCallBack());
                        removeTask.smartExecute();
                        addTask(removeTask);
                      }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    }).create();

                mDialog.show();
            }
            // Runs for both items, so the action mode closes at once; the confirmation dialog
            // stays open on its own.
            mode.finish();
            return true;
          }

          @Override
          public void onDestroyActionMode(ActionMode mode) {
            view.setSelected(false);
          }
        });
        return true;
      }
    });
    // Stays hidden until fillView or a collection callback reveals it.
    mCollectionView.setVisibility(View.GONE);

    mDoubanPromotionView = (DoubanPromotionView) view.findViewById(R.id.view_douban_promotion);
    // Started with the id from onCreate, before the subject itself has loaded.
    mDoubanPromotionView.start(mSubjectId);
  }

  private void startCollectionActivity(String status) {
    Intent intent = new Intent(getActivity(), CollectionActionActivity.class);
    intent.putExtra("movie", mSubjectCompact);
    intent.putExtra("st", status);

    // The result carries either a "collection" extra or a special result code, both handled in
    // onActivityResult.
    startActivityForResult(intent, ACTIVITY_REQUEST_CODE_COLLECTION);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Without this flag the fragment gets no onPrepareOptionsMenu calls, and the share item never
    // appears.
    setHasOptionsMenu(true);
  }

  @Override
  protected void firstLoad() {
    super.firstLoad();
    // Every callback except onLocation ends in show(), so the subject loads whether or not a
    // location is found.
    LocationUtils l = LocationUtils.getInstance(getActivity());
    // load the subject right away when no location lookup was started
    if (!l.getMyLocation(getProvider(), 2, new LocationUtils.LocationCallback() {
      @Override
      public void onLocation(Location location) {
      }

      @Override
      public void onLocationException(Exception e) {
        e.printStackTrace();
        show();
      }

      @Override
      public void onNoLocation() {
        show();
      }

      @Override
      public void onNoLocationService() {
        show();
      }

      @Override
      public void onMyLocation(MyLocation location) {
        if (location != null) {
          // Only a non-null location replaces the stored one. show() then reads the city from
          // whatever location the provider holds.
          getProvider().setLastLocation(location);
        }
        show();
      }
    })) {
      show();
    }
  }

  @Override
  public void onDestroy() {
    // Dismisses any confirmation dialog still open so it does not outlive the fragment.
    clearDialog();
    super.onDestroy();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (getSherlockActivity() != null) {
      // Forces onPrepareOptionsMenu to run again, which adds the share item once mSubjectCompact
      // exists.
      getSherlockActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    Log.d("provider", "onPrepareOptionsMenu");
    // Before the subject has loaded, the menu gets no share item and super is not called.
    // ShareHelper fills the provider's intent only while an activity is attached.
    if (mSubjectCompact != null) {
      SubMenu share = menu.addSubMenu(Menu.NONE, MENUITEM_SHARE, Menu.NONE, R.string.share);
      share.setIcon(R.drawable.ic_action_share);
      MenuItem item = share.getItem();
      item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
      AdvancedShareActionProvider mShareActionProvider = new AdvancedShareActionProvider(
          getActivity());

      if (getActivity() != null) {
        ShareHelper.getInstance(getActivity()).updateShareIntent(
            getActivity(), mShareActionProvider, mSubjectCompact);
      }

      item.setActionProvider(mShareActionProvider);

      super.onPrepareOptionsMenu(menu);
    }
  }

  private void clearDialog() {
    // Can be called repeatedly. It dismisses only a showing dialog, but it always drops the
    // reference.
    if (mDialog != null && mDialog.isShowing())
      mDialog.dismiss();
    mDialog = null;
  }

  private Intent createShareIntent() {
    final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
    // Looks up the large poster in the image loader's disc cache, which DISPLAY_IMAGE_OPTIONS
    // fills. A hit makes this an image share with the file attached; a miss makes it plain text.
    File cachedImage = ImageLoader.getInstance().getDiscCache()
        .get(mSubjectCompact.images.large);
    if (cachedImage != null) {
      shareIntent.setType("image/*");
      shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(cachedImage));
    } else {
      shareIntent.setType("text/plain");
    }
    // The text comes from the share_text format with the title and the share URL passed through
    // Utils.urlAddSource. The same text also goes in as "rec_title", and the raw URL as "rec_url".
    String text = getString(R.string.share_text,
        mSubjectCompact.title, Utils.urlAddSource(mSubjectCompact.shareUrl));

    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
    shareIntent.putExtra("rec_title", text);
    shareIntent.putExtra("rec_url", mSubjectCompact.shareUrl);
    return shareIntent;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  /**
   * Returns null until the subject has loaded.
   */
  public SubjectCompact getSubjectCompact() {
    return mSubjectCompact;
  }

  private void show() {
    // The provider's last location must be non-null. The task is registered with addTask before it
    // runs.
    String city = getProvider().getLastLocation().city;
    mSubjectTask = new SubjectTask(getActivity(), getProvider(), mSubjectId, city,
        new SubjectCallBack());
    addTask(mSubjectTask);
    mSubjectTask.smartExecute();
  }

  private void showContent(SubjectCompact subject, boolean anim) {
    // The collection progress bar appears first, and fillView then swaps it for the collection
    // view.
    mContent.setVisibility(View.VISIBLE);
    showView(mSubjectCollectionProgressBar, anim, null);
    fillView(subject, anim);
  }

  private void fillView(SubjectCompact subject, boolean anim) {
    // Failures and cancels fall back to the default drawable in DISPLAY_IMAGE_OPTIONS. On
    // completion the menu is refreshed only while the fragment is attached and visible to the
    // user.
    ImageLoader.getInstance().displayImage(subject.images.large, mSubjectImage,
        DISPLAY_IMAGE_OPTIONS, new ImageLoadingListener() {
          @Override
          public void onLoadingStarted(String s, View view) {
          }

          @Override
          public void onLoadingFailed(String s, View view, FailReason failReason) {

          }

          @Override
          public void onLoadingComplete(String s, View view, Bitmap loadedImage) {
            mBitmap = loadedImage;
            if (getSherlockActivity() != null && getUserVisibleHint()) {
              getSherlockActivity().invalidateOptionsMenu();
            }
          }

          @Override
          public void onLoadingCancelled(String s, View view) {

          }
        });
    // trailerUrls must be non-null here; an empty list hides the trailer button.
    if (subject.trailerUrls.size() > 0) {
      mSubjectTrailer.setVisibility(View.VISIBLE);
    } else {
      mSubjectTrailer.setVisibility(View.GONE);
    }
    NLog.d(TAG, "subject.rating=" + subject.rating.toString());
    // An average of zero or less counts as unrated and hides the count. Otherwise the bar gets
    // half the average, so 8.4 shows 4.2 on the bar and "8.4" as text.
    if (subject.rating.average <= 0) {
      mSubjectRatingBar.setRating(0);
      mSubjectRatingText.setText(R.string.not_found_rating);
      mSubjectRatingText.setTextColor(getResources().getColor(R.color.deep_gray));
      mSubjectRatingCount.setVisibility(View.GONE);
    } else {
      mSubjectRatingBar.setRating(subject.rating.average / 2);
      mSubjectRatingText.setText(String.valueOf(subject.rating.average));
      mSubjectRatingText.setTextColor(getResources().getColor(R.color.orange));
      mSubjectRatingCount.setText(getString(R.string.count_score_people, subject.ratingsCount));
      mSubjectRatingCount.setVisibility(View.VISIBLE);
    }
    // The mainland date wins, then the formatted year, then nothing. The first duration is
    // appended after " / ". For example, "2013-05-01" with ["120 min"] gives "2013-05-01 / 120
    // min", and no date or year gives just "120 min".
    String pubdate = null;
    if (!TextUtils.isEmpty(subject.mainlandPubdate)) {
      pubdate = subject.mainlandPubdate;
    } else if (!TextUtils.isEmpty(subject.year)) {
      pubdate = getString(R.string.pubdate_year, subject.year);
    }

    // This reads the durations from the field, not the parameter. SubjectCallBack sets the field
    // to the same object before calling showContent.
    if (mSubjectCompact.durations != null && mSubjectCompact.durations.size() > 0) {
      if (pubdate != null) {
        pubdate = pubdate + " / ";
      } else {
        pubdate = "";
      }
      pubdate = pubdate + mSubjectCompact.durations.get(0);
    }
    // A missing date and duration removes the line instead of showing it empty.
    if (pubdate != null) {
      mSubjectPubTime.setText(pubdate);
    } else {
      mSubjectPubTime.setVisibility(View.GONE);
    }

    // Joined with "/" by getString(List, String), which skips empty entries.
    if (subject.genres.size() > 0) {
      mSubjectSubtype.setText(getString(subject.genres, "/"));
    } else {
      mSubjectSubtype.setVisibility(View.GONE);
    }

    if (subject.countries.size() > 0) {
      mSubjectCountries.setText(getString(subject.countries, "/"));
    } else {
      mSubjectCountries.setVisibility(View.GONE);
    }

    String summary = subject.summary;
    // A null or empty summary is replaced by the no-summary text, so the summary tap toggle always
    // has text to act on.
    if (summary == null || summary.equals("")) {
      summary = getString(R.string.subject_no_summary);
    }

    mSubjectSummaryText.setText(summary);

    buildCelebrityLayout(subject);

    if (subject.popularComments.size() > 0) {
      buildCommentLayout(subject.popularComments);
    } else {
      // INVISIBLE keeps the layout's space, unlike GONE.
      mSubjectCommentsLayouts.setVisibility(View.INVISIBLE);
    }

    // Tickets take priority over a schedule. Either case fades the button in; otherwise it is
    // hidden without animation.
    if (subject.hasTicket) {
      mBtnSchedule.setText(R.string.seat_ticket);
      showView(mBtnSchedule, true, null);
    } else if (subject.hasSchedule) {
      mBtnSchedule.setText(R.string.check_schedule);
      showView(mBtnSchedule, true, null);
    } else {
      hideView(mBtnSchedule, false, null);
    }

    mCollectionView.setCollection(subject.collection);
    mSubjectCollectionLayout
        .setBackgroundColor(getResources().getColor(android.R.color.transparent));
    // With anim set, the progress bar fades out and the collection view fades in. Without it, the
    // two swap at once.
    if (anim) {
      hideView(mSubjectCollectionProgressBar, true, null);
      showView(mCollectionView, true, null);
    } else {
      mSubjectCollectionProgressBar.setVisibility(View.GONE);
      mCollectionView.setVisibility(View.VISIBLE);
    }

  }

  private void buildCelebrityLayout(SubjectCompact subject) {
    // The row index carries on from directors into casts, so everyone lands in a single column.
    // Two directors take rows 0 and 1, and the first cast member takes row 2.
    int i = 0;
    for (final Celebrity c : subject.directors) {
      CelebrityInfoView v = new CelebrityInfoView(getActivity());
      // The second argument is 0 for directors and 1 for casts.
      v.setCelebrity(c, 0);
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MobileStat.onEvent(getActivity(), "subject-celebrity-click");
          MobclickAgent.onEvent(getActivity(), "subject-celebrity-click");
          NLog.d(TAG, "celebrity onClick " + c.name);
          Intent intent = new Intent(getActivity(), CelebrityActivity.class);
          intent.putExtra("celebrity", c);
          intent.putExtra("celebrity_id", c.id);
          startActivity(intent);
        }

      });
      GridLayout.LayoutParams params = new GridLayout.LayoutParams(
          GridLayout.spec(i++), GridLayout.spec(0));
      params.height = GridLayout.LayoutParams.WRAP_CONTENT;
      params.width = GridLayout.LayoutParams.MATCH_PARENT;
      // Converts a 5 dp top margin to pixels for the current screen density.
      params.setMargins(0, Utils.dip2px(getActivity(), 5f), 0, 0);
      v.setLayoutParams(params);
      // Appends to whatever children the grid already holds.
      mCelebrityLayout.addView(v);

    }

    for (final Celebrity c : subject.casts) {
      CelebrityInfoView v = new CelebrityInfoView(getActivity());
      v.setCelebrity(c, 1);
      v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          MobileStat.onEvent(getActivity(), "subject-celebrity-click");
          MobclickAgent.onEvent(getActivity(), "subject-celebrity-click");
          Intent intent = new Intent(getActivity(), CelebrityActivity.class);
          intent.putExtra("celebrity", c);
          intent.putExtra("celebrity_id", c.id);
          startActivity(intent);

        }

      });
      GridLayout.LayoutParams params = new GridLayout.LayoutParams(
          GridLayout.spec(i++), GridLayout.spec(0));
      params.height = GridLayout.LayoutParams.WRAP_CONTENT;
      params.width = GridLayout.LayoutParams.MATCH_PARENT;
      params.setMargins(0, Utils.dip2px(getActivity(), 5f), 0, 0);
      v.setLayoutParams(params);
      mCelebrityLayout.addView(v);
    }
  }

  private void buildCommentLayout(List<Comment> comments) {
    // Adds one full-width item per comment, in list order, each with a 5 dp top gap.
    for (final Comment c : comments) {
      CommentItemView v = new CommentItemView(getActivity());
      v.setComment(c);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      params.setMargins(0, Utils.dip2px(getActivity(), 5f), 0, 0);
      v.setLayoutParams(params);
      mSubjectCommentsLayouts.addView(v);

    }
  }

  /**
   * Empty entries are skipped. The separator goes before every kept entry except the first kept
   * one, so ["Drama", "", "Comedy"] gives "Drama/Comedy".
   */
  private String getString(List<String> list, String split) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < list.size(); i++) {
      String current = list.get(i);
      if (!current.equals("")) {
        if (builder.length() > 0) {
          builder.append(split);
        }
        builder.append(current);
      }
    }
    return builder.toString();
  }

  /**
   * Caches in memory and on disc; the disc copy is what createShareIntent looks up. RGB_565 drops
   * alpha and uses two bytes per pixel. The default drawable appears for an empty URI, during
   * loading and on failure.
   */
  private static final DisplayImageOptions DISPLAY_IMAGE_OPTIONS = new DisplayImageOptions.Builder()
      .cacheInMemory(true)
      .cacheOnDisc(true)
      .imageScaleType(
          ImageScaleType.IN_SAMPLE_INT)
      .bitmapConfig(Bitmap.Config.RGB_565)
      .showImageForEmptyUri(
          R.drawable.ic_movie_default)
      .showImageOnFail(R.drawable.ic_movie_default)
      .showStubImage(R.drawable.ic_movie_default)
      .displayer(new BaseBitmapDisplayer()).build();

  private String getPubdate(String mainlandPubdate) {
    // Returns the first substring shaped like year-month-day, with day limits per month and
    // February capped at 28. With no match the input comes back unchanged, so "2013-05-01
    // (mainland)" gives "2013-05-01".
    String PATTERN = "([0-9]{3}[1-9]|[0-9]{2}[1-9][0-9]{1}|[0-9]{1}[1-9][0-9]{2}|[1-9][0-9]{3})-(((0[13578]|1[02])-(0[1-9]|[12][0-9]|3[01]))|((0[469]|11)-(0[1-9]|[12][0-9]|30))|(02-(0[1-9]|[1][0-9]|2[0-8])))";
    Pattern p = Pattern.compile(PATTERN);
    Matcher m = p.matcher(mainlandPubdate);
    if (m.find()) {
      return m.group();
    }
    return mainlandPubdate;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    // Every branch needs the subject loaded. A collection result with RESULT_OK applies the
    // returned "collection" if present. A login result with RESULT_OK reloads the collection. A
    // collection result whose code equals MENUITEM_ACTIONMODE_REFRESH clears the collection.
    if (mSubjectCompact != null && requestCode == ACTIVITY_REQUEST_CODE_COLLECTION
        && resultCode == Activity.RESULT_OK
        && intent != null) {
      Collection collection = intent.getParcelableExtra("collection");
      if (collection != null) {
        mSubjectCompact.collection = collection;
        mCollectionView.setCollection(collection);
        mCollectionView.show(true);
      }
    } else if (mSubjectCompact != null && requestCode == Constants.KEY_REQUESTCODE_LOGIN
        && resultCode == Activity.RESULT_OK) {
      loadCollection();
    } else if (mSubjectCompact != null
        && requestCode == ACTIVITY_REQUEST_CODE_COLLECTION
        && resultCode == MENUITEM_ACTIONMODE_REFRESH) {
      mSubjectCompact.collection = null;
      mCollectionView.setCollection(null);
      mCollectionView.show(true);
    }
  }

  private void loadCollection() {
    // Does the same reload as the action-mode refresh. CollectionCallBack swaps the progress bar
    // and the collection view.
    CollectionTask task = new CollectionTask(getActivity()
        , getProvider(), mSubjectCompact.id, new CollectionCallBack());
    task.smartExecute();
    addTask(task);
  }

  /**
   * Drives the whole-page state. A null result shows the error view like a failure but without a
   * toast. Retry hides the error and content, shows the progress bar and calls show() again.
   */
  private class SubjectCallBack implements AsyncTask.AsyncTaskListener<SubjectCompact> {
    @Override
    public void onAsyncTaskPreExecute() {
    }

    @Override
    public void onAsyncTaskSuccess(SubjectCompact subjectCompact) {
      hideView(mProgressBar, true, null);
      if (subjectCompact != null) {
        mErrorView.setVisibility(View.GONE);
        NLog.d(TAG, subjectCompact.toString());
        mSubjectCompact = subjectCompact;
        showContent(mSubjectCompact, true);

        if (subjectCompact.title != null) {
          // The title is applied only when the loaded subject has one.
          getSherlockActivity().setTitle(subjectCompact.title);
        }
      } else {
        mErrorView.show(true);
        mErrorView.setErrorText(getString(R.string.error_load));

        mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
          @Override
          public void onClick() {
            mErrorView.hide(true);
            mContent.setVisibility(View.GONE);
            showView(mProgressBar, true, null);
            show();
          }
        });
      }
    }

    @Override
    public void onAsyncTaskFailure(Throwable exception) {
      NLog.e(TAG, exception);
      hideView(mProgressBar, true, null);
      mErrorView.show(true);
      mErrorView.setErrorText(getString(R.string.error_load));

      mErrorView.setOnErrorButtonClick(new ErrorView.CallBack() {
        @Override
        public void onClick() {
          mErrorView.hide(true);
          mContent.setVisibility(View.GONE);
          showView(mProgressBar, true, null);
          show();
        }
      });
      Toast.makeText(getActivity(),
          ErrorUtils.getExceptionMessage(exception, getActivity()), Toast.LENGTH_SHORT).show();
    }
  }

  private class CollectionRemoveCallBack implements AsyncTask.AsyncTaskListener<Boolean> {
    @Override
    public void onAsyncTaskPreExecute() {
      // Swaps the collection view for its progress bar at once, without animation, while removal
      // runs.
      hideView(mCollectionView, false);
      showView(mSubjectCollectionProgressBar, false);
    }

    @Override
    public void onAsyncTaskSuccess(Boolean aBoolean) {
      // A false result keeps the existing collection. In both cases the collection view comes
      // back.
      if (aBoolean) {
        mSubjectCompact.collection = null;
        mCollectionView.setCollection(null);
      }
      hideView(mSubjectCollectionProgressBar, true);
      showView(mCollectionView, true);
    }

    @Override
    public void onAsyncTaskFailure(Throwable throwable) {
      hideView(mSubjectCollectionProgressBar, true, null);
      showView(mCollectionView, true, null);
      NLog.e(TAG, throwable);
      throwable.printStackTrace();
      // Only IOException failures reach the user as a toast; other failures are just logged.
      if (throwable instanceof IOException) {
        Toast.makeText(getActivity(),
            ErrorUtils.getExceptionMessage(throwable, getActivity()),
            Toast.LENGTH_SHORT).show();
      }
    }
  }

  private class CollectionCallBack implements AsyncTask.AsyncTaskListener<Collection> {
    @Override
    public void onAsyncTaskPreExecute() {
      hideView(mCollectionView, false, null);
      showView(mSubjectCollectionProgressBar, false, null);
    }

    @Override
    public void onAsyncTaskSuccess(Collection collection) {
      // A null result clears the view but leaves mSubjectCompact.collection as it was.
      if (collection != null) {
        mSubjectCompact.collection = collection;
        mCollectionView.setCollection(mSubjectCompact.collection);
      } else {
        mCollectionView.setCollection(null);
      }

      hideView(mSubjectCollectionProgressBar, true, null);
      showView(mCollectionView, true, null);
    }

    @Override
    public void onAsyncTaskFailure(Throwable throwable) {
      hideView(mSubjectCollectionProgressBar, true, null);
      showView(mCollectionView, true, null);
      // On failure the view shows no collection, while the field keeps its previous value.
      mCollectionView.setCollection(null);

      NLog.e(TAG, throwable);
      throwable.printStackTrace();
      if (throwable instanceof IOException) {
        Toast.makeText(getActivity(),
            ErrorUtils.getExceptionMessage(throwable, getActivity()),
            Toast.LENGTH_SHORT).show();
      }
    }
  }
}
