/*
 * Process-wide holder for share state: the current shareable and title, plus the ids of share
 * targets that must not be offered. isTargetAllowed checks a numeric target id against the
 * exclusion list and an optional allow list. removeTargets drops ShareTarget entries by name.
 */
package com.talderex.frodo.baseproject.share;

import com.talderex.frodo.fangorns.model.IShareable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FrodoShareHelper {
    private volatile static FrodoShareHelper instance;
    String shareTitle;
    IShareable shareable;
    public ArrayList<Integer> excludedIds = new ArrayList<>();

    private FrodoShareHelper() {
    }

    /**
     * Double-checked locking: volatile on instance makes the constructed object visible to other
     * threads once it is assigned.
     */
    public static FrodoShareHelper getInstance() {
        if (instance == null) {
            synchronized (FrodoShareHelper.class) {
                if (instance == null) {
                    instance = new FrodoShareHelper();
                }
            }
        }
        return instance;
    }

    public static IShareable getShareable() {
        return FrodoShareHelper.getInstance().shareable;
    }

    public interface OnShareItemClickListener {
        boolean onShareItemClick(ShareTarget view);
    }

    /**
     * Exclusion wins over the allow list, and a null or empty frodoTargets allows every target
     * that is not excluded. Example: with excludedIds [3] and frodoTargets {3, 5}, target 3 gives
     * false, 5 gives true and 7 gives false.
     */
    boolean isTargetAllowed(int target, int[] frodoTargets) {
        for (Integer id : excludedIds) {
            if (target == id) {
                return false;
            }
        }

        if (frodoTargets == null || frodoTargets.length == 0) {
            return true;
        }

        for (int t : frodoTargets) {
            if (target == t) {
                return true;
            }
        }

        return false;
    }

    static void removeTargets(List<ShareTarget> targets, List<String> targetNames) {
        for (String tname : targetNames) {
            Iterator<ShareTarget> i = targets.iterator();
            while (i.hasNext()) {
                ShareTarget t = i.next(); // must be called before you can call i.remove()
                if (tname.equals(t.name)) {
                    i.remove();
                }
            }
        }
    }
}
