/*
 * Stand-in for the core's AccountHelper: reads the current row of an account.
 */
package com.torravio.fin.helper;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;

public class AccountHelper {

    public Taccount getAccount(Integer company, String account) {
        return (Taccount) Helper.getBean(Taccount.class,
            new TaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company));
    }
}
