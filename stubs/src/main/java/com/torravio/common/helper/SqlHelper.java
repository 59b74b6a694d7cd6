/*
 * Stand-in for the core's SqlHelper: reads data of the core's tables.
 */
package com.torravio.common.helper;

import com.torravio.fin.helper.FinancialHelper;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;

public final class SqlHelper {

    private static final SqlHelper INSTANCE = new SqlHelper();

    private SqlHelper() {
    }

    public static SqlHelper getInstance() {
        return INSTANCE;
    }

    /** The current row of TSUCURSALFECHACONTABLE of a company and branch. */
    public Taccountingdatebranch getAccountingdate(Integer company, Integer branch) {
        return FinancialHelper.getInstance().getAccountingdate(company, branch);
    }
}
