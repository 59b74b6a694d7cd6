/*
 * Stand-in for the core's TmultipletransactioncashierKey: the key of TCAJATRANSACCIONMULTIPLE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TmultipletransactioncashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Integer cpersona;

    private String cmoneda;

    private Timestamp fhasta;

    public TmultipletransactioncashierKey() {
    }

    public TmultipletransactioncashierKey(String cusuario, Integer cpersona, String cmoneda, Integer cpersona_compania,
                                          Timestamp fhasta) {
        this.cusuario = cusuario;
        this.cpersona = cpersona;
        this.cmoneda = cmoneda;
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
    }

    public void setCusuario(String cusuario) {
        this.cusuario = cusuario;
    }

    public void setCpersona(Integer cpersona) {
        this.cpersona = cpersona;
    }
}
