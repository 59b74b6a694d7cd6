/*
 * Stand-in for the core's FinancialRequest: the postings that a request asks for, with the
 * request's company, user, branch, office, transaction, message ids and accounting date, and the
 * person of the transaction (its field CPERSONAS).
 */
package com.torravio.dto.financial;

import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class FinancialRequest implements Cloneable {

    private final Integer company;

    private final String user;

    private final Integer originbranch;

    private final Integer originoffice;

    private final String messageid;

    private final String messageidreverse;

    private final boolean reverse;

    private final Integer transactionperson;

    private Date accountingDate;

    private String subsystem;

    private String transaction;

    private String version;

    private String document;

    private boolean calculateprovision = true;

    private Integer sequencemovement;

    private List<ItemRequest> items = new ArrayList<ItemRequest>();

    public FinancialRequest(Detail detail) {
        company = detail.getCompany();
        user = detail.getUser();
        originbranch = detail.getOriginbranch();
        originoffice = detail.getOriginoffice();
        messageid = detail.getMessageid();
        messageidreverse = detail.getMessageidreverse();
        reverse = "1".equals(detail.getReverse());
        accountingDate = detail.getAccountingDate();
        subsystem = detail.getSubsystem();
        transaction = detail.getTransaction();
        version = detail.getVersion();
        Field person = detail.findFieldByName("CPERSONAS");
        transactionperson = person == null ? null : person.getIntegerValue();
        terminal = detail.getTerminal();
        language = detail.getLanguage();
    }

    /** A copy with its own list of the same items. */
    public FinancialRequest cloneMe() throws CloneNotSupportedException {
        FinancialRequest copy = (FinancialRequest) clone();
        copy.items = new ArrayList<ItemRequest>(items);
        return copy;
    }

    public Integer getCompany() {
        return company;
    }

    public String getUser() {
        return user;
    }

    public Integer getOriginbranch() {
        return originbranch;
    }

    public Integer getOriginoffice() {
        return originoffice;
    }

    public String getMessageid() {
        return messageid;
    }

    public String getMessageidreverse() {
        return messageidreverse;
    }

    public boolean isReverse() {
        return reverse;
    }

    public Date getAccountingDate() {
        return accountingDate;
    }

    public Date getAccountingdate() {
        return accountingDate;
    }

    public void setAccountingDate(Date accountingDate) {
        this.accountingDate = accountingDate;
    }

    public String getSubsystem() {
        return subsystem;
    }

    public void setSubsystem(String subsystem) {
        this.subsystem = subsystem;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setCalculateprovision(boolean calculateprovision) {
        this.calculateprovision = calculateprovision;
    }

    public void setSequencemovement(Integer sequencemovement) {
        this.sequencemovement = sequencemovement;
    }

    public Integer getTransactionperson() {
        return transactionperson;
    }

    public List<ItemRequest> getItems() {
        return items;
    }

    public void addItem(ItemRequest item) {
        items.add(item);
    }

    public void cleanItems() {
        items.clear();
    }

    private final String terminal;

    private final String language;

    public String getTerminal() {
        return terminal;
    }

    public String getLanguage() {
        return language;
    }
}
