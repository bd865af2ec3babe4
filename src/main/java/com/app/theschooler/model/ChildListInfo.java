/*
 * Describes one child on the driver's list: identity, contact, school, route order, attendance,
 * map position, and pickup and drop times, all kept as strings. fromJSON reads twelve keys with
 * optString, and toJSON writes the same twelve back, so a round trip keeps every field, and a
 * missing key becomes "". Only child_id and attendance have setters, so those are the values other
 * code can change after parsing.
 */
package com.app.theschooler.model;

import com.app.theschooler.listeners.JSONItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildListInfo implements JSONItem {
    private String child_id;
    private String full_name;
    private String phone_no;
    private String address;
    private String school_name;
    private String image;
    /**
     * Kept as text, so ordering by it needs parsing first. As strings, "10" sorts before "9".
     */
    private String order_no;
    private String attendance;
    /**
     * Decimal text that callers must parse. A missing key gives "", which Double.parseDouble
     * rejects with NumberFormatException.
     */
    private String latitude;
    /**
     * Matches the "longtitude" key used in both fromJSON and toJSON. Renaming one side alone
     * breaks the mapping to the server data.
     */
    private String longtitude;
    private String pickup_time;
    private String drop_time;

    public String getChild_id() {
        return child_id;
    }

    public void setChild_id(String child_id) {
        this.child_id = child_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public String getAddress() {
        return address;
    }

    public String getSchool_name() {
        return school_name;
    }

    public String getImage() {
        return image;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getAttendance() {
        return attendance;
    }

    /**
     * Changes only this object. A later toJSON carries the new value.
     */
    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongtitude() {
        return longtitude;
    }

    public String getPickup_time() {
        return pickup_time;
    }

    public String getDrop_time() {
        return drop_time;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // JSONObject.put removes the key when the value is null. Called before fromJSON, this
        // returns an object with none of the twelve keys.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("child_id", child_id);
        jsonObject.put("full_name", full_name);
        jsonObject.put("phone_no", phone_no);
        jsonObject.put("address", address);
        jsonObject.put("school_name", school_name);
        jsonObject.put("image", image);
        jsonObject.put("order_no", order_no);
        jsonObject.put("attendance", attendance);
        jsonObject.put("latitude", latitude);
        jsonObject.put("longtitude", longtitude);
        jsonObject.put("pickup_time", pickup_time);
        jsonObject.put("drop_time", drop_time);
        return jsonObject;
    }

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        child_id = json.optString("child_id");
        full_name = json.optString("full_name");
        phone_no = json.optString("phone_no");
        address = json.optString("address");
        school_name = json.optString("school_name");
        image = json.optString("image");
        order_no = json.optString("order_no");
        attendance = json.optString("attendance");
        latitude = json.optString("latitude");
        longtitude = json.optString("longtitude");
        pickup_time = json.optString("pickup_time");
        drop_time = json.optString("drop_time");
    }
}
