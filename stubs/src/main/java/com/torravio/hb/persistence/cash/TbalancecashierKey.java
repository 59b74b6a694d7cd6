/*
 * Stand-in for the core's TbalancecashierKey: the key of TCAJACUADRE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TbalancecashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Date fcuadre;

    private String cmoneda;

    private Integer csucursal;

    private Integer coficina;

    private Timestamp fhasta;

    protected TbalancecashierKey() {
    }

    public TbalancecashierKey(Integer cpersona_compania, String cusuario, Date fcuadre, String cmoneda, Integer csucursal, Integer coficina, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.cusuario = cusuario;
        this.fcuadre = fcuadre;
        this.cmoneda = cmoneda;
        this.csucursal = csucursal;
        this.coficina = coficina;
        this.fhasta = fhasta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public String getCusuario() {
        return cusuario;
    }

    public Date getFcuadre() {
        return fcuadre;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }
}
