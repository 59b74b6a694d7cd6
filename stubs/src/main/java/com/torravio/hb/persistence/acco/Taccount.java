/*
 * Stand-in for the core's Taccount: the entity of TCUENTA.
 */
package com.torravio.hb.persistence.acco;

import java.sql.Date;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCUENTA")
public class Taccount {

    @EmbeddedId
    private TaccountKey pk;

    private String cestatuscuenta;

    private String csubsistema;

    private String cgrupoproducto;

    private String cproducto;

    private String cmoneda;

    private String ctipobanca;

    private Integer csucursal;

    private Integer coficina;

    private Date fapertura;

    private Date freapertura;

    public TaccountKey getPk() {
        return pk;
    }

    public String getCestatuscuenta() {
        return cestatuscuenta;
    }

    public void setCestatuscuenta(String cestatuscuenta) {
        this.cestatuscuenta = cestatuscuenta;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public String getCgrupoproducto() {
        return cgrupoproducto;
    }

    public String getCproducto() {
        return cproducto;
    }

    public String getCmoneda() {
        return cmoneda;
    }

    public String getCtipobanca() {
        return ctipobanca;
    }

    public Integer getCsucursal() {
        return csucursal;
    }

    public Integer getCoficina() {
        return coficina;
    }

    public Date getFapertura() {
        return fapertura;
    }

    public Date getFreapertura() {
        return freapertura;
    }

    private Integer cpersona_cliente;

    public Integer getCpersona_cliente() {
        return cpersona_cliente;
    }

    private String nombrecuenta;
}
