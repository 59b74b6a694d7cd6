/*
 * Stand-in for the core's PropertiesHandler: reads a settings file (NAME.properties) of the
 * classpath.
 */
package com.torravio.common.properties;

import java.util.ResourceBundle;

public class PropertiesHandler {

    private final ResourceBundle bundle;

    public PropertiesHandler(String name) {
        bundle = ResourceBundle.getBundle(name);
    }

    public String getStringValue(String key) {
        return bundle.getString(key);
    }
}
