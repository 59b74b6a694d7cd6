/*
 * Stand-in for the core's Tsystemparametercompany: the entity of TCOMPANIAPARAMETROSSISTEMA.
 */
package com.torravio.hb.persistence.gene;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCOMPANIAPARAMETROSSISTEMA")
public class Tsystemparametercompany {

    @EmbeddedId
    private TsystemparametercompanyKey pk;

    private String valortexto;

    public String getValortexto() {
        return valortexto;
    }
}
