package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieTicketWebFragment;
import com.talderex.frodo.uri.UriDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A paid ticket order's route opens the ticket page on the order's web page.
 */
@RunWith(RobolectricTestRunner.class)
public class MovieTicketWebActivityTest {

    @Test
    public void orderRouteOpensTheOrdersTicketPage() {
        Activity host = SubjectActivityTestSupport.host();
        assertTrue(UriDispatcher.dispatch(host, "douban://talderex.com/movie/ticket/5/pay/6/view", null, null));
        MovieTicketWebActivity page = SubjectActivityTestSupport.open(
                SubjectActivityTestSupport.started(host), MovieTicketWebActivity.class);

        MovieTicketWebFragment web = (MovieTicketWebFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.content_container);
        assertEquals("https://movie.talderex.com/ticket/5/pay/6/view", web.getArguments().getString("com.talderex.frodo.LOAD_URL"));
    }
}
