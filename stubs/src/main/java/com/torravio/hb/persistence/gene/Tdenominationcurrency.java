/*
 * Stand-in for the core's Tdenominationcurrency: the entity of TMONEDADENOMINACIONES.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TMONEDADENOMINACIONES")
public class Tdenominationcurrency {

    @EmbeddedId
    private TdenominationcurrencyKey pk;

    private Integer cmonedadenominacion;

}
