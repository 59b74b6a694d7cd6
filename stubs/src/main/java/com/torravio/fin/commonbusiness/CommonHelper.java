/*
 * Stand-in for the core's CommonHelper: the company's system parameters.
 */
package com.torravio.fin.commonbusiness;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;

public class CommonHelper {

    /** The text of a company's parameter (TCOMPANIAPARAMETROSSISTEMA), or null when it has none. */
    public Object getSystemParameterCompany(Integer company, String name) {
        Tsystemparametercompany parameter = (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class,
            new TsystemparametercompanyKey(company, name, ApplicationDates.getDefaultExpiryTimestamp()));
        return parameter == null ? null : parameter.getValortexto();
    }
}
