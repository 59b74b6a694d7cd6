/*
 * Stand-in for the core's Tbalance: the entity of TSALDOS.
 */
package com.torravio.hb.persistence.fin;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSALDOS")
public class Tbalance {

    @EmbeddedId
    private TbalanceKey pk;

    private String categoria;

    private Integer csucursal;

    private String cusuario;

    public TbalanceKey getPk() {
        return pk;
    }
}
