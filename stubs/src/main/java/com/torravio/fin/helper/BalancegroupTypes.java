/*
 * Stand-in for the core's BalancegroupTypes: the balance groups of the item definitions
 * (TTRANSACCIONRUBROSDEFINICION.CGRUPOBALANCE).
 */
package com.torravio.fin.helper;

public enum BalancegroupTypes {
    INCOME("ING");

    private final String code;

    BalancegroupTypes(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
