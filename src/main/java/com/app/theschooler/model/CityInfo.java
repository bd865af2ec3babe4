/*
 * Holds a city's id and name, read by fromJSON and written by toJSON under city_id and city_name.
 * A key missing from the input becomes "". Null fields, as before any fromJSON, are left out of
 * toJSON's output, because put drops null values.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo implements JSONItem {
    private String city_id;
    private String city_name;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("city_id", city_id);
        jsonObject.put("city_name", city_name);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        city_id = json.optString("city_id");
        city_name = json.optString("city_name");
    }
}
