/*
 * Opens the ticket web screen through a paid order's route and checks the URL given to the web
 * fragment in the content container: the order and payment ids from the route, 5 and 6, are
 * carried into an https path on the movie host.
 */
package com.talderex.frodo.subject.activity;

import static org.junit.Assert.assertEquals;

import com.talderex.frodo.baseproject.BaseScreens;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.MovieTicketWebFragment;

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
        MovieTicketWebActivity page = BaseScreens.open(
                BaseScreens.route(BaseScreens.host(), "douban://talderex.com/movie/ticket/5/pay/6/view"),
                MovieTicketWebActivity.class);

        MovieTicketWebFragment web = (MovieTicketWebFragment) page.getSupportFragmentManager()
                .findFragmentById(R.id.content_container);
        assertEquals("https://movie.talderex.com/ticket/5/pay/6/view", web.getArguments().getString("com.talderex.frodo.LOAD_URL"));
    }
}
