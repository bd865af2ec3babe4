// Stand-in for the school's server (test use only): the /api/<endpoint> calls of the
// drivers' app, answered from and applied to the in-memory state (SchoolData).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubserver.SchoolData.str;

final class Api {
    static final String UPLOAD_BASE = "https://www.busroute.example/uploads/";
    private static final DateTimeFormatter DATE =
            DateTimeFormatter.ofPattern("uuuu-MM-dd").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] CHILD_KEYS = {"child_id", "full_name", "phone_no", "address", "school_name",
            "image", "order_no", "latitude", "longtitude", "pickup_time", "drop_time"};

    private final SchoolData data;
    private final SecureRandom random = new SecureRandom();
    private int uploadCount;

    Api(SchoolData data) {
        this.data = data;
    }

    /** Answers one call; null for an unknown endpoint. */
    JsonObject call(String endpoint, Map<String, String> p, Map<String, Forms.FilePart> files) {
        synchronized (data) {
            switch (endpoint) {
                case "driver_login": return login(p);
                case "otp-send": return otpSend(p);
                case "forgot_password": return forgotPassword(p);
                case "change_password": return changePassword(p);
                case "help": return help();
                case "driver_logout": return logout(p);
                case "driver_schedule": return schedules(p);
                case "child_listing": return childListing(p);
                case "sequence_order": return sequenceOrder(p);
                case "child_details": return childDetails(p);
                case "child_attendence": return attendance(p);
                case "update_child_location": return updateChildLocation(p);
                case "update_school_location": return updateSchoolLocation(p);
                case "complete_trip": return completeTrip(p);
                case "notif-pickupdrop": return recordNotif(endpoint, p, true);
                case "notif-home": return recordNotif(endpoint, p, true);
                case "notif-parents": return recordNotif(endpoint, p, false);
                case "notif-school": return recordNotif(endpoint, p, false);
                case "notification_listing": return notifications(p);
                case "leave_details": return leaves(p);
                case "create_leave": return saveLeave(p, false);
                case "edit_leave": return saveLeave(p, true);
                case "delete_leave": return deleteLeave(p);
                case "driver_profile": return profile(p);
                case "edit_driver_profile": return editProfile(p, files);
                case "country": return places("countries", null, null, "country_id", "country_name", "No Country Found");
                case "state": return places("states", "country_id", v(p, "country_id"), "state_id", "state_name", "No State Found");
                case "city": return places("cities", "state_id", v(p, "state_id"), "city_id", "city_name", "No City Found");
                case "calender": return calendar();
                default: return null;
            }
        }
    }

    // ---- answers -------------------------------------------------------------------------

    static JsonObject answer(boolean ok, String msg, JsonElement payload) {
        JsonObject m = new JsonObject();
        m.addProperty("status", ok ? "1" : "0");
        m.addProperty("msg", msg);
        JsonObject r = new JsonObject();
        r.add("message", m);
        if (payload != null) {
            r.add("data", payload);
        }
        return r;
    }

    static JsonObject ok(String msg) {
        return answer(true, msg, null);
    }

    static JsonObject ok(String msg, JsonElement payload) {
        return answer(true, msg, payload);
    }

    static JsonObject fail(String msg) {
        return answer(false, msg, null);
    }

    /** A parameter, trimmed; "" when absent. */
    private static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    /** A parameter exactly as sent (passwords); "" when absent. */
    private static String raw(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s;
    }

    private static String missing(Map<String, String> p, String... keys) {
        for (String k : keys) {
            if (v(p, k).isEmpty()) {
                return "Please provide " + k;
            }
        }
        return null;
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s, DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String today() {
        return LocalDate.now().format(DATE);
    }

    private static boolean isNumber(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static JsonObject copy(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, str(src, k));
        }
        return o;
    }

    // ---- drivers -------------------------------------------------------------------------

    private JsonObject driverCard(JsonObject d) {
        JsonObject o = copy(d, "driver_id", "full_name", "user_name", "email");
        o.addProperty("profile_img", str(d, "profile_image"));
        return o;
    }

    private JsonObject login(Map<String, String> p) {
        String name = v(p, "username");
        String password = raw(p, "password");
        if (name.isEmpty() || password.isEmpty()) {
            return fail("Please enter username and password");
        }
        for (JsonElement e : data.list("drivers")) {
            JsonObject d = e.getAsJsonObject();
            if (name.equalsIgnoreCase(str(d, "user_name")) && password.equals(str(d, "password"))) {
                JsonObject session = new JsonObject();
                for (String k : new String[]{"device_id", "token", "device_name", "is_device"}) {
                    session.addProperty(k, raw(p, k));
                }
                session.addProperty("login_time", LocalDateTime.now().format(DATE_TIME));
                data.map("sessions").add(str(d, "driver_id"), session);
                return ok("Login Successfully", driverCard(d));
            }
        }
        return fail("Invalid Username or Password");
    }

    private JsonObject logout(Map<String, String> p) {
        String id = v(p, "driver_id");
        if (data.find("drivers", "driver_id", id) == null) {
            return fail(id.isEmpty() ? "Please provide driver_id" : "Driver not found");
        }
        data.map("sessions").remove(id);
        return ok("Logout Successfully");
    }

    private JsonObject driverByMobile(String mobile) {
        return mobile.isEmpty() ? null : data.find("drivers", "mobile_no1", mobile);
    }

    private JsonObject otpSend(Map<String, String> p) {
        String mobile = v(p, "mobile_no");
        if (mobile.isEmpty()) {
            return fail("Please provide mobile_no");
        }
        if (driverByMobile(mobile) == null) {
            return fail("Mobile number is not registered");
        }
        String code = String.valueOf(1000 + random.nextInt(9000));
        data.map("otps").addProperty(mobile, code);
        JsonObject o = new JsonObject();
        o.addProperty("otp", code);
        return ok("OTP sent successfully", o);
    }

    private JsonObject forgotPassword(Map<String, String> p) {
        String m = missing(p, "type", "mobile_no", "new_password");
        if (m != null) {
            return fail(m);
        }
        if (!"0".equals(v(p, "type"))) {
            return fail("Only drivers (type 0) can reset their password here");
        }
        String mobile = v(p, "mobile_no");
        JsonObject d = driverByMobile(mobile);
        if (d == null) {
            return fail("Mobile number is not registered");
        }
        if (!data.map("otps").has(mobile)) {
            return fail("Please request an OTP first");
        }
        data.map("otps").remove(mobile);
        d.addProperty("password", raw(p, "new_password"));
        return ok("Password changed successfully");
    }

    private JsonObject changePassword(Map<String, String> p) {
        String m = missing(p, "driver_id", "old_password", "new_password");
        if (m != null) {
            return fail(m);
        }
        JsonObject d = data.find("drivers", "driver_id", v(p, "driver_id"));
        if (d == null) {
            return fail("Driver not found");
        }
        if (!raw(p, "old_password").equals(str(d, "password"))) {
            return fail("Old password is incorrect");
        }
        d.addProperty("password", raw(p, "new_password"));
        return ok("Password changed successfully");
    }

    private JsonObject help() {
        JsonObject h = data.map("help");
        return ok("Success", copy(h, "phone_no", "email", "address"));
    }

    // ---- schedules and children ----------------------------------------------------------

    private boolean completedToday(String scheduleId) {
        String today = today();
        for (JsonElement e : data.list("completed_trips")) {
            JsonObject t = e.getAsJsonObject();
            if (scheduleId.equals(str(t, "schedule_id")) && today.equals(str(t, "date"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject schedules(Map<String, String> p) {
        String id = v(p, "driver_id");
        if (data.find("drivers", "driver_id", id) == null) {
            return fail(id.isEmpty() ? "Please provide driver_id" : "Driver not found");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("schedules")) {
            JsonObject s = e.getAsJsonObject();
            if (!id.equals(str(s, "driver_id"))) {
                continue;
            }
            JsonObject school = data.find("schools", "school_id", str(s, "school_id"));
            JsonObject o = copy(s, "schedule_id", "name", "start_time", "end_time", "set_time");
            o.addProperty("school_name", str(school, "school_name"));
            o.addProperty("school_id", str(s, "school_id"));
            o.addProperty("status", completedToday(str(s, "schedule_id")) ? "0" : "1");
            o.addProperty("days", str(s, "days"));
            o.addProperty("latitude", str(school, "latitude"));
            o.addProperty("longtitude", str(school, "longtitude"));
            out.add(o);
        }
        if (out.size() == 0) {
            return fail("No Schedule Found");
        }
        return ok("Success", out);
    }

    private List<String> childIds(JsonObject schedule) {
        List<String> ids = new ArrayList<>();
        JsonElement e = schedule.get("child_ids");
        if (e != null && e.isJsonArray()) {
            for (JsonElement id : e.getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        }
        return ids;
    }

    private JsonObject childView(JsonObject c) {
        JsonObject o = new JsonObject();
        JsonObject school = data.find("schools", "school_id", str(c, "school_id"));
        for (String k : CHILD_KEYS) {
            o.addProperty(k, k.equals("school_name") && school != null ? str(school, "school_name") : str(c, k));
        }
        return o;
    }

    private static int orderOf(JsonObject c) {
        try {
            return Integer.parseInt(str(c, "order_no").trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    private JsonObject attendanceRecord(String date, String scheduleId, String flag, String childId) {
        for (JsonElement e : data.list("attendance")) {
            JsonObject a = e.getAsJsonObject();
            if (date.equals(str(a, "date")) && scheduleId.equals(str(a, "schedule_id"))
                    && flag.equals(str(a, "flag")) && childId.equals(str(a, "child_id"))) {
                return a;
            }
        }
        return null;
    }

    private JsonObject childListing(Map<String, String> p) {
        String m = missing(p, "schedule_id", "flag");
        if (m != null) {
            return fail(m);
        }
        String flag = v(p, "flag");
        if (!flag.equals("0") && !flag.equals("1")) {
            return fail("flag must be 1 (pickup) or 0 (drop)");
        }
        JsonObject s = data.find("schedules", "schedule_id", v(p, "schedule_id"));
        if (s == null) {
            return fail("Schedule not found");
        }
        List<JsonObject> kids = new ArrayList<>();
        for (String id : childIds(s)) {
            JsonObject c = data.find("children", "child_id", id);
            if (c != null) {
                kids.add(c);
            }
        }
        kids.sort(Comparator.comparingInt(Api::orderOf)); // stable: ties keep the stored order
        if (kids.isEmpty()) {
            return fail("No Child Found");
        }
        JsonArray out = new JsonArray();
        String today = today();
        for (JsonObject c : kids) {
            JsonObject o = childView(c);
            JsonObject a = attendanceRecord(today, str(s, "schedule_id"), flag, str(c, "child_id"));
            o.addProperty("attendance", a == null ? "2" : str(a, "attendance"));
            out.add(o);
        }
        return ok("Success", out);
    }

    private JsonObject childDetails(Map<String, String> p) {
        String id = v(p, "child_id");
        JsonObject c = data.find("children", "child_id", id);
        if (c == null) {
            return fail(id.isEmpty() ? "Please provide child_id" : "Child not found");
        }
        return ok("Success", childView(c));
    }

    /** Reads "({k:v,k:v},{k:v})" (the app's JSON with brackets as parentheses, no quotes). */
    static List<Map<String, String>> entries(String s) {
        List<Map<String, String>> out = new ArrayList<>();
        Matcher m = Pattern.compile("\\{([^{}]*)\\}").matcher(s);
        while (m.find()) {
            Map<String, String> e = new LinkedHashMap<>();
            for (String pair : m.group(1).split(",")) {
                int i = pair.indexOf(':');
                if (i < 0) {
                    return null;
                }
                e.put(pair.substring(0, i).replace("\"", "").trim(), pair.substring(i + 1).replace("\"", "").trim());
            }
            out.add(e);
        }
        return out.isEmpty() ? null : out;
    }

    private JsonObject sequenceOrder(Map<String, String> p) {
        List<Map<String, String>> list = entries(v(p, "sequence_order"));
        if (list == null) {
            return fail("Please provide sequence_order like ({order_no:1,child_id:5})");
        }
        for (Map<String, String> e : list) {
            String id = e.get("child_id");
            if (data.find("children", "child_id", id) == null) {
                return fail("Unknown child_id " + id);
            }
            if (e.get("order_no") == null || !e.get("order_no").matches("\\d+")) {
                return fail("order_no must be a number for child " + id);
            }
        }
        for (Map<String, String> e : list) {
            data.find("children", "child_id", e.get("child_id")).addProperty("order_no", e.get("order_no"));
        }
        return ok("Sequence Updated Successfully");
    }

    private JsonObject attendance(Map<String, String> p) {
        String m = missing(p, "flag", "schedule_id", "attendance");
        if (m != null) {
            return fail(m);
        }
        String flag = v(p, "flag");
        if (!flag.equals("0") && !flag.equals("1")) {
            return fail("flag must be 1 (pickup) or 0 (drop)");
        }
        JsonObject s = data.find("schedules", "schedule_id", v(p, "schedule_id"));
        if (s == null) {
            return fail("Schedule not found");
        }
        List<Map<String, String>> list = entries(v(p, "attendance"));
        if (list == null) {
            return fail("Please provide attendance like ({child_id:5,attendance:1})");
        }
        List<String> onSchedule = childIds(s);
        for (Map<String, String> e : list) {
            String att = e.get("attendance");
            if (!onSchedule.contains(e.get("child_id"))) {
                return fail("Child " + e.get("child_id") + " is not on schedule " + str(s, "schedule_id"));
            }
            if (!"0".equals(att) && !"1".equals(att) && !"2".equals(att)) {
                return fail("attendance must be 0 (absent), 1 (present) or 2 (not marked)");
            }
        }
        String today = today();
        for (Map<String, String> e : list) {
            JsonObject a = attendanceRecord(today, str(s, "schedule_id"), flag, e.get("child_id"));
            if (a == null) {
                a = new JsonObject();
                a.addProperty("date", today);
                a.addProperty("schedule_id", str(s, "schedule_id"));
                a.addProperty("flag", flag);
                a.addProperty("child_id", e.get("child_id"));
                data.list("attendance").add(a);
            }
            a.addProperty("attendance", e.get("attendance"));
        }
        return ok("Attendance Submitted Successfully");
    }

    private JsonObject updateChildLocation(Map<String, String> p) {
        String id = v(p, "child_id");
        JsonObject c = data.find("children", "child_id", id);
        if (c == null) {
            return fail(id.isEmpty() ? "Please provide child_id" : "Child not found");
        }
        for (String k : new String[]{"latitude", "longtitude"}) {
            if (!v(p, k).isEmpty() && !isNumber(v(p, k))) {
                return fail(k + " must be a number");
            }
        }
        for (String k : new String[]{"pickup_time", "drop_time"}) {
            if (!v(p, k).isEmpty() && !v(p, k).matches("([01]?\\d|2[0-3]):[0-5]\\d")) {
                return fail(k + " must be HH:mm");
            }
        }
        for (String k : new String[]{"latitude", "longtitude", "pickup_time", "drop_time"}) {
            if (!v(p, k).isEmpty()) {
                c.addProperty(k, v(p, k));
            }
        }
        return ok("Location Updated Successfully");
    }

    private JsonObject updateSchoolLocation(Map<String, String> p) {
        String m = missing(p, "school_id", "latitude", "longtitude");
        if (m != null) {
            return fail(m);
        }
        JsonObject school = data.find("schools", "school_id", v(p, "school_id"));
        if (school == null) {
            return fail("School not found");
        }
        if (!isNumber(v(p, "latitude")) || !isNumber(v(p, "longtitude"))) {
            return fail("latitude and longtitude must be numbers");
        }
        school.addProperty("latitude", v(p, "latitude"));
        school.addProperty("longtitude", v(p, "longtitude"));
        return ok("School Location Updated Successfully");
    }

    private JsonObject completeTrip(Map<String, String> p) {
        String m = missing(p, "driver_id", "schedule_id", "date");
        if (m != null) {
            return fail(m);
        }
        JsonObject s = data.find("schedules", "schedule_id", v(p, "schedule_id"));
        if (s == null || !v(p, "driver_id").equals(str(s, "driver_id"))) {
            return fail("Schedule not found for this driver");
        }
        if (date(v(p, "date")) == null) {
            return fail("date must be yyyy-MM-dd");
        }
        for (JsonElement e : data.list("completed_trips")) {
            JsonObject t = e.getAsJsonObject();
            if (str(t, "schedule_id").equals(v(p, "schedule_id")) && str(t, "date").equals(v(p, "date"))) {
                return ok("Trip Completed Successfully");
            }
        }
        JsonObject t = new JsonObject();
        for (String k : new String[]{"driver_id", "schedule_id", "date"}) {
            t.addProperty(k, v(p, k));
        }
        t.addProperty("time", LocalDateTime.now().format(DATE_TIME));
        data.list("completed_trips").add(t);
        return ok("Trip Completed Successfully");
    }

    private JsonObject recordNotif(String endpoint, Map<String, String> p, boolean needsChild) {
        String driverId = v(p, "driver_id");
        if (data.find("drivers", "driver_id", driverId) == null) {
            return fail(driverId.isEmpty() ? "Please provide driver_id" : "Driver not found");
        }
        if (needsChild && data.find("children", "child_id", v(p, "child_id")) == null) {
            return fail(v(p, "child_id").isEmpty() ? "Please provide child_id" : "Child not found");
        }
        JsonObject n = new JsonObject();
        n.addProperty("endpoint", endpoint);
        for (Map.Entry<String, String> e : p.entrySet()) {
            n.addProperty(e.getKey(), e.getValue());
        }
        n.addProperty("time", LocalDateTime.now().format(DATE_TIME));
        data.list("notif_calls").add(n);
        System.out.println("[stub-server] notification " + n);
        return ok("Notification Sent Successfully");
    }

    private JsonObject notifications(Map<String, String> p) {
        String user = v(p, "parents_id");
        String type = v(p, "type");
        if (user.isEmpty() || type.isEmpty()) {
            return fail("Please provide parents_id and type");
        }
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : data.list("notifications")) {
            JsonObject n = e.getAsJsonObject();
            if (user.equals(str(n, "user_id")) && type.equals(str(n, "type"))) {
                mine.add(n);
            }
        }
        if (mine.isEmpty()) {
            return fail("No Notification Found");
        }
        mine.sort((a, b) -> str(b, "date_time").compareTo(str(a, "date_time"))); // newest first
        JsonArray out = new JsonArray();
        for (JsonObject n : mine) {
            out.add(copy(n, "title", "message", "date_time"));
        }
        return ok("Success", out);
    }

    // ---- leaves --------------------------------------------------------------------------

    private JsonObject leaves(Map<String, String> p) {
        String user = v(p, "parents_id");
        String type = v(p, "type");
        if (user.isEmpty() || type.isEmpty()) {
            return fail("Please provide parents_id and type");
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list("leaves")) {
            JsonObject l = e.getAsJsonObject();
            if (user.equals(str(l, "user_id")) && type.equals(str(l, "type"))) {
                out.add(copy(l, "leave_id", "type", "start_date", "end_date", "description"));
            }
        }
        if (out.size() == 0) {
            return fail("No Leave Found");
        }
        return ok("Success", out);
    }

    private JsonObject saveLeave(Map<String, String> p, boolean edit) {
        String m = edit ? missing(p, "leave_id", "user_id", "type", "start_date", "end_date", "description")
                : missing(p, "user_id", "type", "start_date", "end_date", "description");
        if (m != null) {
            return fail(m);
        }
        if ("0".equals(v(p, "type")) && data.find("drivers", "driver_id", v(p, "user_id")) == null) {
            return fail("Driver not found");
        }
        LocalDate start = date(v(p, "start_date"));
        LocalDate end = date(v(p, "end_date"));
        if (start == null || end == null) {
            return fail("Dates must be yyyy-MM-dd");
        }
        if (end.isBefore(start)) {
            return fail("End date cannot be before start date");
        }
        JsonObject leave;
        if (edit) {
            leave = data.find("leaves", "leave_id", v(p, "leave_id"));
            if (leave == null || !v(p, "user_id").equals(str(leave, "user_id"))) {
                return fail("Leave not found");
            }
        } else {
            int max = 0;
            for (JsonElement e : data.list("leaves")) {
                try {
                    max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "leave_id")));
                } catch (NumberFormatException ignored) {
                    // ids that are not numbers do not count
                }
            }
            leave = new JsonObject();
            leave.addProperty("leave_id", String.valueOf(max + 1));
            data.list("leaves").add(leave);
        }
        for (String k : new String[]{"user_id", "type", "start_date", "end_date"}) {
            leave.addProperty(k, v(p, k));
        }
        leave.addProperty("description", raw(p, "description"));
        return ok(edit ? "Leave Updated Successfully" : "Leave Added Successfully");
    }

    private JsonObject deleteLeave(Map<String, String> p) {
        String id = v(p, "leave_id");
        JsonObject leave = data.find("leaves", "leave_id", id);
        if (leave == null) {
            return fail(id.isEmpty() ? "Please provide leave_id" : "Leave not found");
        }
        data.list("leaves").remove(leave);
        return ok("Leave Deleted Successfully");
    }

    // ---- profile and places --------------------------------------------------------------

    private JsonObject profile(Map<String, String> p) {
        String id = v(p, "driver_id");
        JsonObject d = data.find("drivers", "driver_id", id);
        if (d == null) {
            return fail(id.isEmpty() ? "Please provide driver_id" : "Driver not found");
        }
        JsonObject o = copy(d, "full_name");
        o.addProperty("username", str(d, "user_name"));
        for (String k : new String[]{"email", "gender", "mobile_no1", "mobile_no2", "dob", "license_no"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("school_name", str(data.find("schools", "school_id", str(d, "school_id")), "school_name"));
        for (String k : new String[]{"vehicle_name", "vehicle_no", "address"}) {
            o.addProperty(k, str(d, k));
        }
        o.addProperty("country", str(data.find("countries", "country_id", str(d, "country_id")), "country_name"));
        o.addProperty("state", str(data.find("states", "state_id", str(d, "state_id")), "state_name"));
        o.addProperty("city", str(data.find("cities", "city_id", str(d, "city_id")), "city_name"));
        for (String k : new String[]{"created_at", "profile_image", "license_image", "country_id", "state_id",
                "city_id", "ref_personal_name"}) {
            o.addProperty(k, str(d, k));
        }
        return ok("Success", o);
    }

    private JsonObject editProfile(Map<String, String> p, Map<String, Forms.FilePart> files) {
        String id = v(p, "driver_id");
        JsonObject d = data.find("drivers", "driver_id", id);
        if (d == null) {
            return fail(id.isEmpty() ? "Please provide driver_id" : "Driver not found");
        }
        String error = checkProfile(p, d);
        if (error != null) {
            return fail(error);
        }
        for (String k : new String[]{"profile_img", "license_img"}) {
            Forms.FilePart f = files.get(k);
            if (f != null && f.bytes.length == 0) {
                return fail(k + " is an empty file");
            }
        }
        for (String k : new String[]{"full_name", "email", "gender", "mobile_no1", "mobile_no2", "dob", "address",
                "license_no", "vehicle_name", "vehicle_no", "country_id", "state_id", "city_id", "ref_personal_name"}) {
            if (p.containsKey(k)) {
                d.addProperty(k, v(p, k));
            }
        }
        storeImage(d, id, files.get("profile_img"), "profile", "profile_image");
        storeImage(d, id, files.get("license_img"), "license", "license_image");
        return ok("Profile Updated Successfully", driverCard(d));
    }

    /** Checks the sent profile fields; a message for the first wrong one, else null. */
    private String checkProfile(Map<String, String> p, JsonObject d) {
        if (p.containsKey("full_name") && v(p, "full_name").isEmpty()) {
            return "Please enter full name";
        }
        if (p.containsKey("email") && !v(p, "email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "Please enter a valid email";
        }
        if (p.containsKey("gender") && !v(p, "gender").matches("[01]")) {
            return "gender must be 0 (male) or 1 (female)";
        }
        for (String k : new String[]{"mobile_no1", "mobile_no2"}) {
            String n = v(p, k);
            if (!n.isEmpty() && !n.matches("\\+?\\d{6,15}")) {
                return k + " is not a valid phone number";
            }
        }
        JsonObject other = driverByMobile(v(p, "mobile_no1"));
        if (other != null && other != d) {
            return "mobile_no1 is already used by another driver";
        }
        if (!v(p, "dob").isEmpty() && date(v(p, "dob")) == null) {
            return "dob must be yyyy-MM-dd";
        }
        String country = p.containsKey("country_id") ? v(p, "country_id") : str(d, "country_id");
        String state = p.containsKey("state_id") ? v(p, "state_id") : str(d, "state_id");
        String city = p.containsKey("city_id") ? v(p, "city_id") : str(d, "city_id");
        JsonObject c = data.find("countries", "country_id", country);
        JsonObject s = data.find("states", "state_id", state);
        JsonObject ci = data.find("cities", "city_id", city);
        if (!country.isEmpty() && c == null) {
            return "Unknown country_id " + country;
        }
        if (!state.isEmpty() && (s == null || !country.equals(str(s, "country_id")))) {
            return "state_id " + state + " is not a state of the selected country";
        }
        if (!city.isEmpty() && (ci == null || !state.equals(str(ci, "state_id")))) {
            return "city_id " + city + " is not a city of the selected state";
        }
        return null;
    }

    private void storeImage(JsonObject d, String driverId, Forms.FilePart f, String kind, String field) {
        if (f == null) {
            return; // no file: a URL string (or nothing) keeps the current image
        }
        String ext = "jpg";
        int dot = f.fileName.lastIndexOf('.');
        if (dot >= 0 && dot < f.fileName.length() - 1) {
            ext = f.fileName.substring(dot + 1).toLowerCase().replaceAll("[^a-z0-9]", "");
        }
        String name = "driver" + driverId + "_" + kind + "_" + (++uploadCount) + "." + ext;
        data.uploadBytes.put(name, f.bytes);
        JsonObject u = new JsonObject();
        u.addProperty("name", name);
        u.addProperty("original_name", f.fileName);
        u.addProperty("content_type", f.contentType);
        u.addProperty("size", String.valueOf(f.bytes.length));
        data.list("uploads").add(u);
        d.addProperty(field, UPLOAD_BASE + name);
    }

    private JsonObject places(String list, String parentKey, String parentId, String idKey, String nameKey,
                              String none) {
        if (parentKey != null && parentId.isEmpty()) {
            return fail("Please provide " + parentKey);
        }
        JsonArray out = new JsonArray();
        for (JsonElement e : data.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (parentKey == null || parentId.equals(str(o, parentKey))) {
                out.add(copy(o, idKey, nameKey));
            }
        }
        return out.size() == 0 ? fail(none) : ok("Success", out);
    }

    private JsonObject calendar() {
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement e : data.list("holidays")) {
            days.add(copy(e.getAsJsonObject(), "holiday_date", "description"));
        }
        if (days.isEmpty()) {
            return fail("No Holiday Found");
        }
        days.sort(Comparator.comparing(h -> str(h, "holiday_date")));
        JsonArray out = new JsonArray();
        for (JsonObject h : days) {
            out.add(h);
        }
        return ok("Success", out);
    }
}
