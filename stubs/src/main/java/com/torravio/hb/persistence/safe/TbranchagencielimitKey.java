/*
 * Stand-in for the core's TbranchagencielimitKey: the key of TOFICINASSUCURSALLIMITE.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TbranchagencielimitKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private Integer csucursal;

    private Integer coficina;

    private String cmoneda;

    private Timestamp fhasta;

    protected TbranchagencielimitKey() {
    }
}
