/*
 * Stand-in for the core's ItemRequest: one posting of a financial request: an item code on an
 * account, for an amount in the account's currency.
 */
package com.torravio.dto.financial;

import java.math.BigDecimal;

public class ItemRequest implements Cloneable {

    private Integer code;

    private final Integer company;

    private final String account;

    private final Integer subaccount;

    private BigDecimal amount;

    private final String accountcurrency;

    private String accountstatus;

    private boolean updateDailyProvisionToZero;

    private boolean expirecategory;

    private String beneficiary;

    private Integer denomination;

    public ItemRequest(Integer code, Integer company, String account, Integer subaccount, BigDecimal amount,
                       String accountcurrency) {
        this.code = code;
        this.company = company;
        this.account = account;
        this.subaccount = subaccount;
        this.amount = amount;
        this.accountcurrency = accountcurrency;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getCompany() {
        return company;
    }

    public String getAccount() {
        return account;
    }

    public Integer getSubaccount() {
        return subaccount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getAccountcurrency() {
        return accountcurrency;
    }

    public void setAccountstatus(String accountstatus) {
        this.accountstatus = accountstatus;
    }

    public void setUpdateDailyProvisionToZero(boolean updateDailyProvisionToZero) {
        this.updateDailyProvisionToZero = updateDailyProvisionToZero;
    }

    public void setExpirecategory(boolean expirecategory) {
        this.expirecategory = expirecategory;
    }

    /** The user who receives the item, for the cash transfers between tellers. */
    public String getBeneficiary() {
        return beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        this.beneficiary = beneficiary;
    }

    /** The denomination of the item's notes or coins, for the vault's cash. */
    public Integer getDenomination() {
        return denomination;
    }

    public void setDenomination(Integer denomination) {
        this.denomination = denomination;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /** A copy of the item. */
    public ItemRequest cloneMe() throws CloneNotSupportedException {
        return (ItemRequest) clone();
    }
}
