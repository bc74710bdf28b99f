/*
 * Sets up the app's base module in phases that the host application calls, all on one lazily
 * created singleton. onBeforeApplicationCreate initialises the contexts, AES keys, logging and
 * user agent, then registers either main-process services or a tools event receiver.
 * setupNetworkIndependentModules builds the shared httpClient and derives from it the clients for
 * HTTP DNS, images and the signed REST API behind FrodoApi. setupNetworkDependentModules runs once
 * and starts crash reporting, analytics and stats. In the main process it also builds the Rexxar
 * client from httpClient, so the network-independent step must run first.
 */
package com.talderex.frodo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.amonsul.MobileStat;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.RefreshTokenHelper;
import com.talderex.frodo.baseproject.database.AutoCompleteController;
import com.talderex.frodo.baseproject.interprocess.ActiveProcessorManager;
import com.talderex.frodo.baseproject.interprocess.BaseProcessorManager;
import com.talderex.frodo.baseproject.interprocess.InterProcessUtils;
import com.talderex.frodo.baseproject.interprocess.MainEventBusReceiver;
import com.talderex.frodo.baseproject.interprocess.ProcessorPool;
import com.talderex.frodo.baseproject.interprocess.ToolsEventBusReceiver;
import com.talderex.frodo.baseproject.network.AdCompatInterceptor;
import com.talderex.frodo.baseproject.network.DebugInterceptor;
import com.talderex.frodo.baseproject.network.ExtraInterceptor;
import com.talderex.frodo.baseproject.network.FrodoRequestErrorHelper;
import com.talderex.frodo.baseproject.notification.FrodoNotificationInterceptor;
import com.talderex.frodo.baseproject.rexxar.RexxarConstant;
import com.talderex.frodo.baseproject.rexxar.RexxarUtils;
import com.talderex.frodo.baseproject.rexxar.toolbox.FrodoInterceptor;
import com.talderex.frodo.baseproject.rexxar.toolbox.RexxarApiDecorator;
import com.talderex.frodo.baseproject.rexxar.widget.menu.MenuItem;
import com.talderex.frodo.baseproject.util.AccountUriHandler;
import com.talderex.frodo.baseproject.util.BaseLifeCycleCallback;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.BaseProjectUriHandler;
import com.talderex.frodo.baseproject.util.FeedbackUriHandler;
import com.talderex.frodo.baseproject.util.FrodoActiveManager;
import com.talderex.frodo.baseproject.util.ActiveLifecycleCallbacks;
import com.talderex.frodo.baseproject.util.FrodoUncaughtExceptionHandler;
import com.talderex.frodo.baseproject.util.FrodoUtils;
import com.talderex.frodo.baseproject.util.RexxarUriHandler;
import com.talderex.frodo.baseproject.util.TokenInterceptor;
import com.talderex.frodo.baseproject.util.UriGsonInOut;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.httpdns.HttpDnsManager;
import com.talderex.frodo.httpdns.HttpDnsPack;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.image.util.CookieInterceptor;
import com.talderex.frodo.image.util.UserAgentInterceptor;
import com.talderex.frodo.network.ApiSignatureInterceptor;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.AppUtils;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.IOUtils;
import com.talderex.frodo.utils.PrefUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.wxapi.WeixinHelper;
import com.talderex.rexxar.Rexxar;
import com.talderex.rexxar.resourceproxy.ResourceProxy;
import com.talderex.rexxar.resourceproxy.cache.CacheHelper;
import com.talderex.rexxar.route.RouteManager;
import com.talderex.trafficstats.RequestDetector;
import com.talderex.zeno.ZenoClient;
import com.talderex.zeno.ZenoConfig;
import com.google.gson.Gson;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.utils.LogUtils;
import com.sina.weibo.sdk.utils.LogUtil;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.a.e;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class BaseProjectModuleApplication extends IModuleApplication {

    /**
     * Static, yet written through this.debugMode by every hook except setupGson, so the value from
     * the latest hook call is the one in force.
     */
    public static boolean debugMode;
    /**
     * volatile so that the double-checked lock in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile BaseProjectModuleApplication instance;
    /**
     * First built in onBeforeApplicationCreate; each later client step rebuilds it only while it
     * is still empty.
     */
    private String userAgent;
    /**
     * Base client set in setupNetworkIndependentModules; every other client here is derived from
     * it with newBuilder, so they start from its cache, timeouts and connection pool.
     */
    private OkHttpClient httpClient;

    /**
     * Makes setupNetworkDependentModules do its work once per instance; nothing resets it.
     */
    private boolean networkDependentInitialized = false;

    public static BaseProjectModuleApplication getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (BaseProjectModuleApplication.class) {
                if (instance == null) {
                    instance = new BaseProjectModuleApplication();
                }
            }
        }

        return instance;
    }


    // REST API的域名列表，需要sign。
    private List<String> trustedHosts = new ArrayList<>();

    private BaseProjectModuleApplication() {
        // The same list is handed to each ApiSignatureInterceptor below, for both the API client
        // and the Rexxar client.
        trustedHosts.add("app-api.example");
        trustedHosts.add("legacy-api.example");
    }

    @Override
    public void setupGson(Context appContext, boolean debugMode) {
        // Adapters are registered only in debug mode; with debugMode false, GsonHelper is left as
        // it was.
        if (!debugMode) {
            return;
        }

        GsonHelper.registerTypeAdapter(Uri.class, new UriGsonInOut());
        GsonHelper.registerTypeAdapter(MenuItem.class, new MenuItem.Deserializer());
        GsonHelper.registerTypeAdapter(MenuItem.class, new MenuItem.Serializer());
    }

    @Override
    public void onBeforeApplicationCreate(Context appContext, boolean debugMode, boolean aesFlag, boolean mainProcess) {
        this.debugMode = debugMode;
        // Both context holders, the app's and the Rexxar library's, are set before the AES keys,
        // user agent and process-specific setup that follow.
        AppContext.init(appContext);
        // SET rexxarLibContext
        com.talderex.rexxar.utils.AppContext.init(appContext);
        FrodoUtils.initAesKeys(aesFlag);

        // Strict mode and verbose logging in two log libraries happen only in debug mode; the
        // app's own LogUtils below follows debugMode either way.
        if (debugMode) {
            AppUtils.enableStrictMode();
            LogUtils.setLevel(Log.VERBOSE);
            LogUtil.enableLog();
        }
        com.talderex.frodo.utils.LogUtils.setEnabled(this.debugMode);

        // First build of the user agent; the setup methods reuse it when it is not empty.
        userAgent = Utils.buildApiUserAgent(appContext);

        // Runs in every process, before the split into main and other processes.
        InterProcessUtils.init(appContext);

        if (mainProcess) {
            // From here on, uncaught exceptions in the main process go to
            // FrodoUncaughtExceptionHandler, and the account manager is initialised before the URI
            // handlers and callbacks that follow.
            Thread.setDefaultUncaughtExceptionHandler(new FrodoUncaughtExceptionHandler());
            FrodoAccountManager.getInstance().init();

            // addUriHandler returns the dispatcher, which is what lets the four handlers be
            // chained in this order.
            UriDispatcher.getInstance()
                    .addUriHandler(new RexxarUriHandler())
                    .addUriHandler(new AccountUriHandler())
                    .addUriHandler(new FeedbackUriHandler())
                    .addUriHandler(new BaseProjectUriHandler());

            ProcessorPool.registerManager(new BaseProcessorManager());
            ProcessorPool.registerManager(new ActiveProcessorManager());

            // The same FrodoActiveManager is both fed by the activity lifecycle callbacks and
            // given a BaseLifeCycleCallback of its own.
            FrodoActiveManager activeManager = FrodoActiveManager.getInstance();
            AppContext.getApplication().registerActivityLifecycleCallbacks(new ActiveLifecycleCallbacks(activeManager));
            FrodoActiveManager.getInstance().addLifeCycleCallback(new BaseLifeCycleCallback());

            // Main and other processes listen for the same broadcast action but register different
            // receivers, so the handling depends on the process type.
            MainEventBusReceiver receiver = new MainEventBusReceiver();
            IntentFilter intentFilter = new IntentFilter("douban.eventbus.action.postevent");
            AppContext.getApplication().registerReceiver(receiver, intentFilter);
        } else {
            ToolsEventBusReceiver receiver = new ToolsEventBusReceiver();
            IntentFilter intentFilter = new IntentFilter("douban.eventbus.action.postevent");
            AppContext.getApplication().registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public void onAfterApplicationCreate(Context appContext, boolean debugMode, boolean aesFlag, boolean mainProcess) {
        // Only refreshes debugMode; no other setup happens here.
        this.debugMode = debugMode;
    }

    @Override
    public void setupNetworkIndependentModules(Context appContext, boolean debugMode, boolean isMainProcess) {
        this.debugMode = debugMode;
        Tracker.setDebug(this.debugMode);
        // The app cache directory is used twice: through IOUtils.getCacheDirectory for the base
        // cache, and directly for the image client's cache.
        File cacheFile = AppContext.getApplication().getCacheDir();
        // 104857600 bytes is 100 * 1024 * 1024, a 100 MiB limit; the image client below uses the
        // same size.
        Cache cache = new Cache(IOUtils.getCacheDirectory(cacheFile), 104857600L);
        // Connect, read and write timeouts are 5 minutes each, and every client derived from this
        // builder keeps them.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(cache)
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
            // 接入httpdns
            .dns(HttpDnsManager.getInstance().getOkHttpDns());
        // 使用系统默认的ssl证书校验
        if (this.debugMode) {
            // In debug mode only, the factory is built from the platform's default trust managers;
            // otherwise the builder keeps OkHttp's own default.
            builder.sslSocketFactory(createTrustAllSocketFactory());
        }
        httpClient = builder.build();
        // SET 预加载DNS
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Utils.buildApiUserAgent(AppContext.getApplication());
        }
        // The DNS client is the base client plus a user agent interceptor, and it goes to
        // HttpDnsManager.init together with debugMode.
        OkHttpClient dnsHttpClient = httpClient.newBuilder()
            // add ua interceptor for dns
            .addInterceptor(new UserAgentInterceptor(userAgent))
            .build();
        HttpDnsManager.getInstance().init(AppContext.getApplication(), dnsHttpClient, this.debugMode);

        // SET image loader
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Utils.buildApiUserAgent(AppContext.getApplication());
        }

        // The CookieInterceptor subclass asks the account manager on every isLogin and getUserId
        // call, whereas the token given to TokenInterceptor is read once, when this client is
        // built.
        OkHttpClient imageHttpClient = httpClient.newBuilder()
                .addInterceptor(new CookieInterceptor() {
                    @Override
                    public final boolean isLogin() {
                        return FrodoAccountManager.getInstance().isLogin();
                    }

                    @Override
                    public final String getUserId() {
                        return FrodoAccountManager.getInstance().getUserId();
                    }
                })
                .addInterceptor(new UserAgentInterceptor(userAgent, FrodoUtils.getDeviceId()))
                .addNetworkInterceptor(RequestDetector.INSTANCE)
                .addInterceptor(new TokenInterceptor(FrodoAccountManager.getInstance().getAccessToken()))
                .cache(new Cache(cacheFile, 104857600L))
                .dns(HttpDnsManager.getInstance().getOkHttpDns())
                .build();
        ImageLoaderManager.init(AppContext.getApplication(), imageHttpClient);

        // SET Frodo API

        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Utils.buildApiUserAgent(AppContext.getApplication());
        }
        // romName, market and deviceId feed the ZenoConfig below; market is "" when no build info
        // is set.
        String romName = Utils.getRomName();
        String market = AppContext.getBuildInfo() != null ? AppContext.getBuildInfo().market : "";
        String deviceId = FrodoUtils.getDeviceId();
        // For an outgoing request, network interceptors run in the order they were added:
        // ExtraInterceptor, AdCompatInterceptor, FrodoNotificationInterceptor, then
        // RequestDetector.
        OkHttpClient.Builder okHttpBuilder = this.httpClient.newBuilder()
                // 接入httpdns
                .dns(HttpDnsManager.getInstance().getOkHttpDns())
                .addNetworkInterceptor(new ExtraInterceptor())
                .addNetworkInterceptor(new AdCompatInterceptor())
                // 注册 notification dispatcher
                .addNetworkInterceptor(new FrodoNotificationInterceptor())
                .addNetworkInterceptor(RequestDetector.INSTANCE);

        if (BasePrefUtils.isUseDebugApiHost(AppContext.getApplication())) {
            // DebugInterceptor is an application interceptor, so it sees the request before any
            // network interceptor, signing included. It is added only while the debug API host
            // preference is on, for each host that this client's requests name.
            for (String apiHost : new String[]{"app-api.example", "auth.example", "api.example",
                    "api.app.example", "api.site.example", "api.service.example"}) {
                // Six hosts give six DebugInterceptors, each pointed at the same debug host and
                // https flag from preferences.
                okHttpBuilder.addInterceptor(new DebugInterceptor(
                        apiHost,
                        BasePrefUtils.getDebugApiHost(AppContext.getApplication()),
                        BasePrefUtils.isDebugUseHttps(AppContext.getApplication())));
            }
        }

        FrodoApi frodoApi = FrodoApi.getInstance();
        Context applicationContext = AppContext.getApplication();
        // apiHttpClient itself has no signing interceptor; only the client derived from it for
        // frodoApi.client gets one.
        OkHttpClient apiHttpClient = okHttpBuilder.build();
        Gson gson = GsonHelper.getGson();
        String accessToken = FrodoAccountManager.getInstance().getAccessToken();
        String aesKey = FrodoUtils.getAesKey();
        String aesIv = FrodoUtils.getAesIv();
        frodoApi.context = applicationContext.getApplicationContext();
        // ApiSignatureInterceptor is added after the other network interceptors, so it runs last
        // on the way out and sees the request as they left it; it is given trustedHosts.
        frodoApi.client = apiHttpClient.newBuilder()
                .addNetworkInterceptor(new ApiSignatureInterceptor(trustedHosts))
                .build();
        com.talderex.frodo.network.Utils.setApiHost("app-api.example");
        // Starts empty; the DNS preload thread in setupNetworkDependentModules flushes it once the
        // lookup ends or times out, if no token refresh is needed.
        frodoApi.pendingRequests = new ArrayList<>();
        ZenoConfig.Builder configBuilder = new ZenoConfig.Builder();
        configBuilder.host = "app-api.example";
        configBuilder.aesKey = aesKey;
        configBuilder.aesIv = aesIv;
        configBuilder.userAgent = userAgent;
        configBuilder.deviceId = deviceId;
        configBuilder.romName = romName;
        configBuilder.market = market;
        // Each of the three maps is made non-null before the ZenoConfig constructor receives it,
        // so it always gets maps, empty ones if the builder had none.
        if (configBuilder.headers == null) {
            configBuilder.headers = new HashMap<>();
        }
        if (configBuilder.queryParams == null) {
            configBuilder.queryParams = new HashMap<>();
        }
        if (configBuilder.formParams == null) {
            configBuilder.formParams = new HashMap<>();
        }
        frodoApi.zenoConfig = new ZenoConfig(configBuilder.host, configBuilder.aesKey, configBuilder.aesIv,
                configBuilder.deviceId, configBuilder.userAgent, configBuilder.romName, configBuilder.market,
                configBuilder.headers, configBuilder.queryParams, configBuilder.formParams);
        // ZenoClient uses the signed client, then gets the shared Gson and the access token that
        // was read once above.
        frodoApi.zenoClient = new ZenoClient(frodoApi.zenoConfig, frodoApi.client);
        frodoApi.zenoClient.gson = gson;
        frodoApi.zenoClient.accessToken = accessToken;

        // API logging and ZenoClient debug output both follow debugMode.
        boolean apiDebug = this.debugMode;
        com.talderex.frodo.utils.LogUtils.setEnabled(apiDebug);
        FrodoApi.getInstance().zenoClient.debug = apiDebug;
        FrodoApi.getInstance().errorListener = new FrodoRequestErrorHelper(AppContext.getApplication());

        if (isMainProcess) {
            // Called for its side effect of creating the AutoCompleteController singleton, in the
            // main process only.
            AutoCompleteController.getInstance();
        }

    }

    @SuppressLint("TrulyRandom")
    private SSLSocketFactory createTrustAllSocketFactory() {
        // Stays null if any step below throws GeneralSecurityException, and the caller then
        // receives that null.
        SSLSocketFactory trustAllFactory = null;
        // Install the platform's default trust managers
        try {
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the platform's default trusted
            // certificates.
            trustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // The TLS context uses those trust managers, no key managers and a fresh SecureRandom.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers,
                    new SecureRandom());
            trustAllFactory = sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // ignore
        }

        return trustAllFactory;
    }

    @Override
    public void setupNetworkDependentModules(Context appContext, boolean debugMode, boolean isMainProcess) {
        // debugMode is updated even on repeat calls, before the once-only guard returns.
        this.debugMode = debugMode;
        if (networkDependentInitialized) {
            return;
        }
        networkDependentInitialized = true;
        // Crash reports are tagged with the market channel, device id, package name and version
        // name, and the device id also serves as the crash user id.
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(AppContext.getApplication());
        strategy.setAppChannel(AppContext.getBuildInfo().market);
        strategy.setDeviceID(FrodoUtils.getDeviceId());
        strategy.setAppPackageName(AppContext.getApplication().getPackageName());
        strategy.setAppVersion(AppContext.getBuildInfo().versionName);
        CrashReport.initCrashReport(AppContext.getApplication(), FrodoUtils.getChannel(), this.debugMode, strategy);
        CrashReport.setUserId(FrodoUtils.getDeviceId());

        try {
            // The analytics channel is used, or the build's market when that channel is empty.
            String channel = AnalyticsConfig.getChannel(AppContext.getApplication());
            if(TextUtils.isEmpty(channel)){
                channel= AppContext.getBuildInfo().market;
            }
            // The app key comes from manifest meta-data. Any exception in this block, such as a
            // missing meta-data bundle, is caught below and reported through CrashReport, and
            // analytics is then not started.
            ApplicationInfo appInfo = AppContext.getInstance().getPackageManager()
                    .getApplicationInfo(AppContext.getInstance().getPackageName(), PackageManager.GET_META_DATA);
            String appkey = appInfo.metaData.getString("UMENG_APPKEY");

            MobclickAgent.startWithConfigure(
                    new MobclickAgent.UMAnalyticsConfig(AppContext.getApplication(),
                            appkey, channel));
            e.b = String.valueOf(AppContext.getBuildInfo().versionCode);
            e.c = AppContext.getBuildInfo().versionName;
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }

        if (isMainProcess) {
            // MobileStat gets the AES key, debug flag, version and channel; the user id is set
            // only when logged in, and "" otherwise.
            boolean isLogin = FrodoAccountManager.getInstance().isLogin();
            String uid = FrodoAccountManager.getInstance().getUserId();
            MobileStat.setAesKey(FrodoUtils.getAesKey());
            MobileStat.setDebug(this.debugMode);
            MobileStat.setAppVersion(AppContext.getBuildInfo().versionName);
            if (isLogin) {
                MobileStat.setUserId(AppContext.getApplication(), uid);
            } else {
                MobileStat.setUserId(AppContext.getApplication(), "");
            }
            MobileStat.setChannel(AppContext.getBuildInfo().market);
        }

        if (isMainProcess) {

            // BODY level logs the headers and bodies of each exchange through HttpLogger.
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Network interceptors run in the order added, so the logger sees each request before
            // RexxarApiDecorator, ExtraInterceptor and the signing interceptor change it, and
            // signing runs last.
            OkHttpClient.Builder builder = httpClient.newBuilder()
                    .dns(HttpDnsManager.getInstance().getOkHttpDns())
                    // 重试
                    .retryOnConnectionFailure(true)
                    .addInterceptor(new FrodoInterceptor())
                    .addNetworkInterceptor(RequestDetector.INSTANCE)
                    .addNetworkInterceptor(httpLoggingInterceptor)
                    .addNetworkInterceptor(new RexxarApiDecorator())
                    .addNetworkInterceptor(new ExtraInterceptor())
                    .addNetworkInterceptor(new ApiSignatureInterceptor(trustedHosts));

            // Unlike the API client, only app-api.example is redirected to the debug host here.
            if (BasePrefUtils.isUseDebugApiHost(AppContext.getApplication())) {
                builder.addInterceptor(new DebugInterceptor(
                        "app-api.example",
                        BasePrefUtils.getDebugApiHost(AppContext.getApplication()),
                        BasePrefUtils.isDebugUseHttps(AppContext.getApplication())));
            }
            OkHttpClient rexxarClient = builder.build();
            if (TextUtils.isEmpty(userAgent)) {
                userAgent = Utils.buildApiUserAgent(AppContext.getApplication());
            }
            // The Rexxar user agent is derived from the API user agent; the route config takes its
            // URL and routes file name from RexxarUtils.
            Rexxar.init(AppContext.getInstance(), false,
                    Utils.buildRexxarUserAgent(AppContext.getInstance(), userAgent), rexxarClient,
                    new RouteManager.RouteConfig(RexxarUtils.getRouteUrl(),
                    RexxarUtils.getRoutesFileName(), false));

            Rexxar.setDebug(this.debugMode);
            // The cast selects the callback overload of refreshRoute when passing null.
            RouteManager.getInstance().refreshRoute((RouteManager.RouteRefreshCallback) null);

            // The resource cache stays on except in debug mode with route source type 2: debug
            // true with type 2 gives false, while a non-debug run with any type gives true.
            boolean cacheEnable = true;
            int sourceType = RexxarUtils.getRouteSourceType();
            if (this.debugMode && sourceType == 2) {
                cacheEnable = false;
            }
            ResourceProxy.getInstance().setCacheEnabled(cacheEnable);
            ResourceProxy resourceProxy = ResourceProxy.getInstance();
            List<String> hostPatterns = RexxarConstant.hostPatterns;
            // Host patterns are copied into the proxy's cache list only when the list is present
            // and not empty.
            if (hostPatterns != null && !hostPatterns.isEmpty()) {
                resourceProxy.cacheList.addAll(hostPatterns);
            }

            // The flag is written only in onTaskFinished, so if the clearing task does not finish,
            // the clear is tried again on the next run of this setup.
            if (!PrefUtils.getBoolean(AppContext.getApplication(), "cache_cleared", false)) {
                TaskBuilder.create(new Callable<Void>() {
                    @Override
                    public Void call() {
                        CacheHelper.getInstance().clearCache();
                        return null;
                    }
                }, new SimpleTaskCallback<Void>() {
                    @Override
                    public void onTaskFinished(String tag, Bundle context) {
                        super.onTaskFinished(tag, context);
                        PrefUtils.putBoolean(AppContext.getApplication(), "cache_cleared", true);
                    }
                }, this)
                        .start();
            }

            // A single-thread executor runs the blocking DNS lookup, so that the waiting thread
            // below can give up after 500 ms and this method never blocks on it.
            final ExecutorService executorService = Executors.newSingleThreadExecutor();
            final String host = "app-api.example";
            // 这里只能等0.5s
            final Future future = executorService.submit(new Callable() {
                @Override
                public Object call() {
                    return HttpDnsManager.getInstance().syncLoadHttpDns(host);
                }
            });

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("BaseProject", "preLoadHttpDns, host=" + host);
                        // Waits at most 500 ms; a slower lookup throws TimeoutException into the
                        // catch, which logs it and still applies the same flush rule, skipping
                        // only the DNS update.
                        HttpDnsPack pack = (HttpDnsPack) future.get(500, TimeUnit.MILLISECONDS);
                        HttpDnsManager.getInstance().updateHttpDns(pack);
                        Log.d("BaseProject", "preLoadHttpDns, finished");

                        // Pending API requests are flushed only when checkNeedRefreshToken returns
                        // false.
                        if (!RefreshTokenHelper.getInstance().checkNeedRefreshToken()) {
                            FrodoApi.getInstance().flushPending();
                        }

                    } catch (Exception e) {
                        Log.e("BaseProject", "preLoadHttpDns terminated", e);
                        if (!RefreshTokenHelper.getInstance().checkNeedRefreshToken()) {
                            FrodoApi.getInstance().flushPending();
                        }
                    }
                    // shutdown lets a lookup that outlived the timeout finish but accepts no new
                    // tasks, so the executor thread ends once that lookup is done.
                    executorService.shutdown();
                }
            }).start();
            // Runs right after the DNS thread is started, without waiting for it to end.
            WeixinHelper.registerApp(appContext);
        }

    }
}
