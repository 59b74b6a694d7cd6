/*
 * Stand-in for the core's ViewHelper: what the core's product views say of an account.
 */
package com.torravio.view.common;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.hb.UtilHB;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;
import com.torravio.hb.persistence.acco.view.TnotebookaccountKey;
import com.torravio.hb.persistence.gene.Ttrafficroute;
import com.torravio.hb.persistence.gene.TtrafficrouteKey;
import com.torravio.hb.persistence.gene.Ttrafficroutezone;
import com.torravio.hb.persistence.gene.TtrafficroutezoneKey;

import java.math.BigDecimal;

import org.hibernate.SQLQuery;

public final class ViewHelper {

    private static final ViewHelper INSTANCE = new ViewHelper();

    private static final String HQL_PLAN_TERMS = "select count(*) from "
        + "com.torravio.hb.persistence.prod.Tproducttermsdefinition t where t.pk.cpersona_compania = :company "
        + "and t.pk.csubsistema = :subsystem and t.pk.cgrupoproducto = :productgroup and t.pk.cproducto = :product "
        + "and t.pk.fhasta = :expiry";

    private static final String SQL_MINIMUM_BALANCE = "select SALDOMINIMO from TPRODUCTOMONEDAS "
        + "where CPERSONA_COMPANIA = :company and CSUBSISTEMA = :subsystem and CGRUPOPRODUCTO = :productgroup "
        + "and CPRODUCTO = :product and CMONEDA = :currency and CTIPOBANCA = :bankingtype and FHASTA = :expiry";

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

    /** The minimum balance of a product in a currency (TPRODUCTOMONEDAS), or null when it has none. */
    public BigDecimal minimunBalance(String productgroup, String product, String currency, String bankingtype,
                                     String subsystem, Integer company) {
        SQLQuery minimum = Helper.createSQLQuery(SQL_MINIMUM_BALANCE);
        minimum.setInteger("company", company);
        minimum.setString("subsystem", subsystem);
        minimum.setString("productgroup", productgroup);
        minimum.setString("product", product);
        minimum.setString("currency", currency);
        minimum.setString("bankingtype", bankingtype);
        minimum.setTimestamp("expiry", ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP);
        return (BigDecimal) minimum.uniqueResult();
    }

    public Ttrafficroute getTtrafficroute(Integer route) {
        return (Ttrafficroute) Helper.getBean(Ttrafficroute.class,
            new TtrafficrouteKey(route, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }

    public Ttrafficroutezone getTtrafficroutezone(Integer zone) {
        return (Ttrafficroutezone) Helper.getBean(Ttrafficroutezone.class,
            new TtrafficroutezoneKey(zone, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP));
    }

    /** The current passbook of an account (TCUENTALIBRETAS), or null. */
    public Tnotebookaccount getTnotebookaccount(Integer company, String account) {
        return (Tnotebookaccount) Helper.getBean(Tnotebookaccount.class,
            new TnotebookaccountKey(account, ApplicationDates.DEFAULT_EXPIRY_TIMESTAMP, company));
    }
}
