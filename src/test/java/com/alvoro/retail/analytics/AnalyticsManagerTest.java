/*
 * Robolectric tests of the analytics path, from AnalyticsManager and AnalyticsHandler calls to the
 * report JSON that reaches the agent. Each test acts, lets time pass through Host.idle so the
 * session thread and timers can run, then checks the collected reports. tearDown puts the shared
 * input timeout back to 10000 ms, since one test shortens it, and calls Host.endProcess.
 */
package com.alvoro.retail.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.samsung.retailexperience.services.Agent;
import com.samsung.retailexperience.services.Host;
import com.samsung.retailexperience.services.R;
import com.samsung.retailexperience.services.ui.activity.MainActivity;
import com.samsung.retailexperience.services.ui.fragment.DecisionFragment;
import com.samsung.sea.retail.analytics.library.AnalyticsHandler;
import com.samsung.sea.retail.analytics.library.Constants;
import com.samsung.sea.retail.analytics.library.InputInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {

    /**
     * Each report the agent receives during a test lands in this list.
     */
    private final List<JsonObject> reports = Agent.listen().reports;
    private final AnalyticsManager analytics = AnalyticsManager.getInstance();

    @After
    public void tearDown() throws Exception {
        Constants.timeoutMillis = 10000;
        Host.endProcess();
    }

    private static JsonArray events(JsonObject report) {
        // Each report holds its session under sessionData[0].screenEvents.
        return report.getAsJsonArray("sessionData").get(0).getAsJsonObject().getAsJsonArray("screenEvents");
    }

    private static String field(JsonArray events, int index, String name) {
        return events.get(index).getAsJsonObject().get(name).getAsString();
    }

    @Test
    public void aSessionReachesTheAgentAsOneReportWithItsEventsAndIds() {
        analytics.setStoreId("store-7");
        analytics.setDeviceId("device-3");
        analytics.setChannelName("channel-b");

        // The first screen change opens the session, so its event is session_started with source
        // user_launch rather than a screen_event.
        analytics.notifyScreenChanged("START_APP", "DECISION");
        analytics.notifyScreenChanged("TAP", "DECISION_LIST_PAY");
        // Recorded as user_interaction, with the first argument as the source and the second as
        // the extras.
        analytics.notifyUserEvent("swipe", "card_list_swipe_left_right");
        // Pausing with the home key ends the session and sends the report, closed by a
        // session_ended event with source homekey.
        analytics.pauseApp(AnalyticsHandler.EVENT_SOURCE.ES_HOMEKEY);
        // Lets already queued work run before the checks.
        Host.idle(0);

        assertEquals(1, reports.size());
        JsonObject report = reports.get(0);
        assertEquals("RetailAppAnalytics", report.get("reportType").getAsString());
        assertEquals("store-7", report.get("storeId").getAsString());
        assertEquals("device-3", report.get("deviceId").getAsString());
        assertEquals("channel-b", report.get("channel").getAsString());
        JsonArray events = events(report);
        // Four events: the start, the tap to the pay list, the swipe and the end marker.
        assertEquals(4, events.size());
        assertEquals("session_started", field(events, 0, "eventType"));
        assertEquals("DECISION", field(events, 0, "nextScreen"));
        assertEquals("user_launch", field(events, 0, "eventSource"));
        assertEquals("screen_event", field(events, 1, "eventType"));
        // currentScreen is filled from the previous event's next screen.
        assertEquals("DECISION", field(events, 1, "currentScreen"));
        assertEquals("DECISION_LIST_PAY", field(events, 1, "nextScreen"));
        assertEquals("tap", field(events, 1, "eventSource"));
        assertEquals("Go to DECISION_LIST_PAY screen from DECISION screen.", field(events, 1, "extras"));
        assertEquals("user_interaction", field(events, 2, "eventType"));
        assertEquals("swipe", field(events, 2, "eventSource"));
        assertEquals("card_list_swipe_left_right", field(events, 2, "extras"));
        assertEquals("session_ended", field(events, 3, "eventType"));
        assertEquals("homekey", field(events, 3, "eventSource"));
    }

    @Test
    public void storedExtrasGoOnTheEventThatStartsASession() {
        AnalyticsHandler handler = AnalyticsHandler.getInstance(RuntimeEnvironment.getApplication());
        // The extras are stored before any session exists and end up on the start event that
        // addEvent creates.
        handler.setNextScreenExtras("from the window poster");
        // With no session open, this screen event opens one, which the test sees as
        // session_started.
        handler.addEvent("DECISION", AnalyticsHandler.EVENT_TYPE.ET_SCREEN_EVENT, AnalyticsHandler.EVENT_SOURCE.ES_TAP);
        handler.endSession(AnalyticsHandler.EVENT_SOURCE.ES_HOMEKEY);
        Host.idle(0);

        JsonArray events = events(reports.get(0));
        assertEquals("session_started", field(events, 0, "eventType"));
        assertEquals("from the window poster", field(events, 0, "extras"));
    }

    @Test
    public void sensorAndProximityCodesKeepTheirOwnNames() {
        // Known input codes come out under their own names rather than a MotionEvent action name.
        assertEquals("SENSOR_EVENT", new InputInfo("p", "a", InputInfo.SENSOR_EVENT, 0, 0).action);
        assertEquals("VR_PROXIMITY", new InputInfo("p", "a", InputInfo.VR_PROXIMITY, 0, 0).action);
        assertEquals("ACTION_POINTER_DOWN", new InputInfo("p", "a", 0x0105, 0, 0).action);
    }

    @Test
    public void theAttractorEndsTheSessionAndLogsNothingOfItsOwn() {
        analytics.notifyScreenChanged("START_APP", "DECISION");
        // A timeout to the attractor ends the session with source timeout; the later rotate event
        // and the resume on the attractor must not open a new session.
        analytics.notifyScreenChanged("TIME_OUT", "ATTRACTOR");
        analytics.notifyUserEvent("rotate_device", "Rotate_90");
        analytics.resumeApp("ATTRACTOR");
        Host.idle(1000);

        assertEquals(1, reports.size());
        JsonArray events = events(reports.get(0));
        // The last event is the end marker, so nothing was added after the attractor took over.
        assertEquals("session_ended", field(events, events.size() - 1, "eventType"));
        assertEquals("timeout", field(events, events.size() - 1, "eventSource"));
        assertFalse(AnalyticsHandler.getInstance(RuntimeEnvironment.getApplication()).isSessionActive());
    }

    @Test
    public void resumingAfterAPauseStartsANewSessionOnTheScreen() {
        analytics.notifyScreenChanged("START_APP", "DECISION");
        analytics.pauseApp(AnalyticsHandler.EVENT_SOURCE.ES_UNKNOWN);
        // A resume opens a new session after a delay; idling for RESUME_ANALYTICS_DELAY_TIME lets
        // it open before the next pause.
        analytics.resumeApp("DECISION");
        Host.idle(RetailAnalyticsConst.RESUME_ANALYTICS_DELAY_TIME);
        analytics.pauseApp(AnalyticsHandler.EVENT_SOURCE.ES_HOMEKEY);
        Host.idle(0);

        // One report covers the paused session and a second covers the resumed one.
        assertEquals(2, reports.size());
        JsonArray events = events(reports.get(1));
        assertEquals("session_started", field(events, 0, "eventType"));
        assertEquals("DECISION", field(events, 0, "nextScreen"));
        // A resumed session's start event names its screen in the extras.
        assertEquals("Session started on DECISION", field(events, 0, "extras"));
        assertEquals("homekey", field(events, 1, "eventSource"));
    }

    @Test
    public void noInputForTheTimeoutEndsTheSession() {
        // A 2000 ms timeout keeps the test short; tearDown restores the default.
        Constants.timeoutMillis = 2000;
        analytics.notifyScreenChanged("START_APP", "DECISION");
        Host.idle(1500);
        // Input at 1500 ms moves the deadline to 3500 ms, so at 3000 ms no report has been sent
        // yet.
        analytics.notifyUserEvent("tap", "Device_specs");
        Host.idle(1500);
        assertEquals(0, reports.size());

        // At 4000 ms the deadline has passed, and the report's last event names input_timeout as
        // its source.
        Host.idle(1000);
        assertEquals(1, reports.size());
        JsonArray events = events(reports.get(0));
        assertEquals("input_timeout", field(events, events.size() - 1, "eventSource"));
    }

    @Test
    public void touchesWithoutAScreenChangeKeepTheSessionAlive() throws Exception {
        // Starts the real activity with an empty map and touches its picture area 10 px inside its
        // top-left corner.
        MainActivity activity = Host.start(Map.of());
        View pictures = activity.findViewById(R.id.main_image_container);
        int[] at = new int[2];
        pictures.getLocationInWindow(at);
        // Seven touches 2000 ms apart span 14 s, longer than the 10000 ms timeout, so only the
        // touches resetting the input timer keep the session open.
        for (int touch = 0; touch < 7; touch++) {
            Host.idle(2000);
            Host.touch(activity, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + 10);
            Host.touch(activity, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10);
        }
        // Idling 9000 ms after the last touch stays under the 10000 ms timeout.
        Host.idle(9000);

        // Touches on the pictures must not change the screen, so the decision screen is still
        // showing.
        assertTrue(Host.current(activity) instanceof DecisionFragment);
        assertEquals(0, reports.size());
    }
}
