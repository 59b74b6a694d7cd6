/*
 * Stand-in for the core's HbSession: the Hibernate session factory over the H2 database that
 * replaces Oracle. Opening a new database creates its tables from schema.sql and the stand-in
 * processor's configuration from standin.sql.
 */
package com.torravio.common.conectivity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;
import org.hibernate.cfg.Environment;

public final class HbSession {

    /** The setting that points the program at its database. */
    public static final String DATABASE_SETTING = "torravio.db";

    private static final String DEFAULT_DATABASE = "jdbc:h2:mem:teller";

    private static final String MODE = ";MODE=Oracle;DB_CLOSE_DELAY=-1;BUILTIN_ALIAS_OVERRIDE=TRUE";

    private static HbSession instance;

    private final String url;

    private final SessionFactory sessionFactory;

    private HbSession(String url) {
        this.url = url + MODE;
        try (Connection connection = DriverManager.getConnection(this.url);
             Statement statement = connection.createStatement()) {
            ResultSet rs = statement.executeQuery(
                "select count(*) from information_schema.tables where table_name = 'TCOMANDOSTRANSACCION'");
            rs.next();
            if (rs.getInt(1) == 0) {
                statement.execute("runscript from 'classpath:/schema.sql'");
                statement.execute("runscript from 'classpath:/standin.sql'");
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        sessionFactory = new Configuration().configure().setProperty(Environment.URL, this.url).buildSessionFactory();
    }

    /** Opens the database at the given JDBC address, closing the one opened before. */
    public static synchronized HbSession open(String url) {
        if (instance != null) {
            instance.sessionFactory.close();
        }
        instance = new HbSession(url);
        return instance;
    }

    public static synchronized HbSession getInstance() {
        return instance != null ? instance : open(System.getProperty(DATABASE_SETTING, DEFAULT_DATABASE));
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /** Closes the database, so that all that was committed is in its file. */
    public void close() throws SQLException {
        sessionFactory.close();
        try (Connection connection = DriverManager.getConnection(url);
             Statement statement = connection.createStatement()) {
            statement.execute("shutdown");
        }
    }

    /** Runs a SQL script file against the database. */
    public void runScript(String file) throws SQLException {
        try (Connection connection = DriverManager.getConnection(url);
             PreparedStatement statement = connection.prepareStatement("runscript from ?")) {
            statement.setString(1, file);
            statement.execute();
        }
    }

    /**
     * The session factory, as the core's call that names the persistent classes a plug-in uses:
     * the one factory of this stand-in maps every entity of hibernate.cfg.xml.
     */
    public static HbSession getInstance(String[] classes) {
        return getInstance();
    }
}
