/*
 * Checks that one shared ShareHelper does not send the wrong content. Two providers get share
 * intents one after the other, then the first provider's mobile QQ target is fired through
 * reflection, and the started intent must carry the first content. A fake package under the QQ
 * package name is installed in Robolectric's package manager so that the helper finds QQ
 * installed. shareable builds a minimal IShareable whose title and description are both the given
 * text.
 */
package com.talderex.movie.share;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.talderex.movie.R;
import com.talderex.movie.widget.AdvancedShareActionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The share helper is one for all screens; each screen's share menu sends that screen's content.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    @Test
    public void firstScreensTargetSharesItsOwnContentAfterASecondScreenUpdates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo qq = new PackageInfo();
        qq.packageName = ShareHelper.MOBILE_QQ_PACKAGE;
        // Registers a package under MOBILE_QQ_PACKAGE with the shadow package manager, so QQ looks
        // installed to the helper.
        shadowOf(activity.getPackageManager()).installPackage(qq);
        AdvancedShareActionProvider first = new AdvancedShareActionProvider(activity);
        ShareHelper.getInstance(activity).updateShareIntent(activity, first, shareable("first"));
        // This second update, through the same getInstance helper, must not change what the first
        // provider's targets send.
        ShareHelper.getInstance(activity).updateShareIntent(activity,
                new AdvancedShareActionProvider(activity), shareable("second"));

        // mShareTargets is private, so it is read by reflection; renaming that field makes
        // getDeclaredField throw and the test fail.
        Field field = AdvancedShareActionProvider.class.getDeclaredField("mShareTargets");
        field.setAccessible(true);
        String qqTitle = activity.getString(R.string.share_target_mobile_qq);
        for (AdvancedShareActionProvider.ShareTarget target : (List<AdvancedShareActionProvider.ShareTarget>) field.get(first)) {
            if (target.title.equals(qqTitle)) {
                // Only the target whose title equals the QQ label is fired, and it is passed null
                // as the menu item.
                target.listener.onMenuItemClick(null);
            }
        }
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // EXTRA_TEXT must hold the first text, not the text set by the second update.
        assertEquals("first", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Title and description return the same text, and the URLs and the image are null, so the text
     * alone tells the two screens apart.
     */
    private static IShareable shareable(final String title) {
        return new IShareable() {
            public String getShareTitle(Context context, SharePlatform platform) { return title; }
            public String getShareDescription(Context context, SharePlatform platform) { return title; }
            public String getUrl() { return null; }
            public String getShareUrl() { return null; }
            public String getShareImage() { return null; }
            public boolean shareNativeImage() { return false; }
        };
    }
}
