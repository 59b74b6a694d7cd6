/*
 * Stand-in for the core's Helper: the Hibernate session of the current transaction and the
 * writes the commands make through it.
 */
package com.torravio.common;

import com.torravio.common.conectivity.HbSession;

import java.io.Serializable;
import java.sql.Timestamp;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public final class Helper {

    private Helper() {
    }

    public static Session getSession() {
        return HbSession.getInstance().getSessionFactory().getCurrentSession();
    }

    public static SQLQuery createSQLQuery(String sql) {
        return getSession().createSQLQuery(sql);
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
}
