/*
 * Holds a country's id and name, with fromJSON and toJSON using the same two keys, country_id and
 * country_name. optString maps an absent key to "". The fields have getters only, so a new
 * fromJSON call is the only way to change them, and it overwrites both.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryInfo implements JSONItem {
    private String country_id;
    private String country_name;

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("country_id", country_id);
        jsonObject.put("country_name", country_name);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        country_id = json.optString("country_id");
        country_name = json.optString("country_name");
    }
}
