/*
 * Stand-in for the core's Tpersonaccount: the entity of TCUENTASPERSONA.
 */
package com.torravio.hb.persistence.acco.person;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASPERSONA")
public class Tpersonaccount {

    @EmbeddedId
    private TpersonaccountKey pk;

    private String crelacionproducto;

    public TpersonaccountKey getPk() {
        return pk;
    }

    public String getCrelacionproducto() {
        return crelacionproducto;
    }
}
