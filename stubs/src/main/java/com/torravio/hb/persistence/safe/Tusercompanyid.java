/*
 * Stand-in for the core's Tusercompanyid: the entity of TCOMPANIAUSUARIOS.
 */
package com.torravio.hb.persistence.safe;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCOMPANIAUSUARIOS")
public class Tusercompanyid {

    @EmbeddedId
    private TusercompanyidKey pk;
}
