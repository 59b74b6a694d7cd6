/*
 * Stand-in for the core's TcashitemtransactionKey: the key of TTRANSACCIONRUBROSCAJA.
 */
package com.torravio.hb.persistence.trans;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TcashitemtransactionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private Integer rubro;

    protected TcashitemtransactionKey() {
    }

    public TcashitemtransactionKey(String csubsistema, String ctransaccion, String versiontransaccion, Integer rubro) {
        this.csubsistema = csubsistema;
        this.ctransaccion = ctransaccion;
        this.versiontransaccion = versiontransaccion;
        this.rubro = rubro;
    }
}
