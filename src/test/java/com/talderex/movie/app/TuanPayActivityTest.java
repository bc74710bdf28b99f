/*
 * Drives the deal payment screen under Robolectric. One test checks which fragment it hosts. One
 * logs in against the local API started by OlderScreens, fills quantity and phone, submits, and
 * reads the order back through OAuthDataProvider. One checks that the screen closes with no deal,
 * and one round-trips a bare TuanDeal through a Parcel. Tests that start the API stop it by port
 * at their end, and that stopApi call is skipped if an earlier assertion fails.
 */
package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Cinema;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.talderex.movie.data.model.TuanDeal;
import com.talderex.movie.fragment.TuanPayFragment;
import com.talderex.movie.provider.OAuthDataProvider;

/**
 * A deal opens its payment: with a deal the screen hosts the pay fragment; a quantity and a phone
 * number order the deal, and the order is listed among the user's.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanPayActivityTest {

    @Test
    public void showsItsTuanPayFragment() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanPayActivity.class);
        // An empty TuanDeal is enough for the fragment check; nothing is asserted about what the
        // fragment shows.
        intent.putExtra("key_tuan_deal", new com.talderex.movie.data.model.TuanDeal());
        TuanPayActivity activity = Robolectric.buildActivity(TuanPayActivity.class, intent).setup().get();
        // The fragment is looked up in android.R.id.content, so the activity has to add it to that
        // container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TuanPayFragment);
    }

    @Test
    public void submittedDealIsOrdered() throws Exception {
        // startApi returns the port that stopApi takes at the end of the test.
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        // The login comes before the deal is fetched and the order placed, and both of those go
        // through this same provider instance.
        provider.login("ayla", "secret");
        Cinema cinema = new Cinema();
        cinema.id = "c1";
        // as the deal's page opens its payment
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanPayActivity.class);
        // The deal is fetched from the local API by its id, not built by hand, so the pay screen
        // gets the fields the server fills in.
        intent.putExtra("key_tuan_deal", provider.getTuanDeal("t1"));
        intent.putExtra("cinema", cinema);
        TuanPayActivity activity = Robolectric.buildActivity(TuanPayActivity.class, intent).setup().get();
        // the phone field takes the user's last phone number first
        BaseScreens.waitUntil(() -> activity.findViewById(R.id.et_tuan_phone).isEnabled());

        ((EditText) activity.findViewById(R.id.et_tuan_count)).setText("2");
        ((EditText) activity.findViewById(R.id.et_tuan_phone)).setText("5550100");
        // Submits with the count 2 and the phone number typed above; the cancel-order button
        // turning visible is taken as the sign that the order went through.
        activity.findViewById(R.id.btn_submit).performClick();
        BaseScreens.waitUntil(() -> activity.findViewById(R.id.btn_cancel_order).getVisibility() == View.VISIBLE);
        // The first order on the first page (offset 0, up to 10 orders) must carry the quantity 2
        // typed into the count field.
        assertEquals(2, provider.getMyTuanOrders(0, 10).data.get(0).quantity);
        OlderScreens.stopApi(port);
    }

    @Test
    public void withoutADealTheScreenCloses() throws Exception {
        // Here the user is logged in and a cinema is passed, so the missing key_tuan_deal extra is
        // the one thing that differs from the ordering test.
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication()).login("ayla", "secret");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TuanPayActivity.class);
        intent.putExtra("cinema", new Cinema());
        assertTrue(Robolectric.buildActivity(TuanPayActivity.class, intent).setup().get().isFinishing());
        OlderScreens.stopApi(port);
    }

    @Test
    public void dealWithoutSellingFlagGoesThroughAParcel() {
        // a deal whose JSON has no is_selling, as the deal's page hands it over in the intent
        TuanDeal deal = new TuanDeal();
        deal.id = "t1";
        Parcel parcel = Parcel.obtain();
        deal.writeToParcel(parcel, 0);
        // Rewinds before reading, because writing leaves the parcel's position at the end of the
        // data.
        parcel.setDataPosition(0);
        // The test passes if reading the parcel back neither throws nor loses the id.
        assertEquals("t1", TuanDeal.CREATOR.createFromParcel(parcel).id);
        // Hands the parcel back to the pool that obtain() took it from.
        parcel.recycle();
    }
}
