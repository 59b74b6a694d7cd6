/*
 * Stand-in for the core's TransactionData: the last posting made, the accounts a posting reads, and
 * the multiple cashier's record of a request.
 */
package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.fin.common.FinancialTransaction;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.cash.Tmultipletransactioncashier;

public class TransactionData {

    private FinancialTransaction financialTransaction;

    public FinancialTransaction getFinancialTransaction() {
        return financialTransaction;
    }

    public void setFinancialTransaction(FinancialTransaction financialTransaction) {
        this.financialTransaction = financialTransaction;
    }

    public Taccount getAccount(Integer company, String account) {
        return new AccountHelper().getAccount(company, account);
    }

    private static final String HQL_CASHIER = "from com.torravio.hb.persistence.cash.Tmultipletransactioncashier c "
        + "where c.pk.cusuario = :user and c.pk.cpersona = :person and c.pk.cpersona_compania = :company "
        + "and c.pk.fhasta = :expiry";

    /**
     * The current multiple cashier's record of the request's user and person of the transaction
     * (CPERSONAS) in its company, or null.
     */
    public Tmultipletransactioncashier getTmultipletransactioncashier(FinancialRequest request) {
        if (request.getTransactionperson() == null) {
            return null;
        }
        UtilHB cashier = new UtilHB(HQL_CASHIER);
        cashier.setString("user", request.getUser());
        cashier.setInteger("person", request.getTransactionperson());
        cashier.setInteger("company", request.getCompany());
        cashier.setTimestamp("expiry", ApplicationDates.getDefaultExpiryTimestamp());
        return (Tmultipletransactioncashier) cashier.getObject();
    }
}
