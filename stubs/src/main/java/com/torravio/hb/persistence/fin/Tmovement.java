/*
 * Stand-in for the core's Tmovement: the entity of TMOVIMIENTOS, a movement of a posting under
 * its message id and sequence.
 */
package com.torravio.hb.persistence.fin;

import com.torravio.balance.Movement;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.hb.persistence.trans.Titemdefinition;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "TMOVIMIENTOS")
public class Tmovement extends Movement {

    @EmbeddedId
    private TmovementKey pk;

    protected Tmovement() {
    }

    public Tmovement(TmovementKey pk, FinancialRequest request, ItemRequest item, Titemdefinition definition) {
        super(request, item, definition);
        this.pk = pk;
    }

    public TmovementKey getPk() {
        return pk;
    }
}
