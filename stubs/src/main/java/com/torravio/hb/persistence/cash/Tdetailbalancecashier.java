/*
 * Stand-in for the core's Tdetailbalancecashier: the entity of TCAJACUADREDETALLE.
 */
package com.torravio.hb.persistence.cash;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TCAJACUADREDETALLE")
public class Tdetailbalancecashier {

    @EmbeddedId
    private TdetailbalancecashierKey pk;

    public TdetailbalancecashierKey getPk() {
        return pk;
    }
}
