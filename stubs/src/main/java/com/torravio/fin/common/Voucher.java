/*
 * Stand-in for the core's Voucher: the items of one posting, with its request.
 */
package com.torravio.fin.common;

import com.torravio.dto.financial.FinancialRequest;

import java.util.ArrayList;
import java.util.List;

public class Voucher {

    private final FinancialRequest financialRequest;

    private final List<Item> items = new ArrayList<Item>();

    public Voucher(FinancialRequest financialRequest) {
        this.financialRequest = financialRequest;
    }

    public FinancialRequest getFinancialRequest() {
        return financialRequest;
    }

    public List<Item> getItems() {
        return items;
    }
}
