/*
 * Stand-in for the core's Tnotebookaccount: the entity of TCUENTALIBRETAS, the passbook of an
 * account: its number, status, balance and the next line to print.
 */
package com.torravio.hb.persistence.acco.view;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTALIBRETAS")
public class Tnotebookaccount {

    @EmbeddedId
    private TnotebookaccountKey pk;

    private String numerolibreta;

    private Timestamp fdesde;

    private String cestatuslibreta;

    private BigDecimal saldolibreta;

    private BigDecimal saldolibretainicial;

    private Integer numerolinea;

    private Timestamp ftransaccion;

    private String ccuenta_asociada;

    protected Tnotebookaccount() {
    }

    public Tnotebookaccount(TnotebookaccountKey pk, String numerolibreta, Timestamp fdesde) {
        this.pk = pk;
        this.numerolibreta = numerolibreta;
        this.fdesde = fdesde;
    }

    public TnotebookaccountKey getPk() {
        return pk;
    }

    public void setNumerolibreta(String numerolibreta) {
        this.numerolibreta = numerolibreta;
    }

    public String getCestatuslibreta() {
        return cestatuslibreta;
    }

    public void setCestatuslibreta(String cestatuslibreta) {
        this.cestatuslibreta = cestatuslibreta;
    }

    public BigDecimal getSaldolibreta() {
        return saldolibreta;
    }

    public void setSaldolibreta(BigDecimal saldolibreta) {
        this.saldolibreta = saldolibreta;
    }

    public void setSaldolibretainicial(BigDecimal saldolibretainicial) {
        this.saldolibretainicial = saldolibretainicial;
    }

    public Integer getNumerolinea() {
        return numerolinea;
    }

    public void setNumerolinea(Integer numerolinea) {
        this.numerolinea = numerolinea;
    }

    public void setFtransaccion(Timestamp ftransaccion) {
        this.ftransaccion = ftransaccion;
    }
}
