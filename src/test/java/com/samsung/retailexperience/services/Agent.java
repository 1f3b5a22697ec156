package com.samsung.retailexperience.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.samsung.sea.retail.analytics.library.SessionThread;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The retail agent's side of the analytics hand-over: it keeps each session report it receives. */
public class Agent extends BroadcastReceiver {

    /**
     * One parsed JSON object per broadcast, in order of arrival.
     */
    public final List<JsonObject> reports = new ArrayList<>();

    public static Agent listen() {
        Agent agent = new Agent();
        // Registered on the application, so it hears every SessionThread.ACTION_REPORT broadcast.
        RuntimeEnvironment.getApplication().registerReceiver(agent, new IntentFilter(SessionThread.ACTION_REPORT));
        return agent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        reports.add(JsonParser.parseString(intent.getStringExtra(SessionThread.EXTRA_REPORT)).getAsJsonObject());
    }

    /**
     * Waits until the given number of reports has arrived, or a second has passed: the session
     * thread hands them over on its own thread.
     */
    public List<JsonObject> await(int count) throws InterruptedException {
        // At most 100 rounds of 10 ms each. Fewer reports than count may come back, so callers
        // check the size.
        for (int i = 0; i < 100 && reports.size() < count; i++) {
            Thread.sleep(10);
            Host.idle(0);
        }
        return reports;
    }

    /** "eventType eventSource extras" of every event of every report so far. */
    public List<String> events() {
        List<String> events = new ArrayList<>();
        for (JsonObject report : reports) {
            for (JsonElement session : report.getAsJsonArray("sessionData")) {
                for (JsonElement event : session.getAsJsonObject().getAsJsonArray("screenEvents")) {
                    JsonObject e = event.getAsJsonObject();
                    // An event without extras gives a line that ends in a space.
                    events.add(e.get("eventType").getAsString() + " " + e.get("eventSource").getAsString()
                            + " " + (e.has("extras") ? e.get("extras").getAsString() : ""));
                }
            }
        }
        return events;
    }
}
