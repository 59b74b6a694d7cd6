/*
 * Stand-in for the core's BalanceTypes: the balance categories of the accounts' interest.
 */
package com.torravio.view.acco;

public enum BalanceTypes {
    PASIVE_INTEREST_ACCUMULATION("INTPAS"),
    PASIVE_PREVIOUS_INTEREST_ACCUMULATION("INTANT");

    private final String category;

    BalanceTypes(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
