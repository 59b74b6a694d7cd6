/*
 * Stand-in for the core's TmultipletransactioncashierKey: the key of TCAJATRANSACCIONMULTIPLE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TmultipletransactioncashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Integer cpersona;

    private String cmoneda;

    private Timestamp fhasta;

    protected TmultipletransactioncashierKey() {
    }
}
