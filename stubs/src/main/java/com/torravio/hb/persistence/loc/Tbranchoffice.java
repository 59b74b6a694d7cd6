/*
 * Stand-in for the core's Tbranchoffice: the entity of TOFICINASSUCURSAL.
 */
package com.torravio.hb.persistence.loc;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TOFICINASSUCURSAL")
public class Tbranchoffice {

    @EmbeddedId
    private TbranchofficeKey pk;
}
