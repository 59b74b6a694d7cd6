/*
 * Stand-in for the core's Titemtransaction: the entity of TTRANSACCIONRUBROS.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONRUBROS")
public class Titemtransaction {

    @EmbeddedId
    private TitemtransactionKey pk;

    private String descripcion;

    private String descripcionrecibo;

    public String getDescripcionrecibo() {
        return descripcionrecibo;
    }

    private String siglas;

    public String getSiglas() {
        return siglas;
    }
}
