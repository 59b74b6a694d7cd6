/*
 * Stand-in for the core's Tmultipletransactionimpression: the entity of TIMPRESIONTRANSACCIONMULTIPLE,
 * a block of a receipt kept for the multiple cashier's delivery. The HQL of the receipts names the
 * key's person, user, company and line directly, so they are also read-only properties here.
 */
package com.torravio.hb.persistence.cash;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TIMPRESIONTRANSACCIONMULTIPLE")
public class Tmultipletransactionimpression {

    @EmbeddedId
    private TmultipletransactionimpressionKey pk;

    private String textoimpresion;

    @Column(name = "CPERSONA", insertable = false, updatable = false)
    private Integer cpersona;

    @Column(name = "CUSUARIO", insertable = false, updatable = false)
    private String cusuario;

    @Column(name = "CPERSONA_COMPANIA", insertable = false, updatable = false)
    private Integer cpersona_compania;

    @Column(name = "NUMEROLINEA", insertable = false, updatable = false)
    private Integer numerolinea;

    protected Tmultipletransactionimpression() {
    }

    public Tmultipletransactionimpression(TmultipletransactionimpressionKey pk) {
        this.pk = pk;
    }

    public String getTextoimpresion() {
        return textoimpresion;
    }

    public void setTextoimpresion(String textoimpresion) {
        this.textoimpresion = textoimpresion;
    }
}
