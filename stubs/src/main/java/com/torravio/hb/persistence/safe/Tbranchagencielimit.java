/*
 * Stand-in for the core's Tbranchagencielimit: the entity of TOFICINASSUCURSALLIMITE.
 */
package com.torravio.hb.persistence.safe;

import java.math.BigDecimal;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TOFICINASSUCURSALLIMITE")
public class Tbranchagencielimit {

    @EmbeddedId
    private TbranchagencielimitKey pk;

    private BigDecimal montomaximo;

    public TbranchagencielimitKey getPk() {
        return pk;
    }

    public BigDecimal getMontomaximo() {
        return montomaximo;
    }
}
