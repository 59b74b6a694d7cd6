/*
 * Stand-in for the core's Taccountforpayment: the entity of TCUENTAPAGOS.
 */
package com.torravio.hb.persistence.acco;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAPAGOS")
public class Taccountforpayment {

    @EmbeddedId
    private TaccountforpaymentKey pk;

    private String cformapago;

    private BigDecimal monto;

    public String getCformapago() {
        return cformapago;
    }

    public BigDecimal getMonto() {
        return monto;
    }
}
