/*
 * Stand-in for Oracle's dialect on the H2 database that replaces Oracle: Oracle's, where the
 * difference of two dates, which H2 gives as an interval (JDBC type OTHER), is read as Oracle
 * gives it, a number of days.
 */
package com.torravio.common.conectivity;

import java.sql.Types;

import org.hibernate.dialect.Oracle10gDialect;
import org.hibernate.type.StandardBasicTypes;

public class H2OracleDialect extends Oracle10gDialect {

    public H2OracleDialect() {
        registerHibernateType(Types.OTHER, StandardBasicTypes.BIG_DECIMAL.getName());
    }
}
