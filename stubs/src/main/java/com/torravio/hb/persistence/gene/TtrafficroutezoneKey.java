/*
 * Stand-in for the core's TtrafficroutezoneKey: the key of TZONASRUTATRANSITO.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TtrafficroutezoneKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer zonarutatransito;

    private Timestamp fhasta;

    protected TtrafficroutezoneKey() {
    }

    public TtrafficroutezoneKey(Integer zonarutatransito, Timestamp fhasta) {
        this.zonarutatransito = zonarutatransito;
        this.fhasta = fhasta;
    }

    public Integer getZonarutatransito() {
        return zonarutatransito;
    }
}
