/*
 * Stand-in for the core's Helper: the Hibernate session of the current transaction and the
 * writes the commands make through it.
 */
package com.torravio.common;

import com.torravio.common.conectivity.HbSession;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public final class Helper {

    private Helper() {
    }

    public static Session getSession() {
        return HbSession.getInstance().getSessionFactory().getCurrentSession();
    }

    /**
     * A native query. H2 doesn't know Oracle's outer-join marker "(+)", so it is dropped: the
     * statement that has it (PrintLibreta's) has other join conditions on the same table without
     * it, which makes Oracle run it as a plain inner join too.
     */
    public static SQLQuery createSQLQuery(String sql) {
        return getSession().createSQLQuery(sql.replace("(+)", ""));
    }

    public static Object getBean(Class<?> type, Object key) {
        return getSession().get(type, (Serializable) key);
    }

    public static void save(Object bean) {
        getSession().save(bean);
    }

    public static void update(Object bean) {
        getSession().update(bean);
    }

    public static void saveOrUpdate(Object bean) {
        getSession().saveOrUpdate(bean);
    }

    /**
     * Ends the current version of a history-kept row: the row is kept, with the FHASTA of its
     * key set to the database's now.
     */
    public static void expire(Object bean) throws Exception {
        Session session = getSession();
        session.delete(bean);
        session.flush();
        Object pk = bean.getClass().getMethod("getPk").invoke(bean);
        pk.getClass().getMethod("setFhasta", Timestamp.class).invoke(pk, ApplicationDates.getDBTimestamp());
        session.save(bean);
    }

    /**
     * The JDBC connection of the current session. On it, an Oracle call block
     * "begin pkg.proc(?, ..); end;" given to prepareCall runs as "call pkg.proc(?, ..)", the
     * database's procedure of that name (see standin.sql).
     */
    @SuppressWarnings("deprecation")
    public static Connection getConnection() {
        Connection connection = getSession().connection();
        return (Connection) Proxy.newProxyInstance(Helper.class.getClassLoader(), new Class<?>[] {Connection.class},
            (proxy, method, args) -> {
                if ("prepareCall".equals(method.getName())) {
                    args[0] = ((String) args[0]).replaceAll("(?is)^\\s*begin\\s+(.*?)\\s*;\\s*end\\s*;\\s*$", "call $1");
                }
                try {
                    return method.invoke(connection, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }

    public static void delete(Object bean) {
        getSession().delete(bean);
    }
}
