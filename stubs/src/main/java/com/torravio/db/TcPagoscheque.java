/*
 * Stand-in for the database's package tc_pagoscheque (check payments), whose procedures the
 * cash module calls; registered as aliases in standin.sql. Each logs its call with its
 * arguments, in the order and types the callers bind them.
 */
package com.torravio.db;

import com.torravio.common.logger.TorravioLogger;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.Arrays;

public final class TcPagoscheque {

    private TcPagoscheque() {
    }

    /** tc_pagoscheque.CierraPagoChk, called by cash.CierraPagoChk. */
    public static void cierraPagoChk(String p1, String p2, int p3, int p4, int p5) {
        TorravioLogger.getLogger().info("tc_pagoscheque.CierraPagoChk" + Arrays.asList(p1, p2, p3, p4, p5));
    }

    /** tc_pagoscheque.InsertaCheque, called by cash.InsertaCheque. */
    public static void insertaCheque(String p1, BigDecimal p2, int p3, String p4, int p5, String p6, Date p7, String p8,
            int p9, int p10, int p11, String p12, int p13) {
        TorravioLogger.getLogger().info("tc_pagoscheque.InsertaCheque"
            + Arrays.asList(p1, p2, p3, p4, p5, p6, p7, p8, p9, p10, p11, p12, p13));
    }

    /** tc_pagoscheque.ProcesaPagoChk, called by cash.ProcesaPagoChk. */
    public static void procesaPagoChk(String p1, int p2, int p3, String p4, int p5, String p6, String p7, String p8,
            Date p9, String p10, int p11, int p12, int p13, String p14, int p15, int p16, String p17, String p18,
            String p19, String p20) {
        TorravioLogger.getLogger().info("tc_pagoscheque.ProcesaPagoChk" + Arrays.asList(p1, p2, p3, p4, p5, p6, p7, p8,
            p9, p10, p11, p12, p13, p14, p15, p16, p17, p18, p19, p20));
    }
}
