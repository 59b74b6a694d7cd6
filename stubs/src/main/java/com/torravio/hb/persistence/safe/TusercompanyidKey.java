/*
 * Stand-in for the core's TusercompanyidKey: the key of TCOMPANIAUSUARIOS.
 */
package com.torravio.hb.persistence.safe;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TusercompanyidKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Timestamp fhasta;

    protected TusercompanyidKey() {
    }

    public TusercompanyidKey(Integer cpersona_compania, String cusuario, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.cusuario = cusuario;
        this.fhasta = fhasta;
    }
}
