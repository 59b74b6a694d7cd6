/*
 * Stand-in for the core's TnopostertransactionaccountKey: the key of TCUENTATRANSACCIONESNOPOSTEADA.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TnopostertransactionaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Integer cpersona_compania;

    private Timestamp ftransaccion;

    private String posteo;

    private Timestamp fhasta;

    protected TnopostertransactionaccountKey() {
    }

    public Timestamp getFtransaccion() {
        return ftransaccion;
    }

    public void setPosteo(String posteo) {
        this.posteo = posteo;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }
}
