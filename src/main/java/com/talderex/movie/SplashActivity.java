/*
 * Shows a splash screen with version and optional market artwork, runs one-time local data
 * migrations, and starts a background fetch of sticky content before opening HomeActivity. Two
 * delayed runnables on one main-thread Handler race against the fetch. The 1.5 s runnable marks
 * the minimum display time as elapsed, and the fetch's onPostExecute reads that flag. Whichever of
 * the two finishes last opens the home screen. The 10 s runnable opens it regardless of the fetch,
 * and onDestroy cancels the pending runnables and any unfinished task.
 */
package com.talderex.movie;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.baidu.android.pushservice.PushConstants;
import com.talderex.amonsul.MobileStat;
import com.talderex.api.ApiError;
import com.talderex.model.Session;
import com.talderex.model.in.movie.AppStickys;
import com.talderex.movie.data.MyLocation;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.util.PreferenceUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;
import natalya.net.AsyncImageLoader;

import org.json.JSONException;

public class SplashActivity extends SherlockActivity {
    private final static String TAG = SplashActivity.class.getName();


    /**
     * Created in onCreate on the main thread, so both runnables and onPostExecute run on the same
     * thread and read mTimerStatus and the task status without races.
     */
    private Handler mHandler;
    private Runnable mRunnable = new Runnable() {
        public void run() {

            // At the 1.5 s mark this only proceeds if the sticky fetch has already finished.
            // Otherwise onPostExecute opens the home screen when the fetch completes.
            mTimerStatus=true;
            if(mTask.getStatus().equals(AsyncTask.Status.FINISHED)) {
                NLog.d(TAG,"Timer到时,进入程序");
                mHandler.removeCallbacks(mRunnable2);
                startHomeActivity();
            }
        }
    };

    /**
     * Hard 10 s fallback that opens the home screen even if the sticky fetch has not returned;
     * mAppStickys is then still null and no extra is attached.
     */
    private Runnable mRunnable2 = new Runnable() {
        public void run() {
            startHomeActivity();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        Session.upgradeFromOld(this);

        MovieApplication application = ((MovieApplication)getApplication());
        // Screen width and height are handed to the shared provider before any request in this
        // activity is made.
        application.getProvider().setDeviceInfo(getWindowManager().getDefaultDisplay().getWidth(), getWindowManager().getDefaultDisplay().getHeight());

        mTaskList = new ArrayList<AppStickyAsyncTask>();
        mTaskList.clear();

        ImageView ad = (ImageView)findViewById(R.id.imageview);
        TextView textAd = (TextView)findViewById(R.id.tv_ad);
        textAd.setVisibility(View.GONE);
        // The artwork and caption are shown only when the application enables ads and the market
        // string matches one of the three listed values; any other market leaves the image at its
        // layout default and the caption hidden.
        if(((MovieApplication)getApplication()).isShowAd()) {
            if(((MovieApplication)getApplication()).getMarket().equalsIgnoreCase("360_market")){
                ad.setVisibility(View.VISIBLE);
                ad.setImageResource(R.drawable.ic_ad_360);

                textAd.setText("独家首发");
                textAd.setVisibility(View.VISIBLE);
            } else if(((MovieApplication)getApplication()).getMarket().equalsIgnoreCase("Goapk_Market")){
                ad.setVisibility(View.VISIBLE);
                ad.setImageResource(R.drawable.ic_ad_anzhi_logo);
            } else if(((MovieApplication)getApplication()).getMarket().equalsIgnoreCase("Hiapk_Market")){
                ad.setVisibility(View.VISIBLE);
                ad.setImageResource(R.drawable.ic_ad_hiapk);
            }
        } else {
            ad.setVisibility(View.GONE);
            textAd.setVisibility(View.GONE);
        }

        TextView tv_version = (TextView)findViewById(R.id.tv_version);
        PackageManager manager = getPackageManager();
        // Stays 0 if the package lookup throws, which skips both migrations below on that launch.
        int versionCode = 0;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            String versionName = info.versionName;
            tv_version.setText("版本: "+versionName);

            versionCode = info.versionCode;
        } catch (Exception e) {
        }

        OAuthDataProvider provider = ((MovieApplication)getApplication()).getProvider();
        // One-shot migration guarded by a stored flag: it runs at most once per install, and the
        // flag is set even when the city did not match.
        if (versionCode>=12 && !provider.getPreference("fixprovince")) {
            MyLocation location = ((MovieApplication) getApplication()).getProvider().getLastLocation();
            if(location.city.endsWith("省")){
                // Clears the whole "Location" preferences file, not just the city entry.
                SharedPreferences configure =  this.getSharedPreferences("Location", 0);
                SharedPreferences.Editor editor = configure.edit();
                editor.clear();
                editor.commit();
            }
            provider.setPreference("fixprovince", true);
        }

        // Second one-shot migration: it clears the older image loader's files, then renames cached
        // files in the current disk cache.
        if (versionCode >= 15 && !provider.getPreference("clearoldimagecache")) {
            try {
                AsyncImageLoader.clearFiles(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            File dir = ImageLoader.getInstance().getDiscCache().getDiskCache().getDirectory();
            try {

                // If listFiles returns null, the for loop throws NullPointerException, and the
                // catch below falls back to clearing the disk cache.
                File[] files = dir.listFiles(new FilenameFilter() {
                    public boolean accept(File dir, String name) {
                        return name.endsWith(".0");
                    }
                });

                for (File f:files) {
                    // String.replace swaps each ".0" in the name, so "abc.0" becomes "abc.jpg" in
                    // the same directory; a failed renameTo is ignored.
                    File nFile = new File(dir, f.getName().replace(".0", ".jpg"));
                    NLog.d("ClearFile", "origin:" + f.getAbsolutePath());
                    NLog.d("ClearFile", "new:" + nFile.getAbsolutePath());
                    f.renameTo(nFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ImageLoader.getInstance().clearDiscCache();
            }

            // Set after both outcomes, so a failed rename is not retried on later launches.
            provider.setPreference("clearoldimagecache", true);
        }


        mTask = new AppStickyAsyncTask();
        mTask.execute();
        // Kept in mTaskList so onDestroy can cancel it if the activity is closed first.
        mTaskList.add(mTask);

        SharedPreferences preference= this.getSharedPreferences("cinema", 0);
        boolean fav_update = preference.getBoolean("fav_update", false);
        // One-shot upload: the flag is cleared as soon as the task starts, so a failed upload is
        // not retried until something sets the flag again.
        if(fav_update) {
            FavAsyncTask favtask = new FavAsyncTask();
            favtask.execute();
            SharedPreferences.Editor editor = preference.edit();
            editor.putBoolean("fav_update", false);
            editor.commit();
        }

      	mHandler=new Handler();
      	// Minimum splash time; the fetch can open the home screen only after this runnable has set
      	// mTimerStatus.
      	mHandler.postDelayed(mRunnable, 1500);
        mHandler.postDelayed(mRunnable2, 10000);


        // The push service is started only when that in-app preference is enabled.
        if(PreferenceUtils.getBaiduInApp(this)){
            PushConstants.startPushService(getApplicationContext());
        }
    }

    /**
     * Set only by mRunnable, once the minimum display time has passed; it tells onPostExecute
     * whether it must open the home screen itself.
     */
    private boolean mTimerStatus=false;

    private void startHomeActivity() {
        Intent i = new Intent(this, HomeActivity.class);
        // A null result, from a failed fetch or from the 10 s fallback firing first, leaves the
        // intent without the "AppSticky" extra.
        if(mAppStickys!=null) {
            NLog.d(TAG,"appsticky nums:"+mAppStickys.appStickies.size() +" count:"+mAppStickys.count + " total:"+mAppStickys.total);
            i.putExtra("AppSticky", mAppStickys);
        }
        startActivity(i);
        // Finishing triggers onDestroy, which removes the remaining callbacks and cancels
        // unfinished tasks.
        finish();
    }

    private List<AppStickyAsyncTask> mTaskList;
    AppStickyAsyncTask mTask;
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        mHandler.removeCallbacks(mRunnable2);
        if(mTaskList != null) {
            for(AppStickyAsyncTask task: mTaskList) {
                // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a late
                // result cannot open a second home screen after the activity is gone.
                if (!task.getStatus().equals(AsyncTask.Status.FINISHED))
                    task.cancel(true);
            }
        }
        super.onDestroy();
    }

    private AppStickys mAppStickys;
    /**
     * Fetches sticky content for the last known city. It passes the logged-in user's id, or null
     * when nobody is logged in.
     */
    class AppStickyAsyncTask extends AsyncTask<Void, Void, AppStickys> {

        @Override
        protected AppStickys doInBackground(Void... params) {
            try {
                OAuthDataProvider provider = ((MovieApplication) getApplication()).getProvider();
                Session s = provider.getLoginedUser();
                String userId = null;
                if(s!=null) {
                    userId = String.valueOf(s.userId);
                }
                AppStickys list = provider.getAppSticky(provider.getLastLocation().city, userId);
                NLog.d(TAG,"appstickys:"+list.toString());
                return list;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ApiError e){
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // Every exception is logged and turned into a null result, which startHomeActivity
            // treats as "no sticky data".
            return null;
        }

        @Override
        protected void onPostExecute(AppStickys result){
            // The result is stored even before the timer fires, so mRunnable can pass it on at 1.5
            // s.
            mAppStickys=result;
            if(mTimerStatus) {
                NLog.d(TAG,"Timer早已到时,结束网络请求进入程序");
                mHandler.removeCallbacks(mRunnable);
                mHandler.removeCallbacks(mRunnable2);
                startHomeActivity();
            }
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Reports the favourite cinemas along with the Wi-Fi MAC address, city id and user id. The
     * user id is "0" when logged out. Any failure is only logged.
     */
    class FavAsyncTask extends AsyncTask<String, Void, Void> {

        @Override
        protected Void doInBackground(String... params) {
            try {
                WifiManager wifiMgr=(WifiManager)getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo=wifiMgr.getConnectionInfo();
                OAuthDataProvider provider = ((MovieApplication)getApplication()).getProvider();
                Session s = provider.getLoginedUser();
                String user = "0";
                if(s!=null)
                    user = String.valueOf(s.userId);
                String loc = provider.getLastLocation().cityId;
                // The stored comma-separated list is sent pipe-separated, for example "12,34"
                // becomes "12|34".
                String cinemas = provider.getFavCinemas().replace(',' , '|');

                NLog.d(TAG, "FavAsyncTask---->mac=" + wifiInfo.getMacAddress() + " cinemas=" + cinemas + "loc=" + loc + "user=" + user );
                provider.appFavCinemas(wifiInfo.getMacAddress(), loc, user, cinemas);
            } catch (Exception e){
                e.printStackTrace();
            }

            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both analytics agents are paired with the matching onPause calls below.
        MobclickAgent.onResume(this);
        MobileStat.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobileStat.onPause(this);
    }
}
