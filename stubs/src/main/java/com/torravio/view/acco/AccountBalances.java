/*
 * Stand-in for the core's AccountBalances: the balances of an account on an accounting date, read
 * from the current rows of TSALDOS whose span of accounting dates holds the date.
 */
package com.torravio.view.acco;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.fin.Tbalance;

import java.math.BigDecimal;
import java.sql.Date;
import java.util.List;

public class AccountBalances {

    private static final String HQL_BALANCES = "from com.torravio.hb.persistence.fin.Tbalance b "
        + "where b.pk.ccuenta = :account and b.cpersona_compania = :company and b.pk.fhasta = :expiry "
        + "and b.fcontabledesde <= :date and b.fcontablehasta >= :date";

    private final Tbalances tbalances;

    @SuppressWarnings("unchecked")
    public AccountBalances(Taccount account, Date date) {
        UtilHB balances = new UtilHB(HQL_BALANCES);
        balances.setString("account", account.getPk().getCcuenta());
        balances.setInteger("company", account.getPk().getCpersona_compania());
        balances.setTimestamp("expiry", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        balances.setDate("date", date);
        tbalances = new Tbalances(balances.getList());
    }

    public Tbalances getTbalances() {
        return tbalances;
    }

    /** The sum of the balances (category type SAL) of the account. */
    public BigDecimal getAvailable() {
        BigDecimal available = BigDecimal.ZERO;
        for (Tbalance balance : tbalances.getBalances()) {
            if ("SAL".equals(balance.getCtiposaldocategoria())) {
                available = available.add(balance.getSaldomonedacuenta());
            }
        }
        return available;
    }

    /** The sum of the balances of a category, or null when the account has none. */
    public BigDecimal getSpecificbalance(String category) {
        BigDecimal specific = null;
        for (Tbalance balance : tbalances.getBalances()) {
            if (category.equals(balance.getCategoria())) {
                specific = (specific == null ? BigDecimal.ZERO : specific).add(balance.getSaldomonedacuenta());
            }
        }
        return specific;
    }

    /** The rows of balance of an account. */
    public static class Tbalances {

        private final List<Tbalance> balances;

        Tbalances(List<Tbalance> balances) {
            this.balances = balances;
        }

        List<Tbalance> getBalances() {
            return balances;
        }

        /**
         * The balance of a category at a branch and office in a currency, or null. The stand-in's
         * balances have no subaccounts: all are subaccount 0 of their account.
         */
        public Tbalance getBalanceByCategory(String category, int subaccount, int sequence, Integer branch,
                                             Integer office, String currency) {
            for (Tbalance balance : balances) {
                if (category.equals(balance.getCategoria()) && branch.equals(balance.getCsucursal())
                    && office.equals(balance.getCoficina()) && currency.equals(balance.getCmoneda_cuenta())) {
                    return balance;
                }
            }
            return null;
        }
    }

    /**
     * The accountant balance: the sum of the balances (category type SAL) of the account. The
     * stand-in's balances hold no funds that are not yet available, so it is the available one.
     */
    public BigDecimal getAccountant() {
        return getAvailable();
    }
}
