/*
 * Stand-in for the core's TransactionKey: the key of TSUBSISTEMATRANSACCIONES.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TransactionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cidioma;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private Timestamp fhasta;

    protected TransactionKey() {
    }

    public TransactionKey(String cidioma, String csubsistema, String ctransaccion, String versiontransaccion, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.csubsistema = csubsistema;
        this.ctransaccion = ctransaccion;
        this.versiontransaccion = versiontransaccion;
        this.fhasta = fhasta;
    }
}
