/*
 * Stand-in for the core's ApplicationDates: the default expiry (FHASTA) of current rows,
 * 2999-12-31 00:00:00 local time, and the database's clock.
 */
package com.torravio.common;

import java.sql.Date;
import java.sql.Timestamp;

public final class ApplicationDates {

    public static final Timestamp DEFAULT_EXPIRY_TIMESTAMP = Timestamp.valueOf("2999-12-31 00:00:00");

    private static final ApplicationDates INSTANCE = new ApplicationDates();

    private ApplicationDates() {
    }

    public static ApplicationDates getInstance() {
        return INSTANCE;
    }

    public static Timestamp getDefaultExpiryTimestamp() {
        return DEFAULT_EXPIRY_TIMESTAMP;
    }

    public static Date getDefaultExpiryDate() {
        return new Date(DEFAULT_EXPIRY_TIMESTAMP.getTime());
    }

    public static Timestamp getDBTimestamp() {
        return (Timestamp) Helper.createSQLQuery("select localtimestamp from dual").uniqueResult();
    }

    public Timestamp getDataBaseTimestamp() {
        return getDBTimestamp();
    }

    public static final Date DEFAULT_EXPIRY_DATE = getDefaultExpiryDate();

    public java.util.Date getDataBaseDate() {
        return getDBTimestamp();
    }
}
