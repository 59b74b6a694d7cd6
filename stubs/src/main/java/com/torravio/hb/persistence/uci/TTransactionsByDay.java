/*
 * Stand-in for the core's TTransactionsByDay: the entity of TUCITRANSACCIONESDIA, the day's
 * transactions, whose key is the message id.
 */
package com.torravio.hb.persistence.uci;

import java.sql.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "TUCITRANSACCIONESDIA")
public class TTransactionsByDay {

    @Id
    @Column(name = "NUMEROMENSAJE")
    private String pk;

    private String cusuario;

    private Date fcontable;

    private String csubsistema;

    private String ctransaccion;

    private String reverso;

    private String cmoneda;

    public String getPk() {
        return pk;
    }

    public void setReverso(String reverso) {
        this.reverso = reverso;
    }
}
