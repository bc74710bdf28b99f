package com.talderex.movie.util;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A deal's tips: each line's text up to its colon is its heading.
 */
@RunWith(RobolectricTestRunner.class)
public class TuanTextUtilsTest {

    @Test
    public void headingWithADollarSignIsShownAsWritten() {
        assertTrue(TuanTextUtils.parseTuanTips("Price in US$: 5").toString().startsWith("Price in US$:"));
    }
}
