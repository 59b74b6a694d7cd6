/*
 * Stand-in for the core's Tbranch: the entity of TSUCURSALES.
 */
package com.torravio.hb.persistence.loc;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUCURSALES")
public class Tbranch {

    @EmbeddedId
    private TbranchKey pk;

    private String nombre;

}
