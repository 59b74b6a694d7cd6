/*
 * Stand-in for the core's ItemRequest: one posting of a financial request.
 */
package com.torravio.dto.financial;

import java.math.BigDecimal;

public class ItemRequest {

    private final Integer item;

    private final Integer company;

    private final String account;

    private final Integer subaccount;

    private final BigDecimal amount;

    private final String currency;

    public ItemRequest(Integer item, Integer company, String account, Integer subaccount, BigDecimal amount,
                       String currency) {
        this.item = item;
        this.company = company;
        this.account = account;
        this.subaccount = subaccount;
        this.amount = amount;
        this.currency = currency;
    }

    public String getAccount() {
        return account;
    }
}
