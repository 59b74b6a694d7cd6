/*
 * Stand-in for the core's Ttrafficroute: the entity of TRUTASTRANSITO.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TRUTASTRANSITO")
public class Ttrafficroute {

    @EmbeddedId
    private TtrafficrouteKey pk;

    private Integer zonarutatransito;

    public Integer getZonarutatransito() {
        return zonarutatransito;
    }
}
