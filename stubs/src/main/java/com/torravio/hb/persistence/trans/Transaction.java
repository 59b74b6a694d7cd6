/*
 * Stand-in for the core's Transaction: the entity of TSUBSISTEMATRANSACCIONES.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TSUBSISTEMATRANSACCIONES")
public class Transaction {

    @EmbeddedId
    private TransactionKey pk;

    private String descripcion;

    public String getDescripcion() {
        return descripcion;
    }
}
