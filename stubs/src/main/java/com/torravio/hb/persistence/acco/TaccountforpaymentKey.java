/*
 * Stand-in for the core's TaccountforpaymentKey: the key of TCUENTAPAGOS.
 */
package com.torravio.hb.persistence.acco;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TaccountforpaymentKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Integer cpersona_compania;

    private Timestamp fhasta;

    private Integer scuentapago;

    protected TaccountforpaymentKey() {
    }
}
