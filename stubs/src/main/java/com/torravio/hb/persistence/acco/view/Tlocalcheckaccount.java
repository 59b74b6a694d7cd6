/*
 * Stand-in for the core's Tlocalcheckaccount: the entity of TCUENTACHEQUESLOCALES.
 */
package com.torravio.hb.persistence.acco.view;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACHEQUESLOCALES")
public class Tlocalcheckaccount {

    @EmbeddedId
    private TlocalcheckaccountKey pk;

    private String ccuenta;

    private Integer cpersona_compania;

    private Integer csucursal;

    private Integer coficina;

    private BigDecimal valorcheque;

    private Date fcarga;

    private Date fcontabledeposito;

    private Date faliberar;

    private String confirmado;

    private String devuelto;

    private String numeromensaje;

    public TlocalcheckaccountKey getPk() {
        return pk;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public Integer getCpersona_compania() {
        return cpersona_compania;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public BigDecimal getValorcheque() {
        return valorcheque;
    }

    public Date getFcarga() {
        return fcarga;
    }

    public void setFcarga(Date fcarga) {
        this.fcarga = fcarga;
    }

    public Date getFcontabledeposito() {
        return fcontabledeposito;
    }

    public void setFcontabledeposito(Date fcontabledeposito) {
        this.fcontabledeposito = fcontabledeposito;
    }

    public Date getFaliberar() {
        return faliberar;
    }

    public void setFaliberar(Date faliberar) {
        this.faliberar = faliberar;
    }

    public void setConfirmado(String confirmado) {
        this.confirmado = confirmado;
    }

    public void setDevuelto(String devuelto) {
        this.devuelto = devuelto;
    }

    public String getNumeromensaje() {
        return numeromensaje;
    }

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }
}
