/*
 * Stand-in for the core's TbranchofficeKey: the key of TOFICINASSUCURSAL.
 */
package com.torravio.hb.persistence.loc;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TbranchofficeKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer csucursal;

    private Integer coficina;

    protected TbranchofficeKey() {
    }
}
