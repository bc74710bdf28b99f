/*
 * Gives every process access to account and location data held by the main process's
 * FrodoAccountManager and FrodoLocationManager singletons. As in ActiveProcessorManager, each
 * public static accessor uses the singleton directly when InterProcessUtils.isMainProcess is set.
 * Otherwise it calls ContentResolver.call on authorityUri with a Processor's name and reads the
 * answer from a Bundle key. Parcelable answers (User, Location, android.location.Location) need
 * InterProcessUtils.setBundleClassLoader before they are unpacked.
 */
package com.talderex.frodo.baseproject.interprocess;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.location.FrodoLocationManager;
import com.talderex.frodo.fangorns.model.Location;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseProcessorManager implements ProcessorManager {

  /**
   * Returns a new list of the seven processors on each call; a processor left out here is never
   * put into ProcessorPool by this manager.
   */
  @Override
  public final List<Processor> getProcessors() {
    List<Processor> processors = new ArrayList<>();
    processors.add(userProcessor);
    processors.add(accessTokenProcessor);
    processors.add(isLoginProcessor);
    processors.add(eventLocationProcessor);
    processors.add(setEventLocationProcessor);
    processors.add(userLocationProcessor);
    processors.add(lastGeoLocationProcessor);
    return processors;
  }

  /**
   * Packs the account manager's user as a Parcelable under "user" for getUser2.
   */
  static Processor userProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_user";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putParcelable("user", FrodoAccountManager.getInstance().getUser());

      return bundle;
    }
  };

  /**
   * Returns the signed-in user. In another process the User is rebuilt from the parcel, so it is a
   * separate object from the main-process instance, and a failed call yields null.
   */
  public static User getUser2() {
    if (InterProcessUtils.isMainProcess) {
      return FrodoAccountManager.getInstance().getUser();
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, userProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bundle != null) {
        // The bundle came from another process, and unpacking a Parcelable needs a class loader
        // that can find User; the default loader may not, so it is set before getParcelable.
        InterProcessUtils.setBundleClassLoader(bundle);
        return bundle.getParcelable("user");
      } else {
        return null;
      }
    }
  }

  static Processor accessTokenProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_access_token";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putString("access_token", FrodoAccountManager.getInstance().getAccessToken());
      return bundle;
    }
  };

  /**
   * Returns the access token; outside the main process a failed call yields an empty string, while
   * the main-process path returns whatever the account manager holds.
   */
  public static String getAccessToken2() {
    if (InterProcessUtils.isMainProcess) {
      return FrodoAccountManager.getInstance().getAccessToken();
    } else {
      Bundle bundle = null;
      try {
        bundle= AppContext.getApplication().getContentResolver().call(InterProcessUtils.authorityUri, accessTokenProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bundle != null) {
        return bundle.getString("access_token");
      } else {
        return "";
      }
    }
  }

  static Processor isLoginProcessor = new Processor() {
    @Override
    public String getName() {
      return "is_login";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("boolean", FrodoAccountManager.getInstance().isLogin());
      return bundle;
    }
  };

  /**
   * A failed remote call and a bundle without "boolean" both count as not logged in.
   */
  public static boolean isLogin2() {
    if (InterProcessUtils.isMainProcess) {
      return FrodoAccountManager.getInstance().isLogin();
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, isLoginProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getBoolean("boolean", false);
      } else {
        return false;
      }
    }
  }

  /**
   * Takes the first non-null of the event city, the current location and the user location, and
   * falls back to Location.defaultLocation() when all three are null. For example, with no event
   * city set but a current location known, it answers with getLocation().
   */
  static Processor eventLocationProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_event_location";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      Location location = FrodoLocationManager.getInstance().getEventCity();
      if (location == null) {
        location = FrodoLocationManager.getInstance().getLocation();
      }
      if (location == null) {
        location = FrodoLocationManager.getInstance().getUserLocation();
      }
      bundle.putParcelable("location", location == null ? Location.defaultLocation() : location);
      return bundle;
    }
  };

  /**
   * Only the remote path can return null, which happens when the call fails or returns no bundle.
   */
  public static Location getEventLocation() {
    if (InterProcessUtils.isMainProcess) {
      // Runs the processor in place, so the main process uses the same fallback chain as remote
      // callers without going through the provider.
      return eventLocationProcessor.process(null).getParcelable("location");
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, eventLocationProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bundle != null) {
        InterProcessUtils.setBundleClassLoader(bundle);
        return bundle.getParcelable("location");
      } else {
        return null;
      }
    }
  }

  /**
   * Ignores null or empty arg; otherwise it parses the JSON into a Location with the shared Gson
   * and stores it as the event city.
   */
  static Processor setEventLocationProcessor = new Processor() {
    @Override
    public String getName() {
      return "set_event_location";
    }

    @Override
    public Bundle process(String arg) {
      if (!TextUtils.isEmpty(arg)) {
        Location eventCity = GsonHelper.getGson().fromJson(arg, Location.class);
        FrodoLocationManager.getInstance().setEventCity(eventCity);
      }
      return null;
    }
  };

  /**
   * locationJson is Location JSON text. The main process parses it at once, while other processes
   * send the raw text for the processor to parse, and the processor skips empty text.
   */
  public static void setEventLocation(String locationJson) {
    if (InterProcessUtils.isMainProcess) {
      Location eventCity = GsonHelper.getGson().fromJson(locationJson, Location.class);
      FrodoLocationManager.getInstance().setEventCity(eventCity);
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, setEventLocationProcessor.getName(),
                locationJson, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Answers with getLocation() alone; unlike eventLocationProcessor it has no fallback chain.
   */
  static Processor userLocationProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_user_location";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      Location location = FrodoLocationManager.getInstance().getLocation();
      bundle.putParcelable("location", location);
      return bundle;
    }
  };

  public static Location getUserLocation() {
    if (InterProcessUtils.isMainProcess) {
      return FrodoLocationManager.getInstance().getLocation();
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, userLocationProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bundle != null) {
        InterProcessUtils.setBundleClassLoader(bundle);
        return bundle.getParcelable("location");
      } else {
        return null;
      }
    }
  }

  /**
   * Answers with the location manager's lastLocation field, a platform android.location.Location,
   * which is itself Parcelable.
   */
  static Processor lastGeoLocationProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_last_geo_location";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      android.location.Location location = FrodoLocationManager.getInstance().lastLocation;
      bundle.putParcelable("location", location);
      return bundle;
    }
  };

  /**
   * Same pattern as getUserLocation; from another process a failed call returns null.
   */
  public static android.location.Location getLastGeoLocation() {
    if (InterProcessUtils.isMainProcess) {
      return FrodoLocationManager.getInstance().lastLocation;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
          .call(InterProcessUtils.authorityUri, lastGeoLocationProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (bundle != null) {
        InterProcessUtils.setBundleClassLoader(bundle);
        return bundle.getParcelable("location");
      } else {
        return null;
      }
    }
  }
}
