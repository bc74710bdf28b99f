/*
 * Keeps one process-wide copy of the server's feature switch settings. The constructor restores
 * the copy last saved as JSON in preferences and passes its A/B test id to MobileStat.
 * fetchFeatureSwitch requests a fresh copy through BaseApi and FrodoApi. On success it replaces
 * the field, saves it back to preferences, updates the A/B id and posts a bus event so subscribers
 * can read the settings again. Readers go through getFeatureSwitch, which substitutes a default
 * instance when nothing was restored or fetched, so callers get a non-null object.
 */
package com.talderex.frodo.baseproject.toolbox;

import com.talderex.amonsul.MobileStat;
import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.fangorns.model.FSUgcDefaultSorts;
import com.talderex.frodo.fangorns.model.FeatureSwitch;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.frodo.utils.PrefUtils;

public class FeatureManager {

    /**
     * Created lazily on the first getInstance call and reused by every later caller.
     */
    private static volatile FeatureManager instance;
    private FeatureSwitch featureSwitch;
    private boolean switchLoaded = false;
    public long lastUpdateTime = 0;

    private FeatureManager() {
        // Restores the switch saved by the last successful fetch, so settings are available before
        // the network responds.
        String switchStr = PrefUtils.getString2(AppContext.getInstance(), "feature_switch", "");
        featureSwitch = GsonHelper.getGson().fromJson(switchStr, FeatureSwitch.class);
        if (featureSwitch != null) {
            MobileStat.setAbtId(featureSwitch.abtId);
        }
    }

    public static FeatureManager getInstance() {
        if (instance == null) {
            instance = new FeatureManager();
        }
        return instance;
    }

    public final FeatureSwitch getFeatureSwitch() {
        if (featureSwitch == null) {
            featureSwitch = new FeatureSwitch();
        }
        return featureSwitch;
    }

    /**
     * Returns null when the switch has no ugcDefaultSorts block, so callers must handle a missing
     * subject sort.
     */
    public final FSUgcDefaultSorts.SubjectSort getSubjectSort() {
        FeatureSwitch featureSwitch = getFeatureSwitch();
        if (featureSwitch.ugcDefaultSorts != null) {
            return featureSwitch.ugcDefaultSorts.subject;
        }
        return null;
    }

    public final boolean isDefaultFeedMode() {
        FeatureSwitch featureSwitch = getFeatureSwitch();
        return featureSwitch != null && featureSwitch.feedModeType == 0;
    }

    public final void fetchFeatureSwitch() {
        HttpRequest httpRequest = BaseApi.getFeatureSwitch(new Listener<FeatureSwitch>() {
            @Override
            public void onSuccess(FeatureSwitch featureSwitch) {
                // Stored in seconds, not milliseconds.
                lastUpdateTime = System.currentTimeMillis() / 1000L;
                // Marked loaded even when the response is null; in that case the previous switch
                // stays in use.
                switchLoaded = true;
                if (featureSwitch != null) {
                    FeatureManager.this.featureSwitch = featureSwitch;
                    // Persisted so that the constructor restores this copy on the next process
                    // start.
                    PrefUtils.putString2(AppContext.getInstance(), "feature_switch", GsonHelper.getGson().toJson(featureSwitch));
                    MobileStat.setAbtId(FeatureManager.this.featureSwitch.abtId);
                }
                // Posted whether or not a new switch arrived, and after the field is replaced, so
                // subscribers that read getFeatureSwitch see the newest value.
                BusProvider.getBus().post(new BusProvider.BusEvent(1120, null));
            }
        }, new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // A failed request leaves the cached switch in place and posts no event.
                return true;
            }
        });
        httpRequest.body = this;
        FrodoApi.getInstance().submit(httpRequest);
    }
}
