/*
 * Stand-in for the core's Tdenominationtype: the entity of TTIPOSDENOMINACION.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTIPOSDENOMINACION")
public class Tdenominationtype {

    @EmbeddedId
    private TdenominationtypeKey pk;

    private String descripcion;

}
