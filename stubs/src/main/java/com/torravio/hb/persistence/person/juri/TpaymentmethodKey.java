/*
 * Stand-in for the core's TpaymentmethodKey: the key of TFORMASPAGO.
 */
package com.torravio.hb.persistence.person.juri;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TpaymentmethodKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cidioma;

    private String cformapago;

    private Timestamp fhasta;

    protected TpaymentmethodKey() {
    }

    public TpaymentmethodKey(String cidioma, String cformapago, Timestamp fhasta) {
        this.cidioma = cidioma;
        this.cformapago = cformapago;
        this.fhasta = fhasta;
    }
}
