/*
 * Stand-in for the core's TorravioLogger: the log4j logger of the module.
 */
package com.torravio.common.logger;

import org.apache.log4j.Logger;

public final class TorravioLogger {

    private static final Logger LOGGER = Logger.getLogger("com.torravio");

    private TorravioLogger() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }
}
