/*
 * Stand-in for the core's Tsubsystemtransactionevent: the entity of TSUBSISTEMATRANSACCIONEVENTOS.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUBSISTEMATRANSACCIONEVENTOS")
public class Tsubsystemtransactionevent {

    @EmbeddedId
    private TsubsystemtransactioneventKey pk;

    private String csubsistema_transaccion;

    private String ctransaccion;

    private String versiontransaccion;

    private Integer rubro;

    public String getCsubsistema_transaccion() {
        return csubsistema_transaccion;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public Integer getRubro() {
        return rubro;
    }
}
