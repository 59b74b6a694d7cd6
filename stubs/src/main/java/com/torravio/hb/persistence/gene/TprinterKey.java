/*
 * Stand-in for the core's TprinterKey: the key of TIMPRESORAS.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TprinterKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cimpresora;

    private Timestamp fhasta;

    protected TprinterKey() {
    }

    public TprinterKey(String cimpresora, Timestamp fhasta) {
        this.cimpresora = cimpresora;
        this.fhasta = fhasta;
    }
}
