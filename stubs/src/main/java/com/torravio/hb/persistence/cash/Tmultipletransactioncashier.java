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

    public BigDecimal getSaldoefectivo() {
        return saldoefectivo;
    }

    public BigDecimal getSaldocheques() {
        return saldocheques;
    }
}
