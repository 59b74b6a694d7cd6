/*
 * Stand-in for the core's TremitcheckaccountKey: the key of TCUENTACHEQUESREMESAS.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TremitcheckaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rutatransito;

    private String cuentagirada;

    private Integer numerocheque;

    private String particion;

    private Timestamp freal;

    public TremitcheckaccountKey() {
    }

    public void setRutatransito(Integer rutatransito) {
        this.rutatransito = rutatransito;
    }

    public void setCuentagirada(String cuentagirada) {
        this.cuentagirada = cuentagirada;
    }

    public void setNumerocheque(Integer numerocheque) {
        this.numerocheque = numerocheque;
    }

    public void setParticion(String particion) {
        this.particion = particion;
    }

    public void setFreal(Timestamp freal) {
        this.freal = freal;
    }
}
