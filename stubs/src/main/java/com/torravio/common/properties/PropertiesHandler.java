/*
 * Stand-in for the core's PropertiesHandler: the settings of a properties file of the classpath,
 * by its name (name.properties).
 */
package com.torravio.common.properties;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.apache.commons.configuration.Configuration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.PropertiesConfiguration;

public class PropertiesHandler {

    private final Properties values = new Properties();

    public PropertiesHandler(String name) throws IOException {
        try (InputStream in = PropertiesHandler.class.getResourceAsStream("/" + name + ".properties")) {
            values.load(in);
        }
    }

    public String getStringValue(String key) {
        return values.getProperty(key);
    }

    /** The settings of name.properties of the classpath, read by commons-configuration. */
    public static Configuration getConfig(String name) {
        try {
            return new PropertiesConfiguration(PropertiesHandler.class.getResource("/" + name + ".properties"));
        } catch (ConfigurationException e) {
            throw new IllegalStateException(e);
        }
    }
}
