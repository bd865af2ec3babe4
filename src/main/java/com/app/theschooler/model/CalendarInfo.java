/*
 * Holds one holiday, read by fromJSON and written by toJSON under the same two keys. optString
 * turns a missing key into an empty string. Before fromJSON runs, both fields are null, and
 * JSONObject.put drops null values, so toJSON then returns an empty object.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarInfo implements JSONItem {
    private String holiday_date;
    private String description;

    public String getHoliday_date() {
        return holiday_date;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("holiday_date", holiday_date);
        jsonObject.put("description", description);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        holiday_date = json.optString("holiday_date");
        description = json.optString("description");
    }
}
