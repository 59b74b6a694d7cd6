/*
 * Stand-in for the core's Ttransferencecashier: the entity of TCAJATRANSFERENCIAS.
 */
package com.torravio.hb.persistence.cash;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCAJATRANSFERENCIAS")
public class Ttransferencecashier {

    @EmbeddedId
    private TtransferencecashierKey pk;

    private String estatustransferencia;

    private String cusuario_beneficiario;

    private BigDecimal totalefectivo;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private Integer rubro;

    private Timestamp fdesde;

    private String numeromensaje;

    private Date fcontable;

    private String ccuenta_nostro;

    private Integer coficina_destino;

    private Integer csucursal_destino;

    public TtransferencecashierKey getPk() {
        return pk;
    }

    public void setPk(TtransferencecashierKey pk) {
        this.pk = pk;
    }

    public String getEstatustransferencia() {
        return estatustransferencia;
    }

    public void setEstatustransferencia(String estatustransferencia) {
        this.estatustransferencia = estatustransferencia;
    }

    public void setCusuario_beneficiario(String cusuario_beneficiario) {
        this.cusuario_beneficiario = cusuario_beneficiario;
    }

    public void setTotalefectivo(BigDecimal totalefectivo) {
        this.totalefectivo = totalefectivo;
    }

    public void setCsubsistema(String csubsistema) {
        this.csubsistema = csubsistema;
    }

    public void setCtransaccion(String ctransaccion) {
        this.ctransaccion = ctransaccion;
    }

    public void setVersiontransaccion(String versiontransaccion) {
        this.versiontransaccion = versiontransaccion;
    }

    public void setRubro(Integer rubro) {
        this.rubro = rubro;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public void setNumeromensaje(String numeromensaje) {
        this.numeromensaje = numeromensaje;
    }

    public void setFcontable(Date fcontable) {
        this.fcontable = fcontable;
    }

    public void setCcuenta_nostro(String ccuenta_nostro) {
        this.ccuenta_nostro = ccuenta_nostro;
    }

    public void setCoficina_destino(Integer coficina_destino) {
        this.coficina_destino = coficina_destino;
    }

    public void setCsucursal_destino(Integer csucursal_destino) {
        this.csucursal_destino = csucursal_destino;
    }

    public BigDecimal getTotalefectivo() {
        return totalefectivo;
    }

    public Integer getCoficina_destino() {
        return coficina_destino;
    }

    public Integer getCsucursal_destino() {
        return csucursal_destino;
    }
}
