/*
 * Stand-in for the core's TsubsystemtransactioneventKey: the key of TSUBSISTEMATRANSACCIONEVENTOS.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TsubsystemtransactioneventKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cevento;

    private String csubsistema;

    private Integer cpersona_compania;

    private Timestamp fhasta;

    protected TsubsystemtransactioneventKey() {
    }

    public TsubsystemtransactioneventKey(String cevento, String csubsistema, Integer cpersona_compania, Timestamp fhasta) {
        this.cevento = cevento;
        this.csubsistema = csubsistema;
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
    }
}
