/*
 * Central singleton that builds the event stores, senders, network worker, a small thread pool and
 * a main-looper handler, and routes tracked events through them. An event goes straight to the
 * network on the first run or when flagged real time; otherwise it is posted to the handler, which
 * starts a worker task only while the pool queue is short and no task is busy. A self-repeating
 * upload message sends buffered app events every config.maxUploadTime seconds. Construction also
 * installs the crash handler and asks the server for a config.
 */
package com.talderex.amonsul.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talderex.amonsul.MobileStat;
import com.talderex.amonsul.StatLogger;
import com.talderex.amonsul.StatPrefs;
import com.talderex.amonsul.StatUtils;
import com.talderex.amonsul.model.StatEvent;
import com.talderex.amonsul.network.NetWorker;
import com.talderex.amonsul.network.Response;
import com.talderex.amonsul.store.AppEventStatHandler;
import com.talderex.amonsul.store.CrashEventStatHandler;
import com.talderex.amonsul.store.EventHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * to hold all infomation and control task
 */
public class MobileStatManager {
    public static final String TAG = MobileStatManager.class.getName();

    /**
     * Holds the application context, which lives as long as the process, rather than the caller's
     * context.
     */
    Context context;
    AppEventStatHandler appStore ;
    EventHandler crashStore ;

    StatSender crashSender ;
    AppStatSender appSender;
    NetWorker netWorker;
    ThreadPoolExecutor executor;
    /**
     * Replaced as a whole object, not changed field by field, when a server config arrives.
     */
    StatConfig config;

    private static MobileStatManager instance;
    private boolean configBound = false;

    /**
     * While true, the handler defers every message; set by StatEventTask and by a failed real-time
     * send while they write to the app store.
     */
    boolean busy = false; // set true when there is a in stating action
    /**
     * Loaded from the "run_first" preference and true until the first tracked event is sent.
     */
    private boolean firstRun;

    private MobileStatManager(Context context) {
        this.context = context.getApplicationContext();

        StatPrefs.getInstance(this.context);

        // One core thread, at most four threads, extra idle threads end after 2 seconds, and a
        // queue of three; when the queue is full and four threads run, CallerRunsPolicy runs the
        // task on the thread that submitted it instead of rejecting it.
        executor = new ThreadPoolExecutor(1,4,2, TimeUnit.SECONDS,new ArrayBlockingQueue<Runnable>(3),new ThreadPoolExecutor.CallerRunsPolicy());
        firstRun = StatPrefs.getInstance(this.context).getBoolean("run_first", true);

        crashStore = new CrashEventStatHandler(this.context);
        crashSender = new CrashStatSender();
        appStore = new AppEventStatHandler(this.context);
        appSender = new AppStatSender();
        netWorker = new NetWorker();

        config = new StatConfig();

        StatPrefs prefs = StatPrefs.getInstance(this.context);
        // Values saved from an earlier server config take precedence; on a first launch the
        // defaults are 200 events and 80 seconds between uploads. maxFileCount is not read from
        // preferences.
        config.maxEventCount = prefs.getInt("max_event_count", 200);
        config.maxUploadTime = prefs.getLong("max_upload_time", 80L);
        config.statAvailable = prefs.getBoolean("stat_available", true);
        config.maxFileCount = 20;

        CrashTrackHandler crashTrackHandler = CrashTrackHandler.getInstance();

        crashTrackHandler.context = this.context;
        // The previous default handler is kept so crashes still reach it after ours stores a
        // report.
        crashTrackHandler.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(crashTrackHandler);

        // Field initializers run before the constructor body, so handler already exists here and
        // scheduleUpload can post its first message.
        requestConfig();
        scheduleUpload();
    }

    public final void scheduleUpload() {
        // The interval is in seconds; the default of 80 gives a delay of 80000 ms.
        if (handler != null && config != null) {
            handler.sendEmptyMessageDelayed(MSG_UPLOAD,config.maxUploadTime * 1000L);
        }
    }

    /**
     * Synchronized so concurrent first calls build a single manager; later calls ignore their
     * context argument.
     */
    public static synchronized MobileStatManager getInstance(Context context) {
        if (instance == null) {
            instance = new MobileStatManager(context);
        }
        return instance;
    }

    /**
     * The first event ever tracked is sent at once like a real-time event, and the flag is cleared
     * in memory and in preferences, so later events that are not real time go through the handler.
     */
    public final void trackEvent(Context context, String label, String action, int num, String values, boolean realTime, String extras) {
        StatEvent statEvent = StatEvent.create(context,label,action,num,values,extras);
        StatPrefs prefs = StatPrefs.getInstance(context);
        if (MobileStat.DEBUG) {
            StatLogger.debug(TAG, "onEvent() " + statEvent);
        }
        if(firstRun||realTime){
            if(firstRun){
                firstRun = false;
                prefs.putBoolean("run_first",false);
            }
            sendRealTimeEvent(statEvent);
        } else{
            // The event rides in the message object and the handler turns it into a StatEventTask.
            Message message = Message.obtain(handler,MSG_EVENT,statEvent);
            handler.sendMessage(message);
        }
    }

    /**
     * Posts one event immediately on the pool; without a network the result is set to a non-zero
     * value, so the event drops into the buffering path.
     */
    private void sendRealTimeEvent(final StatEvent statEvent) {
        executor.execute(new Runnable() {
            @Override
            public void run() {

                NetWorker netWorker = MobileStatManager.this.netWorker;
                Context context =MobileStatManager.this.context;
                StatEvent event = statEvent;

                int result;

                if (!StatUtils.isNetworkAvailable(context)) {
                    result = 2;
                } else {
                    List<StatEvent> events = new ArrayList<StatEvent>();
                    events.add(event);
                    result = netWorker.postRealTimeEvent(context, StatUtils.encodeData(context, StatUtils.buildEventData(context, events)));
                }

                // On failure the event is buffered just as StatEventTask.run does it: with a
                // network the app store is sent if possible and pending crash events are
                // requested; offline the store is spilled to a file once it reaches maxEventCount.
                if (result != 0) {

                    busy = true;

                    appStore.add(statEvent);

                  if(StatUtils.isNetworkAvailable(context)){

                      if(StatUtils.isNetworkAvailable(context)){
                          if(appSender.canSend(MobileStatManager.this.context, appStore,config)){
                              appSender.send(MobileStatManager.this.context, appStore, netWorker, null);
                          }
                      }

                      Message message = new Message();
                      message.what = MSG_POST_APP;
                      handler.sendMessage(message);
                  }else{
                    if (appStore.count() >= config.maxEventCount) {
                        StatEventTask.storeEvents(appStore, config);
                    }
                  }

                    busy = false;

                    StatAccess.getInstance(context).addLog("ERROR","send real Time event failed");
                    return;
                }

                // These statistics are updated only when MobileStat.DEBUG is set.
                if (MobileStat.DEBUG) {
                    StatAccess.getInstance(context).addLog("INFO", " send real Time event id " + event.id);
                    StatAccess.getInstance(context).countRealTimeSend();
                    StatAccess.getInstance(context).addSentCount(1);
                }
            }
        });
    }

    /**
     * Calls send directly without canSend, and does nothing when there is no network.
     */
    public final void sendAppEvents() {
        if (StatUtils.isNetworkAvailable(context)) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    appSender.send(MobileStatManager.this.context, appStore, netWorker, null);
                }
            });
        }
    }

    /**
     * configBound is checked before scheduling and again after the response arrives, so a bind
     * made while the request is in flight still wins.
     */
    public final void requestConfig() {
        if(configBound){
            StatLogger.info(TAG," not requestConfig for bind config");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response =netWorker.getConfig(context);
                    if (response != null) {
                        // only not bind do this
                        if(configBound){
                            return;
                        }
                        // Saved to preferences so the next construction of the manager starts from
                        // these values.
                        StatConfig config1 = new StatConfig(response.body);
                        MobileStatManager.this.config = config1;
                        StatPrefs prefs = StatPrefs.getInstance(context);
                        prefs.putInt("max_event_count", config1.maxEventCount);
                        prefs.putLong("max_upload_time", config1.maxUploadTime);
                        prefs.putBoolean("stat_available", config1.statAvailable);

                        StatLogger.info(TAG," getConfig from server"+config1.toString());
                    }
                } catch (Exception e) {
                    if (MobileStat.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    static final int MSG_EVENT = 1;
    static final int MSG_POST_APP = 2;

    static final int MSG_UPLOAD = 4;

    /**
     * Runs on the main looper. A message is acted on only while fewer than 3 tasks wait in the
     * pool queue and busy is false; otherwise a copy is posted again 100 ms later so the message
     * is not lost. A copy is needed because the looper recycles msg once handleMessage returns.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            if (executor.getQueue().size() < 3 && !busy ) {
                switch (msg.what) {
                    case MSG_EVENT:
                        final StatEvent statEvent = (StatEvent) msg.obj;
                        executor.execute(new StatEventTask(MobileStatManager.this,statEvent));
                        break;
                    case MSG_POST_APP:
                        executor.execute(new PendingSendTask(MobileStatManager.this));
                        break;
                    case MSG_UPLOAD:
                        sendAppEvents();
                        // MSG_UPLOAD re-arms itself, so a single scheduleUpload starts an endless
                        // cycle; config is read each round, so a new server interval applies from
                        // the next upload.
                        handler.sendEmptyMessageDelayed(MSG_UPLOAD, config.maxUploadTime * 1000L);
                        break;
                }
            } else {
                Message message =new Message();
                message.obj = msg.obj;
                message.what = msg.what;
                handler.sendMessageDelayed(message,100);
            }
        }
    };

}
