/*
 * Stand-in for the core's TmovementKey: the key of TMOVIMIENTOS.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TmovementKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String numeromensaje;

    private Integer stransaccion;

    protected TmovementKey() {
    }

    public TmovementKey(String numeromensaje, Integer stransaccion) {
        this.numeromensaje = numeromensaje;
        this.stransaccion = stransaccion;
    }

    public String getNumeromensaje() {
        return numeromensaje;
    }
}
