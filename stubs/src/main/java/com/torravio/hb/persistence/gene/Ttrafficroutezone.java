/*
 * Stand-in for the core's Ttrafficroutezone: the entity of TZONASRUTATRANSITO.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TZONASRUTATRANSITO")
public class Ttrafficroutezone {

    @EmbeddedId
    private TtrafficroutezoneKey pk;

    private String ctiporetencion;

    private Integer diasretencion;

    public TtrafficroutezoneKey getPk() {
        return pk;
    }

    public String getCtiporetencion() {
        return ctiporetencion;
    }

    public Integer getDiasretencion() {
        return diasretencion;
    }
}
