/*
 * Stand-in for the core's Transaction: the definition of a transaction's items.
 */
package com.torravio.fin.helper;

import com.torravio.common.hb.UtilHB;

public class Transaction {

    private static final String HQL_ITEM = "from com.torravio.hb.persistence.trans.Titemdefinition i "
        + "where i.pk.csubsistema = :subsystem and i.pk.ctransaccion = :transaction "
        + "and i.pk.versiontransaccion = :version and i.categoria = :category and i.cgrupobalance = :balancegroup";

    private final String subsystem;

    private final String transaction;

    private final String version;

    public Transaction(String subsystem, String transaction, String version) {
        this.subsystem = subsystem;
        this.transaction = transaction;
        this.version = version;
    }

    /**
     * The transaction's item of a category and balance group, or null. The stand-in's item
     * definitions are the same whatever the account's status.
     */
    public Object getTitemdefinition(String category, String balancegroup, String accountStatus) {
        UtilHB item = new UtilHB(HQL_ITEM);
        item.setString("subsystem", subsystem);
        item.setString("transaction", transaction);
        item.setString("version", version);
        item.setString("category", category);
        item.setString("balancegroup", balancegroup);
        return item.getObject();
    }
}
