/*
 * Stand-in for the core's TproductKey: the key of TPRODUCTO.
 */
package com.torravio.hb.persistence.prod;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TproductKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String csubsistema;

    private String cgrupoproducto;

    private String cproducto;

    private String cidioma;

    private Timestamp fhasta;

    protected TproductKey() {
    }

    public TproductKey(String cidioma, Integer cpersona_compania, String csubsistema, String cgrupoproducto,
                       String cproducto, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.cpersona_compania = cpersona_compania;
        this.csubsistema = csubsistema;
        this.cgrupoproducto = cgrupoproducto;
        this.cproducto = cproducto;
        this.fhasta = fhasta;
    }
}
