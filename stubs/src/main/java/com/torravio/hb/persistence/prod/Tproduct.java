/*
 * Stand-in for the core's Tproduct: the entity of TPRODUCTO.
 */
package com.torravio.hb.persistence.prod;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTO")
public class Tproduct {

    @EmbeddedId
    private TproductKey pk;

    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }
}
