/*
 * Stand-in for the core's Tdetailtransferencecashier: the entity of TCAJATRANSFERENCIASDETALLE.
 */
package com.torravio.hb.persistence.cash;

import java.math.BigDecimal;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCAJATRANSFERENCIASDETALLE")
public class Tdetailtransferencecashier {

    @EmbeddedId
    private TdetailtransferencecashierKey pk;

    private Timestamp fdesde;

    private BigDecimal montodenominacion;

    private Integer numerodenominacion;

    public TdetailtransferencecashierKey getPk() {
        return pk;
    }

    public void setPk(TdetailtransferencecashierKey pk) {
        this.pk = pk;
    }

    public void setFdesde(Timestamp fdesde) {
        this.fdesde = fdesde;
    }

    public void setMontodenominacion(BigDecimal montodenominacion) {
        this.montodenominacion = montodenominacion;
    }

    public void setNumerodenominacion(Integer numerodenominacion) {
        this.numerodenominacion = numerodenominacion;
    }
}
