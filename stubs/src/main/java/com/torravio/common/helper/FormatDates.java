/*
 * Stand-in for the core's FormatDates: the default expiry and the partition of a date.
 */
package com.torravio.common.helper;

import com.torravio.common.ApplicationDates;

import java.sql.Timestamp;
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
}
