package com.torravio;

import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.conectivity.HbSession;
import com.torravio.common.helper.XMLParser;
import com.torravio.dto.management.Detail;
import com.torravio.processor.Runner;

import java.util.List;

import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Runs requests as the start command does, on an in-memory database of the test class.
 */
public final class Teller {

    private Teller() {
    }

    /** Opens a new in-memory database and runs the given scripts of src/test/resources on it. */
    public static void open(String name, String... scripts) throws Exception {
        // Each test class opens its own database from @BeforeClass. Its tests use distinct users
        // and message ids so their rows don't meet.
        HbSession session = HbSession.open("jdbc:h2:mem:" + name);
        for (String script : scripts) {
            session.runScript("classpath:/" + script);
        }
    }

    private static final String[] DEFAULTS = {"type='MAN'", "company='2'", "user='CAJ01'", "version='01'",
        "reverse='0'", "channel='PC'", "terminal='T01'", "branch='1'", "office='1'", "language='ES'",
        "accountingdate='2026-12-12'"};

    /**
     * Runs a request: its DETAIL attributes, with the common ones it doesn't give, and its FIELD and
     * TABLE elements.
     */
    public static Detail run(String attributes, String... body) throws Exception {
        return Runner.run(request(attributes, body));
    }

    /** The request that run would run. */
    public static Detail request(String attributes, String... body) throws Exception {
        StringBuilder xml = new StringBuilder("<DETAIL ").append(attributes);
        for (String attribute : DEFAULTS) {
            // A default is added only when the attributes lack its name followed by "=". The
            // leading space keeps "user=" from matching inside a longer name. So "user='CAJ31'
            // type='CON'" drops the user and type defaults. A name written as "user = " is not
            // recognized.
            if (!(" " + attributes).contains(" " + attribute.substring(0, attribute.indexOf('=') + 1))) {
                xml.append(' ').append(attribute);
            }
        }
        xml.append('>');
        for (String element : body) {
            xml.append(element);
        }
        return new Detail(new XMLParser(xml.append("</DETAIL>").toString()));
    }

    /** What a command does with a request. */
    public interface Step {
        void on(Detail request) throws Exception;
    }

    /**
     * Runs each request in turn through the same step, as a core that keeps a command's instance
     * would, in one transaction that is rolled back.
     */
    public static void again(Step step, Detail... requests) throws Exception {
        // The rollback in finally undoes what the steps wrote, even when a step throws.
        Transaction transaction = Helper.getSession().beginTransaction();
        try {
            for (Detail request : requests) {
                // The step is run with each request as the current one before it is handled.
                RequestData.setDetail(request);
                step.on(request);
            }
        } finally {
            transaction.rollback();
        }
    }

    public static String field(String name, Object value) {
        // A null value is written as an empty field.
        return "<FIELD name='" + name + "'>" + (value == null ? "" : value) + "</FIELD>";
    }

    /** A table with its records, each written as record(...). */
    public static String table(String name, String... records) {
        // The alias is the lower-cased name. A table needing any other alias, or a criterion, is
        // written out by hand.
        StringBuilder xml = new StringBuilder("<TABLE name='" + name + "' alias='" + name.toLowerCase() + "'>");
        for (String record : records) {
            xml.append(record);
        }
        return xml.append("</TABLE>").toString();
    }

    /** A record of a table, from field names and values in turn. */
    public static String record(int number, Object... namesAndValues) {
        StringBuilder xml = new StringBuilder("<RECORD number='" + number + "'>");
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Names and values alternate. An odd count throws on the last name.
            xml.append(field((String) namesAndValues[i], namesAndValues[i + 1]));
        }
        return xml.append("</RECORD>").toString();
    }

    public static String code(Detail response) {
        return response.getResponse().getCode();
    }

    /** The rows of a SQL query on the database, read in a session of their own. */
    @SuppressWarnings("unchecked")
    public static List<Object> rows(String sql, Object... parameters) {
        // The session is opened here and closed even when the query fails.
        Session session = HbSession.getInstance().getSessionFactory().openSession();
        try {
            SQLQuery query = session.createSQLQuery(sql);
            for (int i = 0; i < parameters.length; i++) {
                // Parameters bind to the "?" marks by position, counting from 0.
                query.setParameter(i, parameters[i]);
            }
            // A query of one column gives one value per row. Several columns give an Object[] per
            // row, hence the casts in the tests.
            return query.list();
        } finally {
            session.close();
        }
    }
}
