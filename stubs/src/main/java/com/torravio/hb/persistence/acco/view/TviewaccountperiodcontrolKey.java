/*
 * Stand-in for the core's TviewaccountperiodcontrolKey: the key of TCUENTASVISTACONTROLCORTE.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TviewaccountperiodcontrolKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private String ccuenta;

    private Integer cpersona_compania;

    protected TviewaccountperiodcontrolKey() {
    }
}
