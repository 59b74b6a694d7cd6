/*
 * Stand-in for the core's ViewHelper: what the core's product views say of an account.
 */
package com.torravio.view.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.Taccount;

public final class ViewHelper {

    private static final ViewHelper INSTANCE = new ViewHelper();

    private static final String HQL_PLAN_TERMS = "select count(*) from "
        + "com.torravio.hb.persistence.prod.Tproducttermsdefinition t where t.pk.cpersona_compania = :company "
        + "and t.pk.csubsistema = :subsystem and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product "
        + "and t.pk.fhasta = :expiry";

    private ViewHelper() {
    }

    public static ViewHelper getInstance() {
        return INSTANCE;
    }

    /** A planned-savings account: its product has the terms of a plan (TPRODUCTODEFINICIONPLAZOS). */
    public boolean isPlanProduct(Taccount account) {
        UtilHB terms = new UtilHB(HQL_PLAN_TERMS);
        terms.setInteger("company", account.getPk().getCpersona_compania());
        terms.setString("subsystem", account.getCsubsistema());
        terms.setString("productgroup", account.getCgrupoproducto());
        terms.setString("product", account.getCproducto());
        terms.setTimestamp("expiry", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (Long) terms.getObject() > 0;
    }
}
