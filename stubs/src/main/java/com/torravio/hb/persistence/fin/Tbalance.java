/*
 * Stand-in for the core's Tbalance: the entity of TSALDOS, the balance of an account in one
 * category over a span of accounting dates.
 */
package com.torravio.hb.persistence.fin;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSALDOS")
public class Tbalance {

    @EmbeddedId
    private TbalanceKey pk;

    @Column(name = "CATEGORIA", insertable = false, updatable = false)
    private String categoria;

    private Integer cpersona_compania;

    private String ctiposaldocategoria;

    private Integer csucursal;

    private Integer coficina;

    private String cusuario;

    private String cmoneda_cuenta;

    private BigDecimal saldomonedacuenta;

    private Date fcontabledesde;

    private Date fcontablehasta;

    public TbalanceKey getPk() {
        return pk;
    }

    public String getCategoria() {
        return categoria;
    }

    public String getCtiposaldocategoria() {
        return ctiposaldocategoria;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public String getCmoneda_cuenta() {
        return cmoneda_cuenta;
    }

    public BigDecimal getSaldomonedacuenta() {
        return saldomonedacuenta;
    }
}
