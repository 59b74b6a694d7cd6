/*
 * Stand-in for the core's TtrafficrouteKey: the key of TRUTASTRANSITO.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TtrafficrouteKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rutatransito;

    private Timestamp fhasta;

    protected TtrafficrouteKey() {
    }

    public TtrafficrouteKey(Integer rutatransito, Timestamp fhasta) {
        this.rutatransito = rutatransito;
        this.fhasta = fhasta;
    }
}
