/*
 * Stand-in for the core's BeanManager: converts a request value to the type a bean needs.
 */
package com.torravio.common;

import com.torravio.common.helper.Dates;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

public final class BeanManager {

    private BeanManager() {
    }

    public static Object convertObject(Object value, Class<?> type) {
        if (value instanceof Dates) {
            value = ((Dates) value).getDate();
        }
        if (value == null || type.isInstance(value)) {
            return value;
        }
        String text = value.toString().trim();
        if (type == String.class) {
            return value.toString();
        } else if (type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
        } else if (type == BigDecimal.class) {
            return new BigDecimal(text);
        } else if (type == Date.class || type == java.util.Date.class) {
            return value instanceof java.util.Date ? new Date(((java.util.Date) value).getTime()) : Date.valueOf(text);
        } else if (type == Timestamp.class) {
            return value instanceof java.util.Date ? new Timestamp(((java.util.Date) value).getTime()) : Timestamp.valueOf(text);
        }
        throw new IllegalArgumentException("No conversion of " + value.getClass().getName() + " to " + type.getName());
    }
}
