/*
 * Stand-in for the core's Tprocessdateaccount: the entity of TCUENTAFECHASPROCESO.
 */
package com.torravio.hb.persistence.acco.view;

import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTAFECHASPROCESO")
public class Tprocessdateaccount {

    @EmbeddedId
    private TprocessdateaccountKey pk;

    private Date fcapitalizaprogramado;

    public void setFcapitalizaprogramado(Date fcapitalizaprogramado) {
        this.fcapitalizaprogramado = fcapitalizaprogramado;
    }
}
