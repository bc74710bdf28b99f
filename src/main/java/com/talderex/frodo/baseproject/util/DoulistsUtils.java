/*
 * Opens the create-doulist dialog fragment once PostContentHelper.canPostContent allows posting.
 * The two entry points differ only in which factory builds the fragment, and a refused check
 * returns without showing anything.
 */
package com.talderex.frodo.baseproject.util;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.talderex.frodo.baseproject.account.PostContentHelper;
import com.talderex.frodo.baseproject.fragment.doulist.CreateDouListDialogFragment;

public class DoulistsUtils {
    public static void showCreateDouListDialog(FragmentActivity activity,
                                               String itemId) {
       if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        CreateDouListDialogFragment f = CreateDouListDialogFragment.newInstanceFromUri(
                itemId);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // The fragment is added without a container under the tag "doulist". commit() throws if
        // the activity has already saved its state, and calling this twice adds two fragments.
        transaction.add(f, "doulist");
        transaction.commit();
    }

    public static void showCreateDouListDialogWithArgs(FragmentActivity activity,
                                                       String itemId,
                                                       String appname,
                                                       String appUrlPrefix) {
        if (!PostContentHelper.canPostContent(activity)) {
            return;
        }
        CreateDouListDialogFragment f = CreateDouListDialogFragment.newInstance(
                itemId, appname, appUrlPrefix);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // Same container-less add and commit as above, so the same saved-state rule applies.
        transaction.add(f, "doulist");
        transaction.commit();
    }
}
