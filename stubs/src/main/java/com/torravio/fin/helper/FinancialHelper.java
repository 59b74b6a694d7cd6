/*
 * Stand-in for the core's FinancialHelper: reads the financial data of the core's tables.
 */
package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.helper.Dates;
import com.torravio.hb.persistence.loc.Taccountingdatebranch;
import com.torravio.hb.persistence.loc.TaccountingdatebranchKey;
import com.torravio.hb.persistence.safe.Tusercompanyid;
import com.torravio.hb.persistence.safe.TusercompanyidKey;
import com.torravio.hb.persistence.trans.Tsubsystemtransactionevent;
import com.torravio.hb.persistence.trans.TsubsystemtransactioneventKey;

import java.sql.Date;
import java.util.Calendar;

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

    /** The current row of a user of a company (TCOMPANIAUSUARIOS), or null. */
    public Tusercompanyid getTusercompanyid(Integer company, String user) {
        return (Tusercompanyid) Helper.getBean(Tusercompanyid.class,
            new TusercompanyidKey(company, user, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }

    /** The transaction and item that a subsystem's event posts with (TSUBSISTEMATRANSACCIONEVENTOS). */
    public Tsubsystemtransactionevent getTsubsystemtransactionevent(String subsystem, String event, Integer company) {
        return (Tsubsystemtransactionevent) Helper.getBean(Tsubsystemtransactionevent.class,
            new TsubsystemtransactioneventKey(event, subsystem, company, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }

    /** The date a held cheque is released: its load date and the retention days of its zone. */
    public Date getHoldCheckDate(Integer branch, Integer company, Date loaded, Integer days) {
        Dates release = new Dates(loaded);
        release.addField(Calendar.DAY_OF_YEAR, days);
        return release.getDate();
    }
}
