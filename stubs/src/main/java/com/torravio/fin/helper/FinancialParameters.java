/*
 * Stand-in for the core's FinancialParameters: the financial settings, read from the
 * financial.properties file.
 */
package com.torravio.fin.helper;

import com.torravio.common.properties.PropertiesHandler;

import java.io.IOException;

public final class FinancialParameters {

    private static FinancialParameters instance;

    private final PropertiesHandler values;

    private FinancialParameters() throws IOException {
        values = new PropertiesHandler("financial");
    }

    public static synchronized FinancialParameters getInstance() throws IOException {
        if (instance == null) {
            instance = new FinancialParameters();
        }
        return instance;
    }

    public String getValue(String key) {
        return values.getStringValue(key);
    }
}
