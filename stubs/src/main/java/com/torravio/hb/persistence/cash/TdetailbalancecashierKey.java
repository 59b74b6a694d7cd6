/*
 * Stand-in for the core's TdetailbalancecashierKey: the key of TCAJACUADREDETALLE.
 */
package com.torravio.hb.persistence.cash;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.Embeddable;

@Embeddable
public class TdetailbalancecashierKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer cpersona_compania;

    private String cusuario;

    private Date fcuadre;

    private String cmoneda;

    private Integer csucursal;

    private Integer coficina;

    private String ctipodenominacion;

    private BigDecimal valordenominacion;

    private Timestamp fhasta;

    protected TdetailbalancecashierKey() {
    }

    public void setFhasta(Timestamp fhasta) {
        this.fhasta = fhasta;
    }
}
