/*
 * Holds the driver's profile: id, full name, user name, email and profile image reference, all as
 * strings. fromJSON reads the five keys with optString, and toJSON writes them back under the same
 * names, so one method's output feeds the other. There are no setters, so values change only
 * through another fromJSON call, which overwrites all five, using "" for any key that is missing.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class DrieverInfo implements JSONItem {
    private String driver_id;
    private String full_name;
    private String user_name;
    private String email;
    private String profile_img;

    public String getDriver_id() {
        return driver_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEmail() {
        return email;
    }

    public String getProfile_img() {
        return profile_img;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("driver_id", driver_id);
        jsonObject.put("full_name", full_name);
        jsonObject.put("user_name", user_name);
        jsonObject.put("email", email);
        jsonObject.put("profile_img", profile_img);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        driver_id = json.optString("driver_id");
        full_name = json.optString("full_name");
        user_name = json.optString("user_name");
        email = json.optString("email");
        profile_img = json.optString("profile_img");
    }
}
