/*
 * Stand-in for the core's Tmovement: the entity of TMOVIMIENTOS.
 */
package com.torravio.hb.persistence.fin;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TMOVIMIENTOS")
public class Tmovement {

    @EmbeddedId
    private TmovementKey pk;

    private String cusuario;

    private Integer cpersona_compania;

    private Date fcontable;

    private String cmoneda_cuenta;

    private String ctiposaldocategoria;

    private String debitocredito;

    private String categoria;

    private String numeromensaje_reverso;

    private Integer reverso;

    private BigDecimal valormonedacuenta;

    public TmovementKey getPk() {
        return pk;
    }

    private String ccuenta;

    private Date fproceso;

    public String getCcuenta() {
        return ccuenta;
    }

    public BigDecimal getValormonedacuenta() {
        return valormonedacuenta;
    }
}
