/*
 * Stand-in for the core's Tprinter: the entity of TIMPRESORAS.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TIMPRESORAS")
public class Tprinter {

    @EmbeddedId
    private TprinterKey pk;

    private String ipaddress;

    private String puerta;

    private String ctipoimpresora;

    private String cmodoimpresion;

    private String idredlocal;

    public String getIpaddress() {
        return ipaddress;
    }

    public String getPuerta() {
        return puerta;
    }

    public String getCmodoimpresion() {
        return cmodoimpresion;
    }

    public String getIdredlocal() {
        return idredlocal;
    }
}
