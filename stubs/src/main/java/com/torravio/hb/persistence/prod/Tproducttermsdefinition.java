/*
 * Stand-in for the core's Tproducttermsdefinition: the entity of TPRODUCTODEFINICIONPLAZOS.
 */
package com.torravio.hb.persistence.prod;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTODEFINICIONPLAZOS")
public class Tproducttermsdefinition {

    @EmbeddedId
    private TproducttermsdefinitionKey pk;

    private Integer plazo;

    public Integer getPlazo() {
        return plazo;
    }
}
