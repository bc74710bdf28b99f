/*
 * Keeps an in-memory list of followed users for autocomplete, backed by a per-account UserDB.
 * loadAutoComplete2 fills the list on a background task from stored recent users and then the
 * stored autocomplete rows. checkUpdate2 fetches the following list over the network, rewrites the
 * database rows, replaces the list, posts a bus event and schedules the next update alarm. The
 * volatile flags updating and initializing keep a second fetch or load from starting while one
 * runs. LoginReloadTask runs reset, load and update in that order.
 */
package com.talderex.frodo.baseproject.database;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.BasePrefUtils;
import com.talderex.frodo.baseproject.util.SearchUtils;
import com.talderex.frodo.fangorns.model.FollowingList;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.UserExtend;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.pinyin.PinyinHelper;
import com.mcxiaoke.next.collection.NoDuplicatesArrayList;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.mcxiaoke.next.task.TaskCallback;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class AutoCompleteController {

    public static final boolean DEBUG = BaseProjectModuleApplication.debugMode;
    /**
     * Created lazily by getInstance with double-checked locking; volatile so another thread never
     * sees a half-built instance.
     */
    private static volatile AutoCompleteController instance;
    public static String logTag = "AutoCompleteController";
    /**
     * True from the start of a load until its callback runs; while set, loadAutoComplete2 returns
     * at once.
     */
    volatile boolean initializing;
    /**
     * Set when a load or a non-empty update fills users; cleared only by reset2.
     */
    public volatile boolean loaded;
    /**
     * Loads and updates replace the contents in place rather than the reference, so code holding
     * this list sees each change.
     */
    public List<UserExtend> users = new ArrayList<>();
    /**
     * Bound to the application context; the constructor points it at the logged-in user's id.
     */
    public UserDB db = new UserDB(AppContext.getApplication());
    /**
     * Set just before the network request and cleared by the update callbacks when a user is still
     * logged in, so checkUpdate2 starts no second request meanwhile.
     */
    volatile boolean updating;

    public static AutoCompleteController getInstance() {
        if (instance == null) {
            synchronized (AutoCompleteController.class) {
                if (instance == null) {
                    instance = new AutoCompleteController();
                }
            }
        }
        return instance;
    }

    /**
     * When logged in, gives the database the current user id, then closes and reopens its helper
     * so the helper follows that id.
     */
    public AutoCompleteController() {
        if (FrodoAccountManager.getInstance().isLogin()) {
            String userId = FrodoAccountManager.getInstance().getUserId();
            db.userId = userId;
            db.closeHelper();
            db.ensureHelper();
        }
    }

    /**
     * Offline, the failure-delay alarm is set first, yet the update is still attempted and its
     * error path records the failure. Nothing starts when logged out or while an update is
     * running.
     */
    public final void checkUpdate2(boolean force) {
        if (DEBUG) {
            LogUtils.debug(logTag, "checkUpdate() mUpdating=" + updating + " mInitializing=" + initializing);
        }

        if (FrodoAccountManager.getInstance().isLogin()) {
            if (NetworkUtils.isDisconnected(AppContext.getApplication())) {
                setUpdateAlarm(false);
            }

            if (!updating) {
                if (!checkNeedUpdate(AppContext.getApplication())) {
                    return;
                }
                doUpdateAutoComplete();
            }
        }
    }

    /**
     * Reads the last update time and result stored under the user id: a successful last update
     * gives a 6-hour window (21600000 ms), a failed one 10 minutes (600000 ms). Returns false only
     * when no user is logged in.
     */
    private boolean checkNeedUpdate(Context context) {
        User user = FrodoAccountManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        String userId = user.id;
        long now = System.currentTimeMillis();
        long lastUpdateTime = BasePrefUtils.getLastAutoCompleteUpdateTime(context, userId);
        boolean lastUpdateSuccess = BasePrefUtils.getLastAutoCompleteUpdateResult(context, userId);
        long delta;
        boolean needUpdate;
        if (lastUpdateSuccess) {
            delta = 21600000L;
            needUpdate = (now - lastUpdateTime) >= delta;
        } else {
            delta = 600000L;
            needUpdate = (now - lastUpdateTime) >= delta;
        }

        // the elapsed-time result is not applied: an update always follows
        if (DEBUG) {
            LogUtils.debug(logTag, "checkUpdateAutoComplete() lastUpdateTime=" + lastUpdateTime
                    + " lastUpdateSuccess=" + lastUpdateSuccess
                    + " needUpdate=true");
        }
        return true;
    }


    /**
     * Submits one request for the following list from offset 0; the response is converted and
     * written on a background task whose result flows into updateCallback. HTTP errors and null
     * responses go to that callback's failure path, so time, result and alarm are recorded once
     * per attempt.
     */
    private void doUpdateAutoComplete() {
        if (DEBUG) {
            LogUtils.debug(logTag, "updateAutoComplete()");
        }

        // Up to 2000 users on Wi-Fi, 1000 otherwise.
        final int count = NetworkUtils.isWifi(AppContext.getApplication()) ? 2000 : 1000;
        // Both paths return early if the user logged out meanwhile, leaving updating set and
        // nothing recorded.
        final SimpleTaskCallback updateCallback = new SimpleTaskCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onTaskSuccess(Object data, Bundle bundle) {
                super.onTaskSuccess(data, bundle);
                if (FrodoAccountManager.getInstance().getUser() == null) {
                    return;
                }

                List<UserExtend> result = (List<UserExtend>) data;
                if (DEBUG) {
                    LogUtils.debug(logTag, "saveLastUpdate() success=" + true);
                }
                String userId = FrodoAccountManager.getInstance().getUserId();
                // Now becomes the update time and true the result under this user's id;
                // checkNeedUpdate reads both back.
                BasePrefUtils.saveLastAutoCompleteUpdateTime(AppContext.getApplication(), userId);
                BasePrefUtils.saveLastAutoCompleteUpdateResult(AppContext.getApplication(), userId, true);

                // Success schedules the next update 600000 ms ahead.
                setUpdateAlarm(true);

                // An empty response empties the list and returns without setting loaded or posting
                // the bus event.
                if (result == null || result.size() == 0) {
                    AutoCompleteController.this.users.clear();
                    updating = false;
                    return;
                }
                if (DEBUG) {
                    LogUtils.debug(logTag, "doUpdateAutoComplete.onTaskSuccess() data.size=" + result.size());
                }
                // Replacing the contents also marks the list loaded and ends any pending
                // initializing state.
                List<UserExtend> users = AutoCompleteController.this.users;
                if (users != null && result != null) {
                    users.clear();
                    users.addAll(result);
                    loaded = true;
                    initializing = false;
                }

                updating = false;
                // Posted only after a non-empty result replaced the list; the failure path posts
                // 1025 instead.
                BusProvider.getBus().post(new BusProvider.BusEvent(1026, null));
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
                super.onTaskFailure(e, bundle);
                if (FrodoAccountManager.getInstance().getUser() == null) {
                    return;
                }

                if (DEBUG) {
                    LogUtils.debug(logTag, "saveLastUpdate() success=" + false);
                }
                // Records the attempt time with a false result, which checkNeedUpdate reads as the
                // 10-minute window.
                String userId = FrodoAccountManager.getInstance().getUserId();
                BasePrefUtils.saveLastAutoCompleteUpdateTime(AppContext.getApplication(), userId);
                BasePrefUtils.saveLastAutoCompleteUpdateResult(AppContext.getApplication(), userId, false);

                // Failure schedules the next alarm 21600000 ms ahead, or 600000 ms in DEBUG
                // builds.
                setUpdateAlarm(false);

                if (DEBUG) {
                    LogUtils.debug(logTag, "doUpdateAutoComplete.onTaskFailure() ex=" + e);
                }
                updating = false;
                BusProvider.getBus().post(new BusProvider.BusEvent(1025, null));
            }
        };
        // Set before the request is submitted so a checkUpdate2 call during the request is
        // skipped.
        updating = true;

        Context appContext = AppContext.getApplication();
        // Removes any pending alarm; the callback schedules a fresh one once the attempt ends.
        cancelUpdateAlarm(appContext);
        HttpRequest request = BaseApi.getFollowing(FrodoAccountManager.getInstance().getUserId(),
                0, count, new Listener<FollowingList>() {
                    @Override
                    public void onSuccess(FollowingList response) {
                        // A null response starts no task and takes the failure path of updateCallback.
                        if (response != null) {
                            final List<User> users = response.users;
                            // Conversion and the database rewrite run off the calling thread;
                            // clearing before saving leaves only the newly fetched users stored.
                            TaskBuilder.create(new Callable<List<UserExtend>>() {
                                @Override
                                public List<UserExtend> call() throws Exception {
                                    List<UserExtend> userExtends = SearchUtils.convertUsers(users);
                                    db.clearAutoComplete2();
                                    db.saveAutoCompleteList(userExtends);
                                    return userExtends;
                                }
                            }, updateCallback, AppContext.getApplication()).start();
                        } else {
                            // Null error and bundle: the failure is recorded with no exception
                            // attached.
                            updateCallback.onTaskFailure(null, null);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        updateCallback.onTaskFailure(error, null);
                        return true;
                    }
                });
        request.tag = this;
        FrodoApi.getInstance().submit(request);
    }

    /**
     * On success replaces users in place and forwards the result to taskCallback when one is
     * given. A call made while a load runs returns without ever calling taskCallback.
     */
    public final void loadAutoComplete2(final TaskCallback<List<UserExtend>> taskCallback) {
        if (DEBUG) {
            LogUtils.debug(logTag, "loadAutoComplete() mUpdating=" + updating + " mInitializing=" + initializing);
        }
        if (initializing) {
            return;
        }

        SimpleTaskCallback simpleCallback = new SimpleTaskCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onTaskSuccess(Object data, Bundle bundle) {
                super.onTaskSuccess(data, bundle);
                List<UserExtend> result = (List<UserExtend>) data;
                if (DEBUG) {
                    LogUtils.debug(logTag, "loadAutoComplete.onTaskSuccess() data.size="
                            + (data == null ? "-1" : result.size()));
                }
                List<UserExtend> users = AutoCompleteController.this.users;
                if (users != null && result != null) {
                    users.clear();
                    users.addAll(result);
                    loaded = true;
                    initializing = false;
                }

                if (taskCallback != null) {
                    taskCallback.onTaskSuccess(result, bundle);
                }
            }

            @Override
            public void onTaskFailure(Throwable e, Bundle bundle) {
                super.onTaskFailure(e, bundle);
                if (DEBUG) {
                    LogUtils.error(logTag, "loadAutoComplete.onTaskFailure() error=" + e);
                }
                // Users and loaded stay as they were; only initializing is cleared so a later load
                // can run.
                initializing = false;

                if (taskCallback != null) {
                    taskCallback.onTaskFailure(e, bundle);
                }
            }
        };
        // Set before the task starts so overlapping calls are rejected.
        initializing = true;
        TaskBuilder.create(new Callable<List<UserExtend>>() {
            @Override
            public List<UserExtend> call() throws Exception {
                // The no-duplicates list drops a user already present, so a recent user that also
                // has a stored row keeps its place near the front.
                List<UserExtend> users = new NoDuplicatesArrayList<>();
                List<UserExtend> recentList = new ArrayList<>();
                // At most 20 entries of the recent-user type; each value is the JSON written by
                // SaveRecentCall.
                List<Tables.KVEntry> entries = db.getKVEntries2("auto_complete_recent_user", 20);
                if (!entries.isEmpty()) {
                    for (Tables.KVEntry entry : entries) {
                        UserExtend user = GsonHelper.getGson().fromJson(entry.value, UserExtend.class);
                        recentList.add(user);
                    }
                    if (UserDB.DEBUG) {
                        LogUtils.debug(UserDB.TAG, "getAutoCompleteRecent users=" + recentList.size());
                    }
                }
                if (DEBUG) {
                    LogUtils.debug(logTag, "loadAutoComplete.call() recent=" + recentList.size());
                }
                // Fills a missing pinyinHeader from the name's index letter; stored rows may lack
                // one.
                for (UserExtend user : recentList) {
                    if (TextUtils.isEmpty(user.pinyinHeader)) {
                        String header = PinyinHelper.getIndexLetter(user.name);
                        user.pinyinHeader = header;
                    }
                }
                users.addAll(recentList);

                // Stored rows come after the recent users, so recent ones lead the list.
                List<UserExtend> userExtends = db.getAutoComplete2();
                if (DEBUG) {
                    LogUtils.debug(logTag, "loadAutoComplete.call() userExtends=" + recentList.size());
                }
                for (UserExtend user : userExtends) {
                    if (TextUtils.isEmpty(user.pinyinHeader)) {
                        String header = PinyinHelper.getIndexLetter(user.name);
                        user.pinyinHeader = header;
                    }
                    users.add(user);
                }
                return users;
            }
        }, simpleCallback, this).start();
    }

    /**
     * Converts the user, stores it as an autocomplete row on a background task, then appends it to
     * the list. Null users and users the list already contains are ignored.
     */
    public final void addRecentUser(final User user) {
        if (user == null) {
            return;
        }
        if (users.contains(user)) {
            return;
        }
        TaskBuilder.create(new Callable<UserExtend>() {
            @Override
            public UserExtend call() throws Exception {
                UserExtend extend = SearchUtils.toUserExtend(user);
                db.saveAutoComplete2(extend);
                return extend;
            }
        }, new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object data, Bundle bundle) {
                super.onTaskSuccess(data, bundle);
                UserExtend result = (UserExtend) data;
                AutoCompleteController.this.users.add(result);
            }
        }, this).start();
    }

    /**
     * Stores the listed user with this id as a recent one and moves it to the front of the list.
     */
    public final void saveRecent(String id) {
        // SaveRecentCall finds and stores the user; the callback then moves that same instance to
        // index 0, so an id absent from users changes nothing.
        TaskBuilder.create(new SaveRecentCall(this, id), new SimpleTaskCallback() {
            @Override
            public void onTaskSuccess(Object data, Bundle bundle) {
                super.onTaskSuccess(data, bundle);
                if (data != null) {
                    AutoCompleteController.this.users.remove(data);
                    AutoCompleteController.this.users.add(0, (UserExtend) data);
                }
            }
        }, this).start();
    }

    /**
     * Clears the list and the loaded and updating flags but not initializing, and leaves the
     * database untouched; LoginReloadTask calls it before reloading.
     */
    public final void reset2() {
        if (DEBUG) {
            LogUtils.debug(logTag, "reset()");
        }
        updating = false;
        loaded = false;
        users.clear();
    }

    /**
     * Sets a single wake-up alarm for the update broadcast, e.g. a failure at time t fires at t +
     * 21600000, a success at t + 600000.
     */
    static void setUpdateAlarm(boolean success) {
        Context context = AppContext.getApplication();
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long nextTime;
        if (success) {
            nextTime = 600000L;
        } else {
            nextTime = 21600000L;
        }

        if (AutoCompleteController.DEBUG) {
            nextTime = 600000L;
        }
        // Wall-clock time, matching RTC_WAKEUP below.
        long alarmTime = System.currentTimeMillis() + nextTime;
        PendingIntent updateIntent = createUpdateIntent(context);
        am.set(AlarmManager.RTC_WAKEUP, alarmTime, updateIntent);
    }

    private static void cancelUpdateAlarm(Context context) {
        if (DEBUG) {
            LogUtils.debug(logTag, "cancelUpdateAlarm()");
        }
        PendingIntent updateIntent = createUpdateIntent(context);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(updateIntent);
    }

    /**
     * The fixed action and request code 0 make every PendingIntent built here equal for alarm
     * matching, so set replaces the earlier alarm and cancel finds it; FLAG_CANCEL_CURRENT drops
     * an existing one before creating the new one.
     */
    private static PendingIntent createUpdateIntent(Context context) {
        Intent updateIntent = new Intent("alarm_action_update_auto_complete");
        return PendingIntent.getBroadcast(context, 0, updateIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Holds the controller and a user id for the reload sequence; both are fixed in the
     * constructor.
     */
    public static class LoginReloadTask
        implements Runnable
    {

        final AutoCompleteController controller;
        final String userId;

        /**
         * Clears in-memory state, reloads from the database when logged in, and checks for a network
         * update only when `userId` is non-empty. The reload is issued before the update check.
         */
        public void run()
        {
            controller.reset2();
            if (AutoCompleteController.DEBUG)
            {
                LogUtils.debug(AutoCompleteController.logTag, (new StringBuilder()).append("checkLoad() mUpdating=").append(controller.updating).append(" mInitializing=").append(controller.initializing).toString());
            }
            if (FrodoAccountManager.getInstance().isLogin())
            {
                controller.loadAutoComplete2(null);
            }
            if (!TextUtils.isEmpty(userId))
            {
                controller.checkUpdate2(true);
            }
        }

        public LoginReloadTask(AutoCompleteController controller, String userId)
        {
            this.controller = controller;
            this.userId = userId;
        }
    }

    /**
     * Scans controller.users for the first entry whose id equals id, stores it as JSON with the
     * recent-user type and returns it; returns null when none matches.
     */
    public static class SaveRecentCall
        implements Callable
    {

        final AutoCompleteController controller;
        final String id;

        public Object call()
        {
            for (Iterator iterator = controller.users.iterator(); iterator.hasNext();)
            {
                UserExtend userextend = (UserExtend)iterator.next();
                if (TextUtils.equals(id, userextend.id))
                {
                    if (AutoCompleteController.DEBUG)
                    {
                        LogUtils.debug(AutoCompleteController.logTag, (new StringBuilder()).append("saveRecent.call() user=").append(userextend).toString());
                    }
                    UserDB db = controller.db;
                    if (UserDB.DEBUG)
                    {
                        LogUtils.debug(UserDB.TAG, "putAutoCompleteRecent user=" + userextend);
                    }
                    // Key is the prefix plus the user id, e.g. id 42 gives
                    // auto_complete_recent_user_42, so saving the same user again replaces its
                    // entry through kv_store's unique _key.
                    db.putEntry2(String.format("%s_%s", "auto_complete_recent_user", userextend.id),
                            GsonHelper.getGson().toJson(userextend), "auto_complete_recent_user");
                    return userextend;
                }
            }

            return null;
        }

        public SaveRecentCall(AutoCompleteController controller, String id)
        {
            this.controller = controller;
            this.id = id;
        }
    }

    /**
     * Same move-to-front step as the saveRecent callback: removes the earlier occurrence, then
     * inserts at index 0; a null result does nothing.
     */
    public static class MoveToFrontCallback extends SimpleTaskCallback
    {

        final AutoCompleteController controller;

        public void onTaskSuccess(Object data, Bundle bundle)
        {
            UserExtend extend = (UserExtend)data;
            if (extend != null)
            {
                // Removing first keeps the user from appearing twice after the insert.
                controller.users.remove(extend);
                controller.users.add(0, extend);
            }
        }

        public MoveToFrontCallback(AutoCompleteController controller)
        {
            super();
            this.controller = controller;
        }
    }
}
