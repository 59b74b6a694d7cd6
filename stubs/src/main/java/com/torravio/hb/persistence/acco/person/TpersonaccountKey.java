/*
 * Stand-in for the core's TpersonaccountKey: the key of TCUENTASPERSONA.
 */
package com.torravio.hb.persistence.acco.person;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TpersonaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Integer cpersona;

    private Integer cpersona_compania;

    private Timestamp fhasta;

    protected TpersonaccountKey() {
    }

    public String getCcuenta() {
        return ccuenta;
    }

    public Integer getCpersona() {
        return cpersona;
    }
}
