/*
 * Builds statistics events, each with a random UUID id and the current wall-clock time in
 * milliseconds. toJson turns an event into the object that StatUtils.buildEventData puts into its
 * events array.
 */
package com.talderex.amonsul.model;

import android.content.Context;

import org.json.JSONObject;

import java.util.UUID;

/**
 * One statistics event: its label (name), action, count, values and extras, with when it happened.
 */
public class StatEvent {
    public String id;
    public String label;
    public String action;
    public int num;
    public String values;
    public String extras;
    public long time;

    public static StatEvent create(Context context, String label, String action, int num, String values, String extras) {
        StatEvent event = new StatEvent();
        event.id = UUID.randomUUID().toString();
        event.label = label;
        event.action = action;
        event.num = num;
        event.values = values;
        event.extras = extras;
        event.time = System.currentTimeMillis();
        return event;
    }

    public static StatEvent createSimple(Context context, String label, String values, int num) {
        // Action and extras are null here, so toJson leaves both keys out.
        return create(context, label, null, num, values, null);
    }

    public JSONObject toJson() {
        // org.json's put drops the key when the value is null, so only non-null strings appear;
        // num and time are always present.
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("label", label);
            json.put("action", action);
            json.put("num", num);
            json.put("values", values);
            json.put("extras", extras);
            json.put("time", time);
        } catch (Exception ignored) {
        }
        return json;
    }

    @Override
    public String toString() {
        // Shows only label, action and values, not id, num, extras or time.
        return "StatEvent{" + label + ", " + action + ", " + values + '}';
    }
}
