/*
 * Stand-in for the core's FormatDates: the default expiry, the partition of a date, and the
 * formats of dates and times.
 */
package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class FormatDates {

    private FormatDates() {
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return ApplicationDates.getDefaultExpiryTimestamp();
    }

    /** The partition of a date, its year and month as yyyyMM (the current rows' is 299912). */
    public static String formatFPartition(java.util.Date date) {
        return new SimpleDateFormat("yyyyMM").format(date);
    }

    private static final FormatDates INSTANCE = new FormatDates();

    public static FormatDates getInstance() {
        return INSTANCE;
    }

    /** The date as the requests carry it: yyyy-MM-dd. */
    public DateFormat getTransportDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    public DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss");
    }
}
