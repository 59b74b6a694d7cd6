/*
 * Stand-in for the core's TransactionData: the last posting made, and the accounts a posting reads.
 */
package com.torravio.fin.helper;

import com.torravio.fin.common.FinancialTransaction;
import com.torravio.hb.persistence.acco.Taccount;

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
}
