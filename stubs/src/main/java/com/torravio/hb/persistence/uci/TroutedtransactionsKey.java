/*
 * Stand-in for the core's TroutedtransactionsKey: the key of TUCITRANSACCIONESRUTEADAS.
 */
package com.torravio.hb.persistence.uci;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TroutedtransactionsKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idtransaccion;

    private String ccanal;

    private Timestamp ftransaccion;

    protected TroutedtransactionsKey() {
    }
}
