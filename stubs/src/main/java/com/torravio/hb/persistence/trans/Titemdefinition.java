/*
 * Stand-in for the core's Titemdefinition: the entity of TTRANSACCIONRUBROSDEFINICION.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONRUBROSDEFINICION")
public class Titemdefinition {

    @EmbeddedId
    private TitemdefinitionKey pk;

    private Integer cpersona_compania;

    private String debitocredito;

    private String categoria;

    private String cgrupobalance;

    private Integer rubro_par;

    public String getDebitocredito() {
        return debitocredito;
    }

    public String getCategoria() {
        return categoria;
    }

    public Integer getRubro_par() {
        return rubro_par;
    }

    /** "0" when the item shows on the account's statement and passbook. */
    private String ocultaestadodecuenta;
}
