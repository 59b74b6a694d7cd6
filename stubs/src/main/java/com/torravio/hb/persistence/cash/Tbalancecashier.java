/*
 * Stand-in for the core's Tbalancecashier: the entity of TCAJACUADRE.
 */
package com.torravio.hb.persistence.cash;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCAJACUADRE")
public class Tbalancecashier {

    @EmbeddedId
    private TbalancecashierKey pk;

    private String estatuscuadre;

    private String comentariosestatus;

    public TbalancecashierKey getPk() {
        return pk;
    }

    public String getEstatuscuadre() {
        return estatuscuadre;
    }

    public void setEstatuscuadre(String estatuscuadre) {
        this.estatuscuadre = estatuscuadre;
    }

    public void setComentariosestatus(String comentariosestatus) {
        this.comentariosestatus = comentariosestatus;
    }
}
