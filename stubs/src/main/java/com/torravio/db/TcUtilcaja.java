/*
 * Stand-in for the database's package TC_UTILCAJA (cash utilities), whose procedure the cash
 * module calls; registered as an alias in standin.sql. It logs its call with its arguments, in
 * the order and types the caller binds them.
 */
package com.torravio.db;

import com.torravio.common.logger.TorravioLogger;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

public final class TcUtilcaja {

    private TcUtilcaja() {
    }

    /** TC_UTILCAJA.PROCESAPAGO, called by cash.PocesarPago. */
    public static void procesaPago(String p1, BigDecimal p2, String p3, Date p4, String p5, int p6, String p7, String p8) {
        TorravioLogger.getLogger().info("TC_UTILCAJA.PROCESAPAGO" + Arrays.asList(p1, p2, p3, p4, p5, p6, p7, p8));
    }
}
