/*
 * Stand-in for the core's TdetailtransferencecashierKey: the key of TCAJATRANSFERENCIASDETALLE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TdetailtransferencecashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private String cmoneda;

    private Timestamp ftransferencia;

    private Integer csucursal;

    private Integer coficina;

    private String ctipodenominacion;

    private BigDecimal valordenominacion;

    private Timestamp fhasta;

    protected TdetailtransferencecashierKey() {
    }

    public TdetailtransferencecashierKey(Integer cpersona_compania, String cusuario, String cmoneda, Timestamp ftransferencia, Integer csucursal, Integer coficina, String ctipodenominacion, BigDecimal valordenominacion, Timestamp fhasta) {
        this.cpersona_compania = cpersona_compania;
        this.cusuario = cusuario;
        this.cmoneda = cmoneda;
        this.ftransferencia = ftransferencia;
        this.csucursal = csucursal;
        this.coficina = coficina;
        this.ctipodenominacion = ctipodenominacion;
        this.valordenominacion = valordenominacion;
        this.fhasta = fhasta;
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }
}
