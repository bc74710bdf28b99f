package com.talderex.movie;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talderex.ad.AdConfig;
import com.talderex.ad.DoubanAdManager;
import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.ModuleManager;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.media.AudioModuleApplication;
import com.talderex.frodo.fangorns.newrichedit.RichEditModuleApplication;
import com.talderex.frodo.fangorns.note.NoteProjectModuleApplication;
import com.talderex.frodo.fangorns.pay.PayModuleApplication;
import com.talderex.frodo.fangorns.topic.TopicModuleApplication;
import com.talderex.frodo.group.GroupModuleApplication;
import com.talderex.frodo.search.SearchModuleApplication;
import com.talderex.frodo.status.StatusModuleApplication;
import com.talderex.frodo.subject.SubjectModuleApplication;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BuildInfo;
import com.talderex.movie.util.urihandler.AppUriHandler;
import com.talderex.movie.util.urihandler.DeviceManagementUriHandler;
import com.talderex.movie.util.urihandler.MovieUriHandler;

/**
 * The app's Application: registers the modules with ModuleManager, runs their lifecycle calls and
 * registers the app's own uri handlers. Also keeps the splash state of this process.
 */
public class MovieApplication extends Application {

    private static MovieApplication instance;

    /** The modules, registered once in a process (when this class is initialized). */
    private static final ModuleManager MODULES = ModuleManager.getInstance()
            .addModule(BaseProjectModuleApplication.getInstance())
            .addModule(SubjectModuleApplication.getInstance())
            .addModule(GroupModuleApplication.getInstance())
            .addModule(SearchModuleApplication.getInstance())
            .addModule(StatusModuleApplication.getInstance())
            .addModule(PayModuleApplication.getInstance())
            .addModule(RichEditModuleApplication.getInstance())
            .addModule(AudioModuleApplication.getInstance())
            .addModule(NoteProjectModuleApplication.getInstance())
            .addModule(TopicModuleApplication.getInstance());

    /** Set by SplashActivity once the splash has shown in this process. */
    public boolean splashShown;

    /** When the splash last requested ads (ms). */
    public long adRequestTime;

    /** When the splash last showed (ms). */
    public long lastLaunchTime;

    public static MovieApplication getInstance() {
        return instance;
    }

    public static MovieApplication getSharedInstance() {
        return instance;
    }

    public void updateAdRequestTime(long time) {
        adRequestTime = time;
        com.talderex.movie.util.PrefUtils.setRequestAdTime(this, time);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        boolean debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        AppContext.init(this);
        AppContext.setBuildInfo(buildInfo(debug));
        boolean mainProcess = Utils.isMainProcess(this);

        ModuleManager modules = MODULES;
        // The third flag asks BaseProjectModuleApplication to decrypt its keys with the app's
        // signature: this build keeps them as they are.
        modules.onBeforeApplicationCreate(this, debug, false, mainProcess);
        modules.setupGson(this, mainProcess);
        modules.setupNetworkIndependentModules(this, debug, mainProcess);
        modules.setupNetworkDependentModules(this, debug, mainProcess);
        modules.onAfterApplicationCreate(this, debug, false, mainProcess);
        // the older screens (com.talderex.movie's first version, movie.app) show images through Universal Image Loader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));

        if (mainProcess) {
            // the splash asks DoubanAdManager for its ad; the debug API host setting serves ads too
            AdConfig adConfig = new AdConfig.Builder(this)
                    .version(AppContext.getBuildInfo().versionName)
                    .writeLogs(debug)
                    .build();
            if (BasePrefUtils.isUseDebugApiHost(this)) {
                adConfig.apiHost = BasePrefUtils.getDebugApiHost(this);
                adConfig.apiHttps = BasePrefUtils.isDebugUseHttps(this);
            }
            DoubanAdManager.getInstance().init(adConfig);

            UriDispatcher.getInstance()
                    .addUriHandler(new AppUriHandler())
                    .addUriHandler(new MovieUriHandler())
                    .addUriHandler(new DeviceManagementUriHandler());
        }
    }

    private BuildInfo buildInfo(boolean debug) {
        BuildInfo info = new BuildInfo();
        info.debug = debug;
        info.appId = getPackageName();
        info.pkgName = getPackageName();
        info.buildType = debug ? "debug" : "release";
        info.market = FrodoUtils.getChannel();
        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            info.versionName = pi.versionName;
            info.versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }
}
