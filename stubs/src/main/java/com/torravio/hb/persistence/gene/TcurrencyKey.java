/*
 * Stand-in for the core's TcurrencyKey: the key of TMONEDAS.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TcurrencyKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cidioma;

    private String cmoneda;

    private Timestamp fhasta;

    protected TcurrencyKey() {
    }

    public TcurrencyKey(String cidioma, String cmoneda, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.cmoneda = cmoneda;
        this.fhasta = fhasta;
    }
}
