/*
 * Stand-in for the core's TaccountingdatebranchKey: the key of TSUCURSALFECHACONTABLE.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TaccountingdatebranchKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private Integer csucursal;

    private Timestamp fhasta;

    protected TaccountingdatebranchKey() {
    }

    public TaccountingdatebranchKey(Integer cpersona_compania, Integer csucursal, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.csucursal = csucursal;
        this.fhasta = fhasta;
    }
}
