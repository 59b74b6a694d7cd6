/*
 * Stand-in for the core's FinancialRequest: the postings that a request asks for.
 */
package com.torravio.dto.financial;

import java.util.ArrayList;
import java.util.List;

public class FinancialRequest {

    private final Integer company;

    private final List<ItemRequest> items = new ArrayList<ItemRequest>();

    public FinancialRequest(Integer company) {
        this.company = company;
    }

    public Integer getCompany() {
        return company;
    }

    public List<ItemRequest> getItems() {
        return items;
    }

    public void addItem(ItemRequest item) {
        items.add(item);
    }
}
