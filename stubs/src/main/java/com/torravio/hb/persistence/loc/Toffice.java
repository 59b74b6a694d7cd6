/*
 * Stand-in for the core's Toffice: the entity of TOFICINAS.
 */
package com.torravio.hb.persistence.loc;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TOFICINAS")
public class Toffice {

    @EmbeddedId
    private TofficeKey pk;

    private String nombre;

}
