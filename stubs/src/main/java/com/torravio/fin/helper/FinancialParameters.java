/*
 * Stand-in for the core's FinancialParameters: the financial settings, read from the
 * financial.properties file.
 */
package com.torravio.fin.helper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class FinancialParameters {

    private static final FinancialParameters INSTANCE = new FinancialParameters();

    private final Properties values = new Properties();

    private FinancialParameters() {
        try (InputStream in = FinancialParameters.class.getResourceAsStream("/financial.properties")) {
            values.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static FinancialParameters getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return values.getProperty(key);
    }
}
