/*
 * Stand-in for the core's FinancialHelper: reads the financial data of the core's tables.
 */
package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.hb.persistence.loc.TaccountingdatebranchKey;

public final class FinancialHelper {

    private static final FinancialHelper INSTANCE = new FinancialHelper();

    private FinancialHelper() {
    }

    public static FinancialHelper getInstance() {
        return INSTANCE;
    }

    /** The current row of TSUCURSALFECHACONTABLE of a company and branch. */
    public Taccountingdatebranch getAccountingdate(Integer company, Integer branch) {
        return (Taccountingdatebranch) Helper.getBean(Taccountingdatebranch.class,
            new TaccountingdatebranchKey(company, branch, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }
}
