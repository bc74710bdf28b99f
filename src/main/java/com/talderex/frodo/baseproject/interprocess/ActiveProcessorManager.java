/*
 * Keeps app-wide page and activity state (active URI, active activity name, foreground and
 * from-background flags, an active counter) in the main process and lets other processes read and
 * change it. Each public static accessor checks InterProcessUtils.isMainProcess. In the main
 * process it reads or writes State or PageFlowStats directly. Elsewhere it calls
 * ContentResolver.call on InterProcessUtils.authorityUri, with a Processor's name as the method
 * and a string argument. Each Processor does the same operation on main-process state and answers
 * with a Bundle under a key the caller reads back. InterProcessUtils.init must run first, since
 * both the branch and the URI come from it.
 */
package com.talderex.frodo.baseproject.interprocess;

import android.os.Bundle;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.toolbox.PageFlowStats;
import com.talderex.frodo.utils.AppContext;

import java.util.ArrayList;
import java.util.List;

public class ActiveProcessorManager implements ProcessorManager {

  /**
   * Builds a fresh list of all twelve processors on each call, and is final so subclasses cannot
   * change what is exposed. A new accessor pair needs its processor added here, or registerManager
   * never puts it into ProcessorPool.
   */
  @Override
  public final List<Processor> getProcessors() {
    List<Processor> processors = new ArrayList<>();
    processors.add(activityResumeProcessor);
    processors.add(lastResumePageUriProcessor);
    processors.add(increaseActiveCountProcessor);
    processors.add(getActiveCountProcessor);
    processors.add(getActiveUriProcessor);
    processors.add(setActiveUriProcessor);
    processors.add(getActiveActivityNameProcessor);
    processors.add(setActiveActivityNameProcessor);
    processors.add(getForegroundProcessor);
    processors.add(setForegroundProcessor);
    processors.add(getFromBackgroundProcessor);
    processors.add(setFromBackgroundProcessor);
    return processors;
  }

  // Held in the main process; other processes reach it through the content provider.
  static final class State {
    static String activeUri;
    static String activeActivityName;
    static boolean foreground;
    /**
     * Starts true, so main-process readers see true before any setFromBackground call; the remote
     * getter instead returns false when its call fails.
     */
    static boolean fromBackground = true;
    /**
     * Changed only inside synchronized (State.class), because += is a read-modify-write that
     * concurrent increments could otherwise lose.
     */
    static int activeCount;
  }

  /**
   * Remote side of onActivityResume: arg is the resumed page URI, recorded with
   * PageFlowStats.trackPage in the main process; returns null because the caller ignores the
   * result.
   */
  static Processor activityResumeProcessor = new Processor() {
    @Override
    public String getName() {
      return "on_activity_resume";
    }

    @Override
    public Bundle process(String arg) {
      PageFlowStats.trackPage(arg);
      return null;
    }
  };

  /**
   * Records a resumed page in the main process's page flow, whether called there or from another
   * process. A failed call is only printed, so the page goes unrecorded and the caller carries on.
   */
  public static void onActivityResume(String uri) {
    if (InterProcessUtils.isMainProcess) {
      PageFlowStats.trackPage(uri);
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, activityResumeProcessor.getName(), uri, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Answers with PageFlowStats.currentUri under the "uri" key that getLastResumePageUri reads.
   */
  static Processor lastResumePageUriProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_last_resume_page_uri";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putString("uri", PageFlowStats.currentUri);
      return bundle;
    }
  };

  /**
   * Returns the page URI last recorded through trackPage; from another process it returns null
   * when the call throws or yields no bundle.
   */
  public static String getLastResumePageUri() {
    if (InterProcessUtils.isMainProcess) {
      return PageFlowStats.currentUri;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, lastResumePageUriProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getString("uri");
      } else {
        return null;
      }
    }
  }


  /**
   * No processor backs this, so outside the main process it returns an empty string instead of the
   * previous URI.
   */
  public static String getLastPageName() {
    if (InterProcessUtils.isMainProcess) {
      return PageFlowStats.previousUri;
    } else {
      return "";
    }
  }

  /**
   * arg is the increment as decimal text from String.valueOf in increaseActiveCount, for example
   * "-1", which is parsed back to -1; Integer.valueOf throws on null or non-numeric text.
   */
  static Processor increaseActiveCountProcessor = new Processor() {
    @Override
    public String getName() {
      return "active_count_self_increase";
    }

    @Override
    public Bundle process(String arg) {
      int increase = Integer.valueOf(arg);
      synchronized (State.class) {
        State.activeCount += increase;
      }
      return null;
    }
  };

  /**
   * Adds increment, which may be negative, to State.activeCount in the main process. Example: a
   * secondary process calling increaseActiveCount(1) twice sends "1" twice, and getActiveCount
   * then returns the old count plus 2.
   */
  public static void increaseActiveCount(int increment) {
    if (InterProcessUtils.isMainProcess) {
      synchronized (State.class) {
        State.activeCount += increment;
      }
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, increaseActiveCountProcessor.getName(),
                String.valueOf(increment), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  static Processor getActiveCountProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_active_count";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putInt("integer", State.activeCount);
      return bundle;
    }
  };

  /**
   * Reads State.activeCount; from another process a failed call yields 0, which callers cannot
   * tell apart from a real zero count.
   */
  public static int getActiveCount() {
    if (InterProcessUtils.isMainProcess) {
      return State.activeCount;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, getActiveCountProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getInt("integer");
      } else {
        return 0;
      }
    }
  }

  static Processor getActiveUriProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_active_uri";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putString("uri", State.activeUri);
      return bundle;
    }
  };

  /**
   * Returns State.activeUri, null until first set; from another process it is also null when the
   * call fails.
   */
  public static String getActiveUri() {
    if (InterProcessUtils.isMainProcess) {
      return State.activeUri;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, getActiveUriProcessor.getName(), null, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getString("uri");
      } else {
        return null;
      }
    }
  }

  static Processor setActiveUriProcessor = new Processor() {
    @Override
    public String getName() {
      return "set_active_uri";
    }

    @Override
    public Bundle process(String arg) {
      State.activeUri = arg;
      return null;
    }
  };

  /**
   * Stores uri as State.activeUri, either directly or as the argument of set_active_uri.
   */
  public static void setActiveUri(String uri) {
    if (InterProcessUtils.isMainProcess) {
      State.activeUri = uri;
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, setActiveUriProcessor.getName(), uri, null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  static Processor getActiveActivityNameProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_active_activity_name";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putString("name", State.activeActivityName);
      return bundle;
    }
  };

  /**
   * Same pattern as getActiveUri but under the "name" key; null when unset or when the remote call
   * fails.
   */
  public static String getActiveActivityName() {
    if (InterProcessUtils.isMainProcess) {
      return State.activeActivityName;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, getActiveActivityNameProcessor.getName(), null,
                null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getString("name");
      } else {
        return null;
      }
    }
  }

  static Processor setActiveActivityNameProcessor = new Processor() {
    @Override
    public String getName() {
      return "set_active_activity_name";
    }

    @Override
    public Bundle process(String arg) {
      State.activeActivityName = arg;
      return null;
    }
  };

  /**
   * Sets State.activeActivityName directly or through set_active_activity_name.
   */
  public static void setActiveActivityName(String name) {
    if (InterProcessUtils.isMainProcess) {
      State.activeActivityName = name;
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, setActiveActivityNameProcessor.getName(), name,
                null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Answers with State.foreground under the "boolean" key.
   */
  static Processor getForegroundProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_is_foreground";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("boolean", State.foreground);
      return bundle;
    }
  };

  /**
   * The flag crosses processes as the text "true" or "false" from String.valueOf, and
   * setForegroundProcessor turns it back into a boolean.
   */
  public static void setForeground(boolean foreground) {
    if (InterProcessUtils.isMainProcess) {
      State.foreground = foreground;
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, setForegroundProcessor.getName(),
                String.valueOf(foreground), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Only the exact string "true" sets the flag; null or any other text, such as "True", clears it.
   */
  static Processor setForegroundProcessor = new Processor() {
    @Override
    public String getName() {
      return "set_is_foreground";
    }

    @Override
    public Bundle process(String arg) {
      State.foreground = TextUtils.equals(arg, "true");
      return null;
    }
  };

  /**
   * Reports State.fromBackground under the "boolean" key that isFromBackground reads.
   */
  static Processor getFromBackgroundProcessor = new Processor() {
    @Override
    public String getName() {
      return "get_is_from_background";
    }

    @Override
    public Bundle process(String arg) {
      Bundle bundle = new Bundle();
      bundle.putBoolean("boolean", State.fromBackground);
      return bundle;
    }
  };

  /**
   * From another process a failed call returns false, unlike the main-process starting value of
   * true.
   */
  public static boolean isFromBackground() {
    if (InterProcessUtils.isMainProcess) {
      return State.fromBackground;
    } else {
      Bundle bundle = null;
      try {
        bundle = AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, getFromBackgroundProcessor.getName(), null,
                null);
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (bundle != null) {
        return bundle.getBoolean("boolean");
      } else {
        return false;
      }
    }
  }

  /**
   * Same "true"-only parsing as setForegroundProcessor.
   */
  static Processor setFromBackgroundProcessor = new Processor() {
    @Override
    public String getName() {
      return "set_is_from_background";
    }

    @Override
    public Bundle process(String arg) {
      State.fromBackground = TextUtils.equals(arg, "true");
      return null;
    }
  };

  /**
   * Sets State.fromBackground directly or sends it as "true" or "false" text.
   */
  public static void setFromBackground(boolean fromBackground) {
    if (InterProcessUtils.isMainProcess) {
      State.fromBackground = fromBackground;
    } else {
      try {
        AppContext.getApplication().getContentResolver()
            .call(InterProcessUtils.authorityUri, setFromBackgroundProcessor.getName(),
                String.valueOf(fromBackground), null);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
