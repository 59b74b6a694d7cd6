/*
 * Stand-in for the core's Tviewaccountperiodcontrol: the entity of TCUENTASVISTACONTROLCORTE.
 */
package com.torravio.hb.persistence.acco.view;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTASVISTACONTROLCORTE")
public class Tviewaccountperiodcontrol {

    @EmbeddedId
    private TviewaccountperiodcontrolKey pk;

    private String plazocumplido;

    public void setPlazocumplido(String plazocumplido) {
        this.plazocumplido = plazocumplido;
    }
}
