/*
 * Stand-in for the core's TmultipletransactionimpressionKey: the key of TIMPRESIONTRANSACCIONMULTIPLE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TmultipletransactionimpressionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Integer cpersona;

    private String numeromensaje;

    private Integer numerolinea;

    protected TmultipletransactionimpressionKey() {
    }

    public TmultipletransactionimpressionKey(Integer cpersona_compania, String cusuario, Integer cpersona, String numeromensaje, Integer numerolinea) {
        this.cpersona_compania = cpersona_compania;
        this.cusuario = cusuario;
        this.cpersona = cpersona;
        this.numeromensaje = numeromensaje;
        this.numerolinea = numerolinea;
    }
}
