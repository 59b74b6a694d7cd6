/*
 * Stand-in for the core's TlocalcheckaccountKey: the key of TCUENTACHEQUESLOCALES.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TlocalcheckaccountKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer rutatransito;

    private String cuentagirada;

    private Integer numerocheque;

    private String particion;

    private Timestamp freal;

    protected TlocalcheckaccountKey() {
    }

    public Integer getRutatransito() {
        return rutatransito;
    }

    public String getCuentagirada() {
        return cuentagirada;
    }

    public Integer getNumerocheque() {
        return numerocheque;
    }

    public String getParticion() {
        return particion;
    }

    public void setParticion(String particion) {
        this.particion = particion;
    }

    public void setFreal(Timestamp freal) {
        this.freal = freal;
    }
}
