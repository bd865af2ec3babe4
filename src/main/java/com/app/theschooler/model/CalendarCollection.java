package com.app.theschooler.model;

import java.util.ArrayList;

/**
 * One calendar event: a "yyyy-MM-dd" date and its message. The static list holds the events the
 * calendar grid marks.
 */
public class CalendarCollection {
    public String date;
    public String event_message;

    public static ArrayList<CalendarCollection> date_collection_arr = new ArrayList<>();

    public CalendarCollection(String date, String event_message) {
        this.date = date;
        this.event_message = event_message;
    }
}
