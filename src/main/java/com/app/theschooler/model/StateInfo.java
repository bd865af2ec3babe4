/*
 * Holds a state's id and name, mapped to state_id and state_name in both directions. After
 * fromJSON neither field is null, because absent keys become "". Before fromJSON both are null,
 * and toJSON then emits neither key.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class StateInfo implements JSONItem {
    private String state_id;
    private String state_name;

    public String getState_id() {
        return state_id;
    }

    public String getState_name() {
        return state_name;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("state_id", state_id);
        jsonObject.put("state_name", state_name);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        state_id = json.optString("state_id");
        state_name = json.optString("state_name");
    }
}
