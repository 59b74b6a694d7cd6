/*
 * Stand-in for the core's Tsystemparametercompany: the entity of TCOMPANIAPARAMETROSSISTEMA.
 */
package com.torravio.hb.persistence.gene;

import java.math.BigDecimal;
import java.sql.Date;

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

    private Date valorfecha;

    private BigDecimal valornumerico;

    public Date getValorfecha() {
        return valorfecha;
    }

    public BigDecimal getValornumerico() {
        return valornumerico;
    }
}
