/*
 * Stand-in for the core's ReceiveProperties: the templates of the receipts, documents and slips,
 * read from receive.properties of the classpath.
 */
package com.torravio.common.properties;

import java.io.IOException;

public final class ReceiveProperties {

    private static ReceiveProperties instance;

    private final PropertiesHandler values;

    private ReceiveProperties() throws IOException {
        values = new PropertiesHandler("receive");
    }

    public static synchronized ReceiveProperties getInstance() throws IOException {
        if (instance == null) {
            instance = new ReceiveProperties();
        }
        return instance;
    }

    public String getValue(String key) {
        return values.getStringValue(key);
    }

    public int getIntValue(String key) {
        return Integer.parseInt(values.getStringValue(key).trim());
    }
}
