/*
 * Stand-in for the core's BalanceHelper: the provision of a balance.
 */
package com.torravio.balance.helper;

import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;

public final class BalanceHelper {

    private BalanceHelper() {
    }

    /**
     * The provision accrued in a provision balance. The stand-in keeps no daily provisions: it is
     * the balance's amount, whatever the date.
     */
    public static BigDecimal getProvisionBalance(Tbalance balance, Date date, boolean daily) {
        return balance.getSaldomonedacuenta();
    }
}
