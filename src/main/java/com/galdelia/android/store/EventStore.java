/*
 * Keeps failed sends as one JSON array string in a private SharedPreferences file, together with a
 * counter for the next event id and an on/off switch. Every operation reads the whole array back
 * into StoredEvent objects, and changes write the whole array again. Saving and removing hold one
 * lock, shared by all instances, so one read-modify-write can't interleave with another. Loads
 * take no lock and hand their list straight to the callback.
 */
package com.galdelia.android.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Failed sends kept on the device (SharedPreferences, as JSON) across restarts, and the switch that
 * allows storing them. Callbacks run at once on the caller's thread.
 */
public class EventStore {

    public interface EventStoreCallback {
        void storeEventsCallback(List<StoredEvent> events);
    }

    /**
     * Static, so two EventStore objects over the same file still serialise their writes.
     */
    private static final Object LOCK = new Object();
    private final SharedPreferences preferences;

    public EventStore(Context context) {
        this.preferences = context.getSharedPreferences("galdeliaEventStore", Context.MODE_PRIVATE);
    }

    public boolean isEnabled() {
        // Off until setEnabled(true) is stored; a null passed to setEnabled is stored as false.
        return preferences.getBoolean("enabled", false);
    }

    public void setEnabled(Boolean enabled) {
        preferences.edit().putBoolean("enabled", Boolean.TRUE.equals(enabled)).apply();
    }

    public void loadEvents(EventStoreCallback callback) {
        callback.storeEventsCallback(read());
    }

    /**
     * The stored events whose params equal these.
     */
    public void loadEvents(Map<String, String> params, EventStoreCallback callback) {
        List<StoredEvent> found = new ArrayList<>();
        for (StoredEvent event : read()) {
            // Map equality: the same keys with equal values, order ignored, so an event with one
            // extra param doesn't match.
            if (event.getParams().equals(params)) {
                found.add(event);
            }
        }
        callback.storeEventsCallback(found);
    }

    public void saveEvent(StoredEvent event) {
        synchronized (LOCK) {
            List<StoredEvent> events = read();
            // Ids start at 1 and grow by one per save, overwriting any id the event had; e.g. with
            // nextId 4 the event gets id 4 and nextId becomes 5. Removing never lowers the
            // counter, so ids are not reused.
            event.id = preferences.getInt("nextId", 1);
            events.add(event);
            write(events, event.id + 1);
            Log.d("GaldeliaSDK", "Stored event " + event.id + " for " + event.getUrl());
        }
    }

    public void removeEvent(StoredEvent event) {
        synchronized (LOCK) {
            List<StoredEvent> events = read();
            for (Iterator<StoredEvent> it = events.iterator(); it.hasNext(); ) {
                // Matches by id only, so a StoredEvent read afresh from the store can be removed;
                // an id not present leaves the list unchanged but still rewrites it.
                if (it.next().id == event.id) {
                    it.remove();
                }
            }
            write(events, preferences.getInt("nextId", 1));
        }
    }

    private List<StoredEvent> read() {
        List<StoredEvent> events = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(preferences.getString("events", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                StoredEvent event = new StoredEvent();
                event.id = item.getInt("id");
                event.setUrl(item.getString("url"));
                event.setTimestamp(new Date(item.getLong("timestamp")));
                Map<String, String> params = new HashMap<>();
                JSONObject json = item.getJSONObject("params");
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // org.json's getString turns a JSON null into the text "null", so the isNull
                    // check is what brings it back as a real null.
                    params.put(key, json.isNull(key) ? null : json.getString(key));
                }
                event.setParams(params);
                events.add(event);
            }
        } catch (JSONException e) {
            // An item that fails to parse stops the loop: events read before it are returned and
            // the rest are dropped from this read.
            e.printStackTrace();
        }
        return events;
    }

    private void write(List<StoredEvent> events, int nextId) {
        JSONArray array = new JSONArray();
        try {
            for (StoredEvent event : events) {
                array.put(new JSONObject().put("id", event.id).put("url", event.getUrl())
                        .put("timestamp", event.timestamp.getTime())
                        .put("params", new JSONObject(event.getParams())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // commit() writes synchronously, so the new list is stored before the caller's lock is
        // released.
        preferences.edit().putString("events", array.toString()).putInt("nextId", nextId).commit();
    }
}
