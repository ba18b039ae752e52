/*
 * Tests that run an ad page's calendar request through BrowserActivity under Robolectric and check
 * the activity it starts for a result. setUp builds a fresh activity for each test, and askFor
 * then calls the page's JavaScript interface directly, as the page's script would. Each test
 * judges the outcome only by the next activity started for a result, or by the absence of one.
 */
package com.calnevel.assxqx4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CalendarEventTest {

    /**
     * The start and the reminder carry their own -0500 offset, so they name fixed instants
     * whatever the device's time zone is.
     */
    private static final String EVENT = "{\"description\":\"Launch party\",\"summary\":\"Launch party\","
            + "\"location\":\"Hall 2\",\"start\":\"2026-12-21T10:30:15-0500\",\"end\":\"2026-12-21T12:30:15-0500\","
            + "\"status\":\"confirmed\",\"reminder\":\"2026-12-21T09:30:00-0500\","
            + "\"recurrence\":{\"frequency\":\"weekly\",\"interval\":2,\"daysInWeek\":[1,3],"
            + "\"monthsInYear\":[1,6],\"daysInMonth\":[15,31]}}";

    private BrowserActivity browser;

    @Before
    public void setUp() {
        browser = Robolectric.buildActivity(BrowserActivity.class,
                BrowserActivity.intentFor(RuntimeEnvironment.getApplication(), "<html><body>ad</body></html>")).setup().get();
    }

    // What the ad's page does: window.sdk.createCalendarEvent(json)
    private IntentForResult askFor(String json) {
        // The WebView must be the first child of the content view, or this cast fails.
        WebView page = (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        ((BrowserActivity.PageInterface) shadowOf(page).getJavascriptInterface(BrowserActivity.JS_INTERFACE))
                .createCalendarEvent(json);
        // This gives null when the call started no activity, which the second test relies on.
        return shadowOf(browser).getNextStartedActivityForResult();
    }

    @Test
    public void eventWithRecurrenceAndReminderIsOffered() {
        // a device away from the event's zone
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is far from -0500, so a parse that used the device zone would give different
        // milliseconds from the expected ones.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            IntentForResult started = askFor(EVENT);
            assertEquals(7, started.requestCode);
            Bundle extras = started.intent.getExtras();
            List<Object> values = new ArrayList<Object>();
            for (String key : extras.keySet())
                values.add(extras.get(key));
            assertTrue(values.contains("Launch party"));
            assertTrue(values.contains("Hall 2"));
            assertTrue(values.toString().contains("weekly"));
            // numeric parts as lists of numbers
            assertTrue(values.toString().matches(".*\\b1\\W6\\b.*"));
            assertTrue(values.toString().matches(".*\\b15\\W31\\b.*"));
            // the start, to the second, and the reminder
            assertTrue(values.contains(Instant.parse("2026-12-21T15:30:15Z").toEpochMilli()));
            assertTrue(values.contains(Instant.parse("2026-12-21T14:30:00Z").toEpochMilli()));
        } finally {
            // The default zone is process-wide, so it is restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eventWhoseStartDoesNotParseStartsNothing() {
        // The start alone is made unreadable, so that field by itself must stop the request.
        assertNull(askFor(EVENT.replace("2026-12-21T10:30:15-0500", "next Monday")));
    }
}
