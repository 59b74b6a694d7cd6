/*
 * Stand-in for the core's TdenominationcurrencyKey: the key of TMONEDADENOMINACIONES.
 */
package com.torravio.hb.persistence.gene;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TdenominationcurrencyKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cmoneda;

    private String ctipodenominacion;

    private BigDecimal valordenominacion;

    private Timestamp fhasta;

    protected TdenominationcurrencyKey() {
    }
}
