/*
 * Stand-in for the core's TbranchKey: the key of TSUCURSALES.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TbranchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer csucursal;

    private Timestamp fhasta;

    protected TbranchKey() {
    }
}
