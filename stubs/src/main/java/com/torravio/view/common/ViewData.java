/*
 * Stand-in for the core's ViewData: what the core has read of the demand account of a request
 * (its field CUENTA).
 */
package com.torravio.view.common;

import com.torravio.dto.management.Detail;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;

public class ViewData {

    private final Detail detail;

    public ViewData(Detail detail) {
        this.detail = detail;
    }

    /** The current passbook of the account, or null. */
    public Tnotebookaccount getAccountNotebook() {
        return ViewHelper.getInstance().getTnotebookaccount(detail.getCompany(),
            detail.findFieldByName("CUENTA").getStringValue());
    }
}
