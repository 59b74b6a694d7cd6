/*
 * Stand-in for the core's AccountStatusTypes: the status codes of an account (TCUENTA.CESTATUSCUENTA).
 */
package com.torravio.view.acco;

public enum AccountStatusTypes {
    ACTIVE("ACT"),
    CLOSED("CER"),
    CLOSEDJEP("CEJ");

    private final String status;

    AccountStatusTypes(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
