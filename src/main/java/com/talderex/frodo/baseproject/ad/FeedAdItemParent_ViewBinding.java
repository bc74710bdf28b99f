/*
 * Wires FeedAdItemParent's six ViewStub fields from the inflated row and clears them again on
 * unbind. ButterKnife.bind in FeedAdItemParent's constructor finds this class by the target class
 * name plus _ViewBinding.
 */
package com.talderex.frodo.baseproject.ad;

import android.view.View;
import android.view.ViewStub;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class FeedAdItemParent_ViewBinding implements Unbinder {
    private FeedAdItemParent target;

    public FeedAdItemParent_ViewBinding(FeedAdItemParent target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is absent or has another type, naming the field
        // from the description string.
        target.fakeItem1 = Utils.findRequiredViewAsType(source, R.id.fake_item1, "field 'fakeItem1'", ViewStub.class);
        target.fakeItem2 = Utils.findRequiredViewAsType(source, R.id.fake_item2, "field 'fakeItem2'", ViewStub.class);
        target.fakeItem3 = Utils.findRequiredViewAsType(source, R.id.fake_item3, "field 'fakeItem3'", ViewStub.class);
        target.fakeVideo = Utils.findRequiredViewAsType(source, R.id.fake_video, "field 'fakeVideo'", ViewStub.class);
        target.fakeAd = Utils.findRequiredViewAsType(source, R.id.fake_ad, "field 'fakeAd'", ViewStub.class);
        target.fakeFooter = Utils.findRequiredViewAsType(source, R.id.fake_footer, "field 'fakeFooter'", ViewStub.class);
    }

    @Override
    public void unbind() {
        FeedAdItemParent target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the fields are cleared, so a second unbind throws instead of
        // running twice.
        this.target = null;

        target.fakeItem1 = null;
        target.fakeItem2 = null;
        target.fakeItem3 = null;
        target.fakeVideo = null;
        target.fakeAd = null;
        target.fakeFooter = null;
    }
}
