/*
 * Holds one scheduled trip: id and name, start, end and set times, the school's name and id, a
 * status, the days it runs, and a latitude and longtitude. fromJSON takes all eleven values as
 * strings with optString, and toJSON writes them back under identical keys. Absent keys read as
 * "", and nothing is parsed or checked here. There are getters only.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class UpcommingScheduleInfo implements JSONItem {
    private String schedule_id;
    private String name;
    private String start_time;
    private String end_time;
    private String set_time;
    private String school_name;
    private String school_id;
    /**
     * Kept as the JSON's text, so callers compare strings. For example, "1" and "01" are different
     * values.
     */
    private String status;
    /**
     * A single string. How several days are written in it is left to the code that reads it.
     */
    private String days;
    /**
     * Like longtitude, this is decimal text that needs parsing before map use. "" from a missing
     * key fails Double.parseDouble.
     */
    private String latitude;
    private String longtitude;

    public String getSchedule_id() {
        return schedule_id;
    }

    public String getName() {
        return name;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public String getSet_time() {
        return set_time;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getSchool_id() {
        return school_id;
    }

    public String getStatus() {
        return status;
    }

    public String getDays() {
        return days;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("schedule_id", schedule_id);
        jsonObject.put("name", name);
        jsonObject.put("start_time", start_time);
        jsonObject.put("end_time", end_time);
        jsonObject.put("set_time", set_time);
        jsonObject.put("school_name", school_name);
        jsonObject.put("school_id", school_id);
        jsonObject.put("status", status);
        jsonObject.put("days", days);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longtitude", longtitude);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Overwrites all eleven fields, so calling it again replaces the earlier values rather
        // than merging them.
        schedule_id = json.optString("schedule_id");
        name = json.optString("name");
        start_time = json.optString("start_time");
        end_time = json.optString("end_time");
        set_time = json.optString("set_time");
        school_name = json.optString("school_name");
        school_id = json.optString("school_id");
        status = json.optString("status");
        days = json.optString("days");
        latitude = json.optString("latitude");
        longtitude = json.optString("longtitude");
    }
}
