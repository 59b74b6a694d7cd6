/*
 * Stand-in for the core's Detail: one screen transaction's request and response. Its attributes
 * (type, company, user, subsystem, transaction, version, messageid, messageidreverse, reverse,
 * channel, terminal, branch, office, language, accountingdate, ipaddress) are kept as the
 * request's text.
 */
package com.torravio.dto.management;

import com.torravio.common.helper.XMLParser;
import com.torravio.dto.GeneralResponse;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Detail implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    private final List<Field> fields = new ArrayList<Field>();

    private final List<Table> tables = new ArrayList<Table>();

    private GeneralResponse response;

    /** Reads <DETAIL ...> with its FIELD and TABLE elements. */
    public Detail(XMLParser parser) {
        Element root = parser.getRoot();
        XMLParser.readAttributes(root, attributes);
        for (Element field : XMLParser.children(root, "FIELD")) {
            fields.add(new Field(field));
        }
        for (Element table : XMLParser.children(root, "TABLE")) {
            tables.add(new Table(table));
        }
    }

    public String getType() {
        return attributes.get("type");
    }

    public Integer getCompany() {
        return integer("company");
    }

    public String getUser() {
        return attributes.get("user");
    }

    public String getSubsystem() {
        return attributes.get("subsystem");
    }

    public void setSubsystem(String subsystem) {
        attributes.put("subsystem", subsystem);
    }

    public String getTransaction() {
        return attributes.get("transaction");
    }

    public void setTransaction(String transaction) {
        attributes.put("transaction", transaction);
    }

    public String getVersion() {
        return attributes.get("version");
    }

    public void setVersion(String version) {
        attributes.put("version", version);
    }

    public String getMessageid() {
        return attributes.get("messageid");
    }

    public String getMessageId() {
        return getMessageid();
    }

    public String getMessageidreverse() {
        return attributes.get("messageidreverse");
    }

    public void setMessageIdReverse(String messageidreverse) {
        attributes.put("messageidreverse", messageidreverse);
    }

    public String getReverse() {
        return attributes.get("reverse");
    }

    public void setReverse(String reverse) {
        attributes.put("reverse", reverse);
    }

    public String getChannel() {
        return attributes.get("channel");
    }

    public Integer getOriginBranch() {
        return integer("branch");
    }

    public Integer getOriginbranch() {
        return getOriginBranch();
    }

    public Integer getOriginOffice() {
        return integer("office");
    }

    public Integer getOriginoffice() {
        return getOriginOffice();
    }

    public String getLanguage() {
        return attributes.get("language");
    }

    public Date getAccountingDate() {
        String date = attributes.get("accountingdate");
        return date == null || date.isEmpty() ? null : Date.valueOf(date);
    }

    public GeneralResponse getResponse() {
        return response;
    }

    public void setResponse(GeneralResponse response) {
        this.response = response;
    }

    public Field findFieldByName(String name) {
        return Field.find(fields, name);
    }

    /** Adds a field, in place of the one of the same name. */
    public void addField(Field field) {
        fields.remove(findFieldByName(field.getName()));
        fields.add(field);
    }

    public Table findTableByName(String name) {
        for (Table table : tables) {
            if (name.equals(table.getName())) {
                return table;
            }
        }
        return null;
    }

    public Table findTableByAlias(String alias) {
        for (Table table : tables) {
            if (alias.equals(table.getAlias())) {
                return table;
            }
        }
        return null;
    }

    public void removeTable(String name) {
        tables.remove(findTableByName(name));
    }

    public void removeTables() {
        tables.clear();
    }

    /**
     * The financial request of the FINANCIERO table: one item a record (CODIGO, COMPANIA, CUENTA,
     * VALOR, MONEDA, and NOMBREBENEFICIARIO and CMONEDADENOMINACION where the item has them).
     */
    public FinancialRequest toFinancialRequest() {
        FinancialRequest request = new FinancialRequest(this);
        Table financial = findTableByName("FINANCIERO");
        if (financial != null) {
            for (Record record : financial.getRecords()) {
                ItemRequest item = new ItemRequest(field(record, "CODIGO").getIntegerValue(),
                    field(record, "COMPANIA").getIntegerValue(), field(record, "CUENTA").getStringValue(), 0,
                    field(record, "VALOR").getBigDecimalValue(), field(record, "MONEDA").getStringValue());
                item.setBeneficiary(field(record, "NOMBREBENEFICIARIO").getStringValue());
                item.setDenomination(field(record, "CMONEDADENOMINACION").getIntegerValue());
                request.addItem(item);
            }
        }
        return request;
    }

    /** A deep copy. */
    @Override
    public Object clone() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(this);
            return new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public Detail cloneMe() {
        return (Detail) clone();
    }

    /** Writes the detail, with its response, as <DETAIL ...>. */
    public Element toElement(Document document) {
        Element element = document.createElement("DETAIL");
        XMLParser.writeAttributes(attributes, element);
        for (Field field : fields) {
            element.appendChild(field.toElement(document));
        }
        for (Table table : tables) {
            element.appendChild(table.toElement(document));
        }
        if (response != null) {
            Element result = document.createElement("RESPONSE");
            result.setAttribute("code", response.getCode());
            result.setAttribute("message", response.getUserMessage());
            if (response.getTechnicalMessage() != null) {
                result.setAttribute("technicalmessage", response.getTechnicalMessage());
            }
            element.appendChild(result);
        }
        return element;
    }

    private static Field field(Record record, String name) {
        Field field = record.findFieldByName(name);
        return field != null ? field : new Field(name, null);
    }

    private Integer integer(String name) {
        String value = attributes.get(name);
        return value == null || value.isEmpty() ? null : Integer.valueOf(value);
    }

    /** The field of the given name, added without a value when the detail has none. */
    public Field findFieldByNameCreate(String name) {
        return Field.findCreate(fields, name);
    }

    public Date getAccountingdate() {
        return getAccountingDate();
    }

    /** A transaction that comes from outside the teller (the request's external="1"). */
    public boolean isExternalTransaction() {
        return "1".equals(attributes.get("external"));
    }

    public String getTerminal() {
        return attributes.get("terminal");
    }

    /** The address of the terminal's machine (the request's ipaddress). */
    public String getIpaddress() {
        return attributes.get("ipaddress");
    }
}
