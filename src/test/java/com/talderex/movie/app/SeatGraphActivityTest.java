package com.talderex.movie.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.model.in.movie.Schedule;
import com.talderex.movie.OlderScreens;
import com.talderex.movie.PaymentActivity;
import com.talderex.movie.R;
import com.talderex.movie.data.Seat;
import com.talderex.movie.fragment.WandaSeatFragment;
import com.talderex.movie.provider.OAuthDataProvider;
import com.talderex.movie.view.SeatLayout;
import com.talderex.movie.view.SeatView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * A showtime sold through Wanda (ticket source 2) opens the Wanda seat picker, its spinner in the
 * middle of the page while it loads. A seat tapped in the seat picker of a cinema's show is ordered
 * on the local API, and the payment screen shows it. A show opened by its id alone loads its ticket.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatGraphActivityTest {

    @Test
    public void wandaShowtimeOpensTheWandaPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatGraphActivity.class);
        intent.putExtra("ticket_source", 2);
        SeatGraphActivity activity = Robolectric.buildActivity(SeatGraphActivity.class, intent).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("seat") instanceof WandaSeatFragment);
        // before the first load its spinner stands in the middle of the page, not at the foot
        BaseScreens.layOut(activity);
        View spinner = activity.findViewById(R.id.pb_progressbar);
        int[] at = new int[2];
        spinner.getLocationInWindow(at);
        assertTrue(spinner.isShown() && at[1] + spinner.getHeight() < 1920 * 3 / 4);
    }

    @Test
    public void aRecreatedScreenKeepsOneSeatPicker() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatGraphActivity.class);
        intent.putExtra("ticket_source", 2);
        SeatGraphActivity activity = Robolectric.buildActivity(SeatGraphActivity.class, intent).setup().recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aTappedSeatIsOrderedAndShownOnThePayment() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        OAuthDataProvider provider = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication());
        provider.login("ayla", "secret");
        Schedule show = provider.getCinemaSchedules("c1", null, 0, 20).schedules.get(0);
        // as a bookable show of the cinema's schedule list opens the seat picker
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatGraphActivity.class);
        intent.putExtra("schedule.id", show.id);
        intent.putExtra("schedule", show);
        SeatGraphActivity activity = Robolectric.buildActivity(SeatGraphActivity.class, intent).setup().get();
        SeatView seats = BaseScreens.find(activity.getWindow().getDecorView(), SeatView.class);
        // the seat graph's progress dialog closes once the show's ticket (its seats, the user's phone) has come
        BaseScreens.waitUntil(() -> seats.getHeight() > 0 && activity.findViewById(R.id.btn_submit).isShown()
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(BaseScreens.showsOnScreen(activity, activity.getString(R.string.seat_tip)));
        // the full-size seats (out of the preview), then a tap on the first seat of the first row
        seats.zoomOut(0, 0);
        long now = SystemClock.uptimeMillis();
        seats.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        seats.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        activity.findViewById(R.id.btn_submit).performClick();
        BaseScreens.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        PaymentActivity payment = BaseScreens.open(shadowOf(activity).getNextStartedActivity(), PaymentActivity.class);
        assertTrue(BaseScreens.shows(payment, payment.getString(R.string.select_seats, "1", "1")));
        OlderScreens.stopApi(port);
    }

    @Test
    public void aShowOpenedByItsIdAloneLoadsItsTicket() throws Exception {
        int port = OlderScreens.startApi(RuntimeEnvironment.getApplication());
        Schedule show = OAuthDataProvider.getInstance(RuntimeEnvironment.getApplication())
                .getCinemaSchedules("c1", null, 0, 20).schedules.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeatGraphActivity.class);
        intent.putExtra("schedule.id", show.id);
        SeatGraphActivity activity = Robolectric.buildActivity(SeatGraphActivity.class, intent).setup().get();
        // the ticket of that show names its cinema and hall, which become the title
        BaseScreens.waitUntil(() -> (show.site.title + " " + show.hall.title).equals(String.valueOf(activity.getTitle())));
        OlderScreens.stopApi(port);
    }

    @Test
    public void clearingTheSelectionLeavesSoldSeatsSold() {
        Seat sold = new Seat("1:1", 1);
        seatLayout(sold).clearSelect();
        assertEquals(1, sold.getType());
    }

    @Test
    public void aPinchEndedByTheSecondFingerGoesBackToThePreview() {
        SeatLayout layout = seatLayout(new Seat("1:1", 0), new Seat("1:2", 0));
        SeatView seats = BaseScreens.find(layout, SeatView.class);
        seats.zoomOut(0, 0);
        assertFalse(layout.isPreview);
        seats.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN, 400));
        seats.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP, 100));
        assertTrue(layout.isPreview);
    }

    private static SeatLayout seatLayout(Seat... row) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SeatLayout layout = new SeatLayout(activity);
        activity.setContentView(layout);
        Map<String, ArrayList<Seat>> map = new LinkedHashMap<>();
        map.put("1", new ArrayList<>(Arrays.asList(row)));
        layout.update(map);
        BaseScreens.layOut(activity);
        return layout;
    }

    /** Two fingers apart by the distance, the second one (index 1) going down or up. */
    private static MotionEvent pinch(int action, float distance) {
        MotionEvent.PointerCoords first = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords second = new MotionEvent.PointerCoords();
        first.x = first.y = 100;
        second.x = second.y = 100 + distance;
        return MotionEvent.obtain(0, 0, action | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, new int[] {0, 1},
                new MotionEvent.PointerCoords[] {first, second}, 0, 1, 1, 0, 0, 0, 0);
    }
}
