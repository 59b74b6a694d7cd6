/*
 * Stand-in for the core's TofficeKey: the key of TOFICINAS.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TofficeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer coficina;

    private Timestamp fhasta;

    protected TofficeKey() {
    }
}
