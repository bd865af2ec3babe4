/*
 * Contract for objects that convert themselves to and from a JSON object.
 */
package com.app.theschooler.listeners;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONItem {

    public JSONObject toJSON() throws JSONException;

    public void fromJSON(JSONObject json) throws JSONException;
}
