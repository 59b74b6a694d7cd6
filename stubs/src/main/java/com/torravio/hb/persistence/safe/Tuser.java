/*
 * Stand-in for the core's Tuser: the entity of TUSUARIOS.
 */
package com.torravio.hb.persistence.safe;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TUSUARIOS")
public class Tuser {

    @EmbeddedId
    private TuserKey pk;

    private String escajero;

    private Integer cpersona;

    public TuserKey getPk() {
        return pk;
    }

    public String getEscajero() {
        return escajero;
    }

    public Integer getCpersona() {
        return cpersona;
    }
}
