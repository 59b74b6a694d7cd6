/*
 * Stand-in for the core's CapitalizeAccount: the capitalization of an account's interest, a
 * process of the core's engine that the stand-in doesn't carry out: it logs what it is asked.
 */
package com.torravio.view.acco.capitalize;

import com.torravio.common.logger.TorravioLogger;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.hb.persistence.acco.Taccount;

public class CapitalizeAccount {

    private final String process;

    public CapitalizeAccount(String process) {
        this.process = process;
    }

    public void process(FinancialRequest request, Taccount account, String category) {
        TorravioLogger.getLogger().info(process + " " + account.getPk().getCcuenta() + " " + category + " "
            + request.getAccountingDate());
    }
}
