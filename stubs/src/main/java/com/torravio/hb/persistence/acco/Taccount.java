/*
 * Stand-in for the core's Taccount: the entity of TCUENTA.
 */
package com.torravio.hb.persistence.acco;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTA")
public class Taccount {

    @EmbeddedId
    private TaccountKey pk;

    private String cestatuscuenta;

    public TaccountKey getPk() {
        return pk;
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        this.cestatuscuenta = cestatuscuenta;
    }
}
