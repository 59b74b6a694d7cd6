/*
 * Stand-in for the core's Tviewproduct: the entity of TPRODUCTOCAPTACIONESVISTA.
 */
package com.torravio.hb.persistence.prod.view;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPRODUCTOCAPTACIONESVISTA")
public class Tviewproduct {

    @EmbeddedId
    private TviewproductKey pk;

    private String libreta;

    public String getLibreta() {
        return libreta;
    }
}
