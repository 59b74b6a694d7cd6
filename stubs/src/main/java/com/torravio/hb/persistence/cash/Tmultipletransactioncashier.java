/*
 * Stand-in for the core's Tmultipletransactioncashier: the entity of TCAJATRANSACCIONMULTIPLE.
 */
package com.torravio.hb.persistence.cash;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCAJATRANSACCIONMULTIPLE")
public class Tmultipletransactioncashier {

    @EmbeddedId
    private TmultipletransactioncashierKey pk;

    private BigDecimal saldoefectivo;

    private BigDecimal saldocheques;

    private BigDecimal totalcheques;

    private String referenciaimpresionsocio;

    private String referenciaimpresioncuenta;

    public BigDecimal getSaldoefectivo() {
        return saldoefectivo;
    }

    public BigDecimal getSaldocheques() {
        return saldocheques;
    }

    public Tmultipletransactioncashier() {
    }

    public Tmultipletransactioncashier(TmultipletransactioncashierKey pk, BigDecimal saldoefectivo,
                                       BigDecimal saldocheques, BigDecimal totalcheques,
                                       String referenciaimpresionsocio, String referenciaimpresioncuenta) {
        this.pk = pk;
        this.saldoefectivo = saldoefectivo;
        this.saldocheques = saldocheques;
        this.totalcheques = totalcheques;
        this.referenciaimpresionsocio = referenciaimpresionsocio;
        this.referenciaimpresioncuenta = referenciaimpresioncuenta;
    }

    public TmultipletransactioncashierKey getPk() {
        return pk;
    }

    public void setPk(TmultipletransactioncashierKey pk) {
        this.pk = pk;
    }

    public void setSaldoefectivo(BigDecimal saldoefectivo) {
        this.saldoefectivo = saldoefectivo;
    }

    public void setSaldocheques(BigDecimal saldocheques) {
        this.saldocheques = saldocheques;
    }

    public void setTotalcheques(BigDecimal totalcheques) {
        this.totalcheques = totalcheques;
    }

    public String getReferenciaimpresionsocio() {
        return referenciaimpresionsocio;
    }

    public void setReferenciaimpresionsocio(String referenciaimpresionsocio) {
        this.referenciaimpresionsocio = referenciaimpresionsocio;
    }

    public String getReferenciaimpresioncuenta() {
        return referenciaimpresioncuenta;
    }

    public void setReferenciaimpresioncuenta(String referenciaimpresioncuenta) {
        this.referenciaimpresioncuenta = referenciaimpresioncuenta;
    }
}
