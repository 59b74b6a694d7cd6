/*
 * Stand-in for the core's Troutedtransactions: the entity of TUCITRANSACCIONESRUTEADAS.
 */
package com.torravio.hb.persistence.uci;

import java.sql.Clob;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TUCITRANSACCIONESRUTEADAS")
public class Troutedtransactions {

    @EmbeddedId
    private TroutedtransactionsKey pk;

    private Clob trama_destino;

    public Clob getTrama_destino() {
        return trama_destino;
    }
}
