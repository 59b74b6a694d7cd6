/*
 * Stand-in for the core's TproducttermsdefinitionKey: the key of TPRODUCTODEFINICIONPLAZOS.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TproducttermsdefinitionKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String csubsistema;

    private String cgrupoproducto;

    private String cproducto;

    private Integer secuencia;

    private Timestamp fhasta;

    protected TproducttermsdefinitionKey() {
    }

    public TproducttermsdefinitionKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto, Integer secuencia, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.csubsistema = csubsistema;
        this.cgrupoproducto = cgrupoproducto;
        this.cproducto = cproducto;
        this.secuencia = secuencia;
        this.fhasta = fhasta;
    }
}
