/*
 * Stand-in for the core's Tperson: the entity of TPERSONA.
 */
package com.torravio.hb.persistence.person;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TPERSONA")
public class Tperson {

    @EmbeddedId
    private TpersonKey pk;

    private String nombrelegal;

    private String identificacion;

    public String getNombrelegal() {
        return nombrelegal;
    }

    public String getIdentificacion() {
        return identificacion;
    }
}
