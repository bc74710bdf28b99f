package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Parcel;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.R;
import com.talderex.movie.data.model.TuanOrder;
import com.talderex.movie.provider.OAuthDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The group-buying order screen needs the order; opened without one it closes. With one it shows
 * the order number and the service phone, each under its label.
 */
@RunWith(RobolectricTestRunner.class)
public class MyTuanActivityTest {

    @Test
    public void closesWithoutWhatItShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTuanActivity.class);
        MyTuanActivity activity = Robolectric.buildActivity(MyTuanActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void labelsTheOrderNumberAndThePhone() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.login("ayla", "secret");
        TuanOrder order = provider.createTuanOrder("t1", "5550100", 2, "c1");
        // as the payment screen opens it once the order is paid
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTuanActivity.class);
        intent.putExtra("key_tuan_order", order);
        intent.putExtra("key_tuan_status", "tuan_status_success");
        MyTuanActivity activity = Robolectric.buildActivity(MyTuanActivity.class, intent).setup().get();

        assertTrue(BaseScreens.showsOnScreen(activity, order.id));
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.order_id)));
        assertTrue(BaseScreens.showsOnScreen(activity, "400-555-0100"));
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.cinema_phone)));
        assertTrue(activity.findViewById(R.id.v_tuan_detail_separate).getBackground() instanceof ColorDrawable);
        OlderScreens.stopApi(port);
    }

    @Test
    public void orderWithoutCanBeUsedFlagGoesThroughAParcel() {
        // an order whose JSON has no can-be-used flag, as the payment screen hands it over
        TuanOrder order = new TuanOrder();
        order.id = "o1";
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertEquals("o1", TuanOrder.CREATOR.createFromParcel(parcel).id);
        parcel.recycle();
    }
}
