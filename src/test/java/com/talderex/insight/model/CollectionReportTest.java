/*
 * A report titled DNS with one entry renders as the bracketed title on its own line followed by
 * the entry's text line; the time that was set does not appear in the output.
 */
package com.talderex.insight.model;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Test;

public class CollectionReportTest {

    @Test
    public void rendersTheEntriesItIsGiven() {
        CollectionReport<Entry> report = new CollectionReport<>();
        report.setTitle("DNS");
        report.setTime("12:00");
        report.setEntries(Collections.<Entry>singletonList(() -> "api.service.example 12 ms"));

        assertEquals("[DNS]\napi.service.example 12 ms\n", report.render());
    }
}
