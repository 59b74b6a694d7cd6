/*
 * Stand-in for the core's Dates: a calendar date of the core's date helpers.
 */
package com.torravio.common.helper;

import java.sql.Date;

public class Dates {

    private final Date date;

    public Dates(Date date) {
        this.date = date;
    }

    public Date getDate() {
        return date;
    }
}
