/*
 * Holds one leave record: its id, type, start and end dates and description. All five are kept as
 * the strings the JSON gives, and toJSON writes them back under the same keys. The dates are not
 * parsed or checked here, so a start after an end, or any date format, passes through unchanged.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class LeaveListInfo implements JSONItem {
    private String leave_id;
    private String type;
    private String start_date;
    private String end_date;
    private String description;

    public String getLeave_id() {
        return leave_id;
    }

    public String getType() {
        return type;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("leave_id", leave_id);
        jsonObject.put("type", type);
        jsonObject.put("start_date", start_date);
        jsonObject.put("end_date", end_date);
        jsonObject.put("description", description);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Every field is reassigned, so reusing an object with new JSON replaces the old values
        // and does not merge them. A key absent from the new object becomes "".
        leave_id = json.optString("leave_id");
        type = json.optString("type");
        start_date = json.optString("start_date");
        end_date = json.optString("end_date");
        description = json.optString("description");
    }
}
