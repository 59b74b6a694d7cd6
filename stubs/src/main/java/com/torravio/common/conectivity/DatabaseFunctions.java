/*
 * Stand-in for the database's own functions that the module calls, registered with CREATE ALIAS
 * in standin.sql.
 */
package com.torravio.common.conectivity;

import com.torravio.common.ApplicationDates;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public final class DatabaseFunctions {

    private static final String SQL_PENDING_LOAN = "select coalesce(sum(s.SALDOMONEDACUENTA), 0) from TSALDOS s, TCUENTA c "
        + "where s.CCUENTA = c.CCUENTA and s.CPERSONA_COMPANIA = c.CPERSONA_COMPANIA and c.CPERSONA_CLIENTE = ? "
        + "and c.CSUBSISTEMA = '06' and c.FHASTA = ? and s.CTIPOSALDOCATEGORIA = 'SAL' and s.FCONTABLEHASTA = ?";

    private DatabaseFunctions() {
    }

    /**
     * valorPendienteCobroTotal(cpersona): what a person owes on loans, the sum of the current
     * balances of the person's accounts of the loans subsystem (06).
     */
    public static BigDecimal valorPendienteCobroTotal(Connection connection, String cpersona) throws SQLException {
        try (PreparedStatement statement = connection.prepareStatement(SQL_PENDING_LOAN)) {
            statement.setInt(1, Integer.parseInt(cpersona));
            statement.setTimestamp(2, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            statement.setTimestamp(3, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
            try (ResultSet rs = statement.executeQuery()) {
                rs.next();
                return rs.getBigDecimal(1);
            }
        }
    }

    /**
     * Oracle's to_date(text, mask) for the masks of yyyy, mm, dd, hh24, mi and ss: a text that ends
     * before its mask takes the elements it lacks as zero, as Oracle reads it; one that goes on past
     * its mask is refused, as Oracle does (ORA-01830). A punctuation mark of the text stands for any
     * of the mask, as in Oracle.
     */
    public static Timestamp toDate(String text, String mask) throws ParseException {
        String pattern = mask.toLowerCase().replace("mm", "MM").replace("hh24", "HH").replace("mi", "mm")
            .replaceAll("[^a-zA-Z]", "-");
        text = text.replaceAll("[^a-zA-Z0-9]", "-");
        // The mask is cut to the text's length, so a field with fewer digits is refused.
        // "2020-1-5" for yyyy-mm-dd fails here, though Oracle's to_date accepts a one-digit month
        // and day.
        SimpleDateFormat format = new SimpleDateFormat(pattern.substring(0, Math.min(pattern.length(), text.length())));
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        java.util.Date date = format.parse(text, position);
        if (date == null || position.getIndex() < text.length()) {
            throw new ParseException("not a date of the mask " + mask + ": " + text, position.getIndex());
        }
        return new Timestamp(date.getTime());
    }

    /** Oracle's reverse(text): the text with its characters in reverse order. */
    public static String reverse(String text) {
        return text == null ? null : new StringBuilder(text).reverse().toString();
    }
}
