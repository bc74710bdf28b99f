/*
 * Writes a Subject with only summary set into a Parcel and reads it back through CREATOR to check
 * that the summary survives.
 */
package com.talderex.newrichedit.model;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubjectTest {

    @Test
    public void keepsTheSummaryThroughAParcel() {
        Subject subject = new Subject();
        subject.summary = "2020 / Drama";
        Parcel parcel = Parcel.obtain();
        subject.writeToParcel(parcel, 0);
        // Rewinds before reading, since writing leaves the position at the end of the data.
        parcel.setDataPosition(0);

        Subject copy = Subject.CREATOR.createFromParcel(parcel);

        assertEquals("2020 / Drama", copy.summary);
    }
}
