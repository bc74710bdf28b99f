/*
 * Runs a "mine" screen fragment whose rows each open an activity, with a user header (avatar,
 * name, signature) and a login/logout menu item. Both read the login state from the application's
 * shared provider. The header is shown only when the provider has a session with a non-zero user
 * id and a cached profile with a non-empty id. If that profile is missing when the view is built,
 * a background task fetches it and calls show() on success. Logout goes through a confirm dialog,
 * while login starts AccountActivity with request code 101, and a RESULT_OK reply refreshes the
 * view.
 */
package com.talderex.movie.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talderex.amonsul.MobileStat;
import com.talderex.model.Session;
import com.talderex.model.User;
import com.talderex.movie.AccountActivity;
import com.talderex.movie.CouponExchageActivity;
import com.talderex.movie.MovieApplication;
import com.talderex.movie.MovieCollectionActivity;
import com.talderex.movie.MyCouponsActivity;
import com.talderex.movie.OtherAppsActivity;
import com.talderex.movie.R;
import com.talderex.movie.SettingActivity;
import com.talderex.movie.TicketsActivity;
import com.talderex.movie.Top250Activity;
import com.talderex.movie.provider.OAuthDataProvider;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import natalya.log.NLog;

public class Home_MineFragment extends BaseFragment {
    private static final String TAG = Home_MineFragment.class.getName() ;
    
    /**
     * Root of the inflated layout; mHeaderView is the user-info block inside it, made visible or
     * gone by show().
     */
    private View mView;
    private LinearLayout mTickets,mWish,mWatched, mTop250, mRecommed,mOthers,mMyCoupon, mExchageCoupon;
    private OAuthDataProvider mProvider;
    /**
     * Assigned in onPrepareOptionsMenu, so it stays null until the menu is first prepared; show()
     * checks for null before retitling it.
     */
    private MenuItem mAccountItem;
    /**
     * Logout confirmation dialog; clearDialog() drops any earlier one before a new one is built.
     */
    private Dialog mDialog;
    
    private View mHeaderView;
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        mView = inflater.inflate(R.layout.view_mine, container, false);
        // Must run before show(), which onResume calls, because it also binds the mHolder views
        // that setupHeader() writes into.
        mHeaderView=createHead(mView);
        mTickets = (LinearLayout) mView.findViewById(R.id.ll_ticket);
        mWish = (LinearLayout) mView.findViewById(R.id.ll_wish);
        mWatched = (LinearLayout) mView.findViewById(R.id.ll_watched);
        mTop250 = (LinearLayout) mView.findViewById(R.id.ll_top250);
        mRecommed = (LinearLayout) mView.findViewById(R.id.ll_suggest);
        mOthers = (LinearLayout) mView.findViewById(R.id.ll_others);
        mMyCoupon = (LinearLayout) mView.findViewById(R.id.ll_coupon);
        mExchageCoupon = (LinearLayout)mView.findViewById(R.id.ll_coupon_exchage);
        mTickets.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TicketsActivity.class);
                startActivity(intent);
            }
        });
        mWish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MovieCollectionActivity.class);
                // The three collection rows open the same activity and differ only in the "tk"
                // extra: "wish", "watch" or "recommand".
                intent.putExtra("tk", "wish");
                startActivity(intent);
            }
        });
        mWatched.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MovieCollectionActivity.class);
                intent.putExtra("tk", "watch");
                startActivity(intent);
            }
        });
        mTop250.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "top250");

                Intent intent = new Intent();
                intent.setClass(getActivity(), Top250Activity.class);
                startActivity(intent);
            }
        });
        mRecommed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "umaylike");

                // The same event name is reported to both MobclickAgent and MobileStat.
                MobileStat.onEvent(getActivity(), "umaylike");
                Intent intent = new Intent(getActivity(), MovieCollectionActivity.class);
                intent.putExtra("tk", "recommand");
                startActivity(intent);
            }
        });
        mOthers.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), OtherAppsActivity.class);
                startActivity(intent);
            }
        });
        
        mMyCoupon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCouponsActivity.class);
                startActivity(intent);
            }
        });
        
        mExchageCoupon.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CouponExchageActivity.class);
                startActivity(intent);
            }
        });
        
        NLog.d(TAG, "Channel="+((MovieApplication)getActivity().getApplication()).getChannel());
        // The null check comes first so equals() is never called on a null channel; the other-apps
        // row is hidden only for the exact value "Samsung_Market".
        if(((MovieApplication)getActivity().getApplication()).getChannel()!=null){
            if(((MovieApplication)getActivity().getApplication()).getChannel().equals("Samsung_Market")){
                mOthers.setVisibility(View.GONE);
            }
        }
        
        // Fetch the user's profile when no logged-in user info is cached yet
        Session s = mProvider.getLoginedUser();
        // This is the exact negation of show()'s header test, so the fetch runs whenever the
        // header would be hidden. With no session, s.userId throws inside doInBackground's try,
        // null is returned and nothing is refreshed.
        if (s == null || s.userId == 0 || mProvider.getMe() == null || mProvider.getMe().id.equalsIgnoreCase("")) {
            UserInfoTask task = new UserInfoTask();
            task.execute();
            addTask(task);
        }

        return mView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mProvider is read by onCreateView, so this must be set first; the fragment lifecycle
        // calls onCreate before onCreateView.
        mProvider = ((MovieApplication) getActivity().getApplication()).getProvider();

        // Without this, onPrepareOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Rechecks login state on every resume, so changes made while another activity was in
        // front show up here.
        show();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
    }
    
    //更新视图
    private void show() {
        Session s = mProvider.getLoginedUser();

        // All four conditions must hold; a session whose cached profile has an empty id still
        // counts as logged out for the header and the menu title.
        if (s !=null &&  s.userId!=0 &&  mProvider.getMe()!=null && !mProvider.getMe().id.equalsIgnoreCase("")) {
            mHeaderView.setVisibility(View.VISIBLE);
            setupHeader();
            if (mAccountItem != null) {
                mAccountItem.setTitle(R.string.logout);
            }
        } else {
            mHeaderView.setVisibility(View.GONE);
            if (mAccountItem != null) {
                mAccountItem.setTitle(R.string.login);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is rebuilt on every prepare so the account title follows the current session.
        // Unlike show(), this checks only the session, so a session without a cached profile gets
        // "logout" here.
        menu.clear();

        int accountText = R.string.login;
        Session s = mProvider.getLoginedUser();
        if (s != null && s.userId!=0 ) {
            accountText = R.string.logout;
        }

        // The Menu.FIRST id, with Menu.FIRST + 1 for settings, is what onOptionsItemSelected
        // switches on; the order values 1 and 2 keep account before settings.
        mAccountItem = menu.add(Menu.NONE, Menu.FIRST, 1, accountText);
        mAccountItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        MenuItem settingItem = menu.add(Menu.NONE, Menu.FIRST + 1, 2, R.string.settings);
        settingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only items in Menu.NONE are handled here; items of any other group go straight to super.
        if (item.getGroupId() == Menu.NONE) {
            switch (item.getItemId()) {
                case Menu.FIRST:
                    Session s = mProvider.getLoginedUser();
                    if (s != null &&  s.userId!=0 ) {
                        // Dismisses any dialog still showing so repeated taps do not stack
                        // confirmations.
                        clearDialog();
                        mDialog = new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.dialog_logout)
                                .setPositiveButton(R.string.sure,
                                        new DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                // Clearing the session first makes the show() call
                                                // below take its logged-out branch and hide the
                                                // header.
                                                mProvider.clearLoginedUser();
                                                item.setTitle(R.string.login);
                                                show();
                                            }
                                        })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                }).create();
                        mDialog.show();
                    }else{
                        Intent intent=new Intent(getActivity(),AccountActivity.class);
                        // Request code 101 is the one onActivityResult checks before refreshing.
                        startActivityForResult(intent, 101);
                    }
                    break;

                case Menu.FIRST + 1:
                    Intent intent = new Intent(getActivity(), SettingActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void load() {
    }

    private void clearDialog() {
        // Dismiss is called only on a showing dialog, but the reference is dropped in both cases.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
    
    private View createHead(View root) {
        View view = (View) root.findViewById(R.id.v_userinfo);
        // The holder is created once and reused, but its views are rebound on every call, so they
        // always point into the latest inflated layout.
        if (mHolder == null) {
            mHolder = new ViewHolder();
        }
        mHolder.header=(ImageView) view.findViewById(R.id.iv_header);
        mHolder.username=(TextView)view.findViewById(R.id.tv_username);
        mHolder.status=(TextView) view.findViewById(R.id.tv_des);
        return view;
    }
    
    private class ViewHolder {
        ImageView header;
        TextView username,status;
    }
    
    private ViewHolder mHolder;
    private void setupHeader() {
        User u = mProvider.getMe();
        if (u != null) {
            if (u.avatar != null) {
                NLog.d(TAG, "Header->"+u.avatar);
                
                // String.replace swaps every "/u" in the URL, not just the first, for example
                // "a/u/b/u1" becomes "a/ul/b/ul1".
                String avatar= u.avatar.replace("/u", "/ul");
                // Starts from the application's default display options and sets the large
                // default-user image both for an empty URI and while loading.
                DisplayImageOptions options=new DisplayImageOptions.Builder()
                .cloneFrom(
                        ((MovieApplication)getActivity().getApplication()).getDefaultOptions())
                        .showImageForEmptyUri(R.drawable.ic_default_user_large)
                        .showStubImage(R.drawable.ic_default_user_large).build();
                // Cancels any load still pending on this ImageView so an older request cannot
                // overwrite the new avatar.
                ImageLoader.getInstance().cancelDisplayTask(mHolder.header);
                ImageLoader.getInstance().displayImage(avatar, mHolder.header,options);
            }
            // A null name or signature leaves the previous text in place rather than clearing it.
            if (u.name != null) {
                mHolder.username.setText(u.name);
            }
            
            if (u.signature != null) {
                mHolder.status.setText(u.signature);
            }
        }

    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==101){
            if(resultCode == Activity.RESULT_OK){
                show();
            }
        }
    }
    
    /**
     * Fetches the logged-in user's profile off the UI thread; any exception, including a missing
     * session, yields null.
     */
    private class UserInfoTask extends AsyncTask<Void, Void, User> {


        @Override
        protected User doInBackground(Void... params) {
           User user=null;
            try {
                Session s = mProvider.getLoginedUser();
                // The numeric user id is passed to getMySelf as a decimal string, for example 42
                // becomes "42".
                user=mProvider.getMySelf(String.valueOf(s.userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return user;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();          
        }

        @Override
        protected void onPostExecute(User user) {
            super.onPostExecute(user);
            //UI refresh
            if(user!=null){
                show();
            }
        }
    }

}
