/*
 * Stand-in for the core's Dates: a calendar date of the core's date helpers.
 */
package com.torravio.common.helper;

import java.sql.Date;
import java.util.Calendar;

public class Dates {

    private Date date;

    public Dates(Date date) {
        this.date = date;
    }

    /** Moves the date by an amount of a calendar field (Calendar.DAY_OF_YEAR...). */
    public void addField(int field, Integer amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(field, amount);
        date = new Date(calendar.getTimeInMillis());
    }

    public Date getDate() {
        return date;
    }

    /** The date of a text yyyy-MM-dd. */
    public Dates(String date) {
        this(Date.valueOf(date));
    }
}
