/*
 * Stand-in for the core's TitemtransactionKey: the key of TTRANSACCIONRUBROS.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TitemtransactionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cidioma;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private Integer rubro;

    private Timestamp fhasta;

    protected TitemtransactionKey() {
    }

    public TitemtransactionKey(String cidioma, String csubsistema, String ctransaccion, String versiontransaccion, Integer rubro, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.csubsistema = csubsistema;
        this.ctransaccion = ctransaccion;
        this.versiontransaccion = versiontransaccion;
        this.rubro = rubro;
        this.fhasta = fhasta;
    }
}
