/*
 * Stand-in for the core's TtransferencecashierKey: the key of TCAJATRANSFERENCIAS.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TtransferencecashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private Timestamp fhasta;

    private String cusuario;

    private Integer csucursal;

    private Integer coficina;

    private String cmoneda;

    private Timestamp ftransferencia;

    protected TtransferencecashierKey() {
    }

    public TtransferencecashierKey(Integer cpersona_compania, Timestamp fhasta, String cusuario, Integer csucursal, Integer coficina, String cmoneda, Timestamp ftransferencia) {
        this.cpersona_compania = cpersona_compania;
        this.fhasta = fhasta;
        this.cusuario = cusuario;
        this.csucursal = csucursal;
        this.coficina = coficina;
        this.cmoneda = cmoneda;
        this.ftransferencia = ftransferencia;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public Timestamp getFhasta() {
        return fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }

    public String getCusuario() {
        return cusuario;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public Timestamp getFtransferencia() {
        return ftransferencia;
    }
}
