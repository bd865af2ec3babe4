/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the driver session:
 * driver JSON, login flag, ids, OTP, school details, token and Gson-serialized child lists. Each
 * setter opens a fresh editor, puts one key and calls apply, so the value is visible in memory at
 * once and reaches disk asynchronously. Getters read straight from the preferences and return null
 * or false for a key that was never written. getDrieverInfo parses the stored driver string back
 * into a DrieverInfo.
 */
package com.app.theschooler.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.app.theschooler.model.ChildListInfo;
import com.app.theschooler.model.DrieverInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppSharedPreference {
    private Context context;
    private SharedPreferences preferences;
    /**
     * Replaced by openEditor at the start of each setter, so each write uses its own editor.
     */
    private SharedPreferences.Editor editor;

    public AppSharedPreference(Context context) {
        this.context = context;
        // The default preferences can also be used by other code with the same context, which
        // matters for clearAll.
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    private void openEditor() {
        editor = preferences.edit();

    }

    public void saveDriever(String driever) {
        openEditor();
        editor.putString("driever", driever);
        editor.apply();
    }

    public DrieverInfo getDrieverInfo() {
        String driver = preferences.getString("driever", null);
        DrieverInfo info = null;
        try {
            // A missing or malformed stored value makes this parse throw; the catch prints the
            // trace and the method returns null.
            JSONObject obj = new JSONObject(driver);
            info = new DrieverInfo();
            // If fromJSON throws here, info already exists, so a partly filled object is returned
            // instead of null.
            info.fromJSON(obj);
        } catch (Exception e) {
            e.printStackTrace();

        }
        return info;
    }

    public void setOTP(String otp) {
        openEditor();
        editor.putString("otp", otp);

        editor.apply();
    }

    public String getOTP() {
        return preferences.getString("otp", null);
    }

    public void setDrieverLogin(boolean isLogin) {
        openEditor();
        editor.putBoolean("isDrieverLogin", isLogin);
        editor.apply();
    }

    public boolean isDrieverLogin() {
        return preferences.getBoolean("isDrieverLogin", false);
    }

    public void clearAll() {
        openEditor();
        // Removes every key in the default preferences, not only the keys written by this class.
        editor.clear();
        editor.apply();
    }

    public void setDrieverID(String id) {
        openEditor();
        editor.putString("drieverID", id);

        editor.apply();
    }

    public String getDrieverID() {
        return preferences.getString("drieverID", null);
    }

    public void setScheduleID(String scheduleID) {
        openEditor();
        editor.putString("scheduleID", scheduleID);
        editor.apply();
    }

    public String getScheduleID() {
        return preferences.getString("scheduleID", null);
    }
    public void setScheduleFlag(boolean schedulestatus) {
        openEditor();
        editor.putBoolean("scheduleflag", schedulestatus);
        editor.apply();
    }
    public boolean getScheduleFlag() {
        return preferences.getBoolean("scheduleflag", false);
    }

    public void setSchoolLocation(String location) {
        openEditor();
        editor.putString("schoolLocation", location);
        editor.apply();
    }


    public String getSchoolLocation() {
        return preferences.getString("schoolLocation", null);
    }

    public void setSchoolID(String schoolID) {
        openEditor();
        editor.putString("schoolID", schoolID);
        editor.apply();
    }


    public String getSchoolID() {
        return preferences.getString("schoolID", null);
    }

    public void setSchoolName(String name) {
        openEditor();
        editor.putString("schoolName", name);
        editor.apply();
    }


    public String getSchoolName() {
        return preferences.getString("schoolName", null);
    }

    public void setChildLocation(List<String> childLocationList) {
        openEditor();

        Gson gson = new Gson();
        // The list is stored as a single JSON array string under childLocation.
        String json = gson.toJson(childLocationList);
        editor.putString("childLocation", json);
        editor.apply();
    }

    public List<String> getChildLocation() {
        Gson gson2 = new Gson();
        String json2 = preferences.getString("childLocation", null);
        // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which Gson
        // needs to rebuild the list.
        Type type2 = new TypeToken<ArrayList<String>>() {
        }.getType();
        // Gson returns null for a null string, so before setChildLocation has run, this returns
        // null rather than an empty list.
        List<String> list = gson2.fromJson(json2, type2);
        return list;
    }

    public void setAbsentChildList(List<ChildListInfo> list) {
        openEditor();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("childList", json);
        editor.apply();
    }


    /**
     * Absent and present lists are kept under separate keys, childList and childListP. Each getter
     * returns null until its own setter has run.
     */
    public List<ChildListInfo> getAbsentChildList() {
        Gson gson2 = new Gson();
        String json2 = preferences.getString("childList", null);
        Type type2 = new TypeToken<ArrayList<ChildListInfo>>() {
        }.getType();
        List<ChildListInfo> list = gson2.fromJson(json2, type2);
        return list;
    }

    public void setPresntChildList(List<ChildListInfo> list) {
        openEditor();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString("childListP", json);
        editor.apply();
    }

    public List<ChildListInfo> getpresentChildList() {
        Gson gson2 = new Gson();
        String json2 = preferences.getString("childListP", null);
        Type type2 = new TypeToken<ArrayList<ChildListInfo>>() {
        }.getType();
        List<ChildListInfo> list = gson2.fromJson(json2, type2);
        return list;
    }

    public void setToken(String token) {
        openEditor();
        editor.putString("Token", token);
        editor.apply();
    }

    public String getToken() {
        return preferences.getString("Token", null);
    }


}
