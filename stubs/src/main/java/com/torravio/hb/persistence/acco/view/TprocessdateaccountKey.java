/*
 * Stand-in for the core's TprocessdateaccountKey: the key of TCUENTAFECHASPROCESO.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TprocessdateaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Integer cpersona_compania;

    protected TprocessdateaccountKey() {
    }

    public TprocessdateaccountKey(String ccuenta, Integer cpersona_compania) {
        this.ccuenta = ccuenta;
        this.cpersona_compania = cpersona_compania;
    }
}
