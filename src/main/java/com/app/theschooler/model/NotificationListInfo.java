/*
 * Holds one notification's title, message and date_time. fromJSON and toJSON use the same three
 * keys. date_time stays text, so any formatting or ordering by time must parse it first. A missing
 * key reads as "". Before fromJSON, toJSON returns an empty object, because null fields are
 * dropped by put.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListInfo implements JSONItem {
    private String title;
    private String message;
    private String date_time;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate_time() {
        return date_time;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", title);
        jsonObject.put("message", message);
        jsonObject.put("date_time", date_time);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        title = json.optString("title");
        message = json.optString("message");
        date_time = json.optString("date_time");
    }
}
