/*
 * Stand-in for the core's TviewproductKey: the key of TPRODUCTOCAPTACIONESVISTA.
 */
package com.torravio.hb.persistence.prod.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TviewproductKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String csubsistema;

    private String cgrupoproducto;

    private String cproducto;

    private Timestamp fhasta;

    protected TviewproductKey() {
    }

    public TviewproductKey(Integer cpersona_compania, String csubsistema, String cgrupoproducto, String cproducto, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.csubsistema = csubsistema;
        this.cgrupoproducto = cgrupoproducto;
        this.cproducto = cproducto;
        this.fhasta = fhasta;
    }
}
