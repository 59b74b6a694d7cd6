/*
 * Stand-in for the core's Tnopostertransactionaccount: the entity of TCUENTATRANSACCIONESNOPOSTEADA,
 * the movements of an account to print on its passbook (FPOSTEO null until they are). The stand-in
 * maps the current rows (FHASTA 2999-12-31): a movement that a print expires is no more pending.
 */
package com.torravio.hb.persistence.acco.view;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.apache.commons.lang.SerializationUtils;
import org.hibernate.annotations.Where;

@Entity
@Table(name = "TCUENTATRANSACCIONESNOPOSTEADA")
@Where(clause = "FHASTA = to_date('29991231', 'yyyymmdd')")
public class Tnopostertransactionaccount implements Serializable {

    private static final long serialVersionUID = 1L;

    @EmbeddedId
    private TnopostertransactionaccountKey pk;

    private Date fcontable;

    private Integer csucursal_origen;

    private String cterminal_transaccion;

    private String cusuario_transaccion;

    private String csubsistema;

    private String ctransaccion;

    private String versiontransaccion;

    private String debitocredito;

    private BigDecimal valortransaccion;

    private String numeromensaje;

    private Integer rubro;

    private String reverso;

    private String sumaposteo;

    private Timestamp fposteo;

    private String cterminal_posteo;

    private String cusuario_posteo;

    public TnopostertransactionaccountKey getPk() {
        return pk;
    }

    public Date getFcontable() {
        return fcontable;
    }

    public String getCusuario_transaccion() {
        return cusuario_transaccion;
    }

    public String getCsubsistema() {
        return csubsistema;
    }

    public String getCtransaccion() {
        return ctransaccion;
    }

    public String getVersiontransaccion() {
        return versiontransaccion;
    }

    public String getDebitocredito() {
        return debitocredito;
    }

    public BigDecimal getValortransaccion() {
        return valortransaccion;
    }

    public Integer getRubro() {
        return rubro;
    }

    public String getReverso() {
        return reverso;
    }

    public String getSumaposteo() {
        return sumaposteo;
    }

    public void setFposteo(Timestamp fposteo) {
        this.fposteo = fposteo;
    }

    public void setCterminal_posteo(String cterminal_posteo) {
        this.cterminal_posteo = cterminal_posteo;
    }

    public void setCusuario_posteo(String cusuario_posteo) {
        this.cusuario_posteo = cusuario_posteo;
    }

    /** A copy of the movement, with a copy of its key, to be saved as a row of its own. */
    public Object cloneMe() {
        return SerializationUtils.clone(this);
    }
}
