/*
 * Checks that requests of subsystem 03 for transactions 6300 to 6303 each end with code "0" and
 * log one procedure call with the expected arguments. The helper calls attaches a log4j appender
 * to the TorravioLogger logger for the length of one request, collects every rendered message and
 * joins them. The class setup has to run first, because the requests rely on it.
 */
package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.run;
import static org.junit.Assert.assertEquals;

import com.torravio.Teller;
import com.torravio.common.logger.TorravioLogger;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.BeforeClass;
import org.junit.Test;

public class StoredProcedureTest {

    @BeforeClass
    public static void open() throws Exception {
        // Runs once before any test of the class, giving Teller.open the class name and the script
        // cash-procedures.sql.
        Teller.open("StoredProcedureTest", "cash-procedures.sql");
    }

    /** Runs a request of the transaction and gives the calls of the stand-in procedures it made, as logged. */
    private static String calls(String transaction) throws Exception {
        // Final so that the anonymous appender can add to it; it holds one message for each
        // logging event, in the order they were logged.
        final List<String> calls = new ArrayList<String>();
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                calls.add(event.getRenderedMessage());
            }

            public void close() {
            }

            public boolean requiresLayout() {
                return false;
            }
        };
        TorravioLogger.getLogger().addAppender(appender);
        try {
            // The message id is "P" plus the transaction, for example P6300, so each request has
            // its own id.
            assertEquals("0", code(run("subsystem='03' transaction='" + transaction + "' messageid='P" + transaction + "'")));
        } finally {
            // Removing the appender in finally means a failed request still detaches it, and later
            // tests' logging never reaches this list.
            TorravioLogger.getLogger().removeAppender(appender);
        }
        // With a single call the result is just that message; with no calls it is an empty string,
        // so any test would fail on it.
        return String.join("; ", calls);
    }

    @Test
    public void aCheckPaymentIsClosed() throws Exception {
        assertEquals("tc_pagoscheque.CierraPagoChk[1, 1, 2, 2, 2]", calls("6300"));
    }

    @Test
    public void aCheckIsInserted() throws Exception {
        // The expected text uses java.sql.Date's toString of new Date(0), which renders in the
        // default time zone, as the logged call does.
        assertEquals("tc_pagoscheque.InsertaCheque[1, 2310000024, 2, 1, 2, 1, " + new Date(0) + ", 1, 2, 2, 2, 1, 2]",
            calls("6301"));
    }

    @Test
    public void aCheckPaymentIsProcessed() throws Exception {
        assertEquals("tc_pagoscheque.ProcesaPagoChk[1, 2, 3, 1, 1, 1, 1, 1, " + new Date(0)
            + ", 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1]", calls("6302"));
    }

    @Test
    public void aPaymentIsProcessed() throws Exception {
        assertEquals("TC_UTILCAJA.PROCESAPAGO[1, 2310000024, 4349472310000024, " + new Date(0) + ", 840, 900, 1, T]",
            calls("6303"));
    }
}
