/*
 * Stand-in for the core's Tcashitemtransaction: the entity of TTRANSACCIONRUBROSCAJA.
 */
package com.torravio.hb.persistence.trans;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TTRANSACCIONRUBROSCAJA")
public class Tcashitemtransaction {

    @EmbeddedId
    private TcashitemtransactionKey pk;

    private String debitocredito;

    private String presentarenrecibo;

    public String getDebitocredito() {
        return debitocredito;
    }

    public String getPresentarenrecibo() {
        return presentarenrecibo;
    }
}
