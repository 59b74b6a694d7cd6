/*
 * Stand-in for the core's Tremitcheckaccount: the entity of TCUENTACHEQUESREMESAS.
 */
package com.torravio.hb.persistence.acco.view;

import java.math.BigDecimal;
import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTACHEQUESREMESAS")
public class Tremitcheckaccount {

    @EmbeddedId
    private TremitcheckaccountKey pk;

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

    public TremitcheckaccountKey getPk() {
        return pk;
    }

    public void setPk(TremitcheckaccountKey pk) {
        this.pk = pk;
    }

    public void setCcuenta(String ccuenta) {
        this.ccuenta = ccuenta;
    }

    public void setCpersona_compania(Integer cpersona_compania) {
        this.cpersona_compania = cpersona_compania;
    }

    public void setCsucursal(Integer csucursal) {
        this.csucursal = csucursal;
    }

    public void setCoficina(Integer coficina) {
        this.coficina = coficina;
    }

    public void setValorcheque(BigDecimal valorcheque) {
        this.valorcheque = valorcheque;
    }

    public void setFcarga(Date fcarga) {
        this.fcarga = fcarga;
    }

    public void setFcontabledeposito(Date fcontabledeposito) {
        this.fcontabledeposito = fcontabledeposito;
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

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }
}
