/*
 * Stand-in for the core's Tpaymentmethod: the entity of TFORMASPAGO.
 */
package com.torravio.hb.persistence.person.juri;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TFORMASPAGO")
public class Tpaymentmethod {

    @EmbeddedId
    private TpaymentmethodKey pk;

    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }
}
