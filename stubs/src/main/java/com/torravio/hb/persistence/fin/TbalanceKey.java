/*
 * Stand-in for the core's TbalanceKey: the key of TSALDOS.
 */
package com.torravio.hb.persistence.fin;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TbalanceKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private String categoria;

    private Timestamp fhasta;

    protected TbalanceKey() {
    }
}
