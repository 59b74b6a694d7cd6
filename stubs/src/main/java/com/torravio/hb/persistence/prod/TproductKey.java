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
}
