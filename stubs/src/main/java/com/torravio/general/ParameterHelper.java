/*
 * Stand-in for the core's ParameterHelper: the company's system parameters, the current rows of
 * TCOMPANIAPARAMETROSSISTEMA.
 */
package com.torravio.general;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.hb.persistence.gene.Tsystemparametercompany;
import com.torravio.hb.persistence.gene.TsystemparametercompanyKey;

public final class ParameterHelper {

    private static final ParameterHelper INSTANCE = new ParameterHelper();

    private ParameterHelper() {
    }

    public static ParameterHelper getInstance() {
        return INSTANCE;
    }

    /** The text of a company's parameter; an error when the company has no such parameter. */
    public String obtainParameterText(String name, Integer company) {
        Tsystemparametercompany parameter = (Tsystemparametercompany) Helper.getBean(Tsystemparametercompany.class,
            new TsystemparametercompanyKey(company, name, ApplicationDates.getDefaultExpiryTimestamp()));
        if (parameter == null) {
            throw new TorravioException("GEN001", "PARAMETRO {0} NO DEFINIDO PARA LA COMPANIA {1}", name, company);
        }
        return parameter.getValortexto();
    }
}
