/*
 * Builds a five-line transaction document and stores it in the DOCUMENTO field when that field
 * exists. Each line is a ReceiveProperties template ("document.linea1" to "linea5") filled from
 * the current financial request and lookups. The lines carry the date, time and terminal; the
 * client ID, total and user; the transaction description; the message ID; and the client's legal
 * name. The total comes from classifying each item as debit or credit through its item definition.
 * External transactions produce nothing.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.person.Tperson;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Imprime el documento de transaccion
 * 
 */
public class Document extends MaintenanceCommand {

    /**
     * Selects the person record that is current, meaning the one whose fhasta equals the default
     * expiry timestamp.
     */
    public static final String HQL_PERSON = " from com.torravio.hb.persistence.person.Tperson "
            + " t " + " where t.pk.cpersona=:person " + " and t.pk.fhasta=:v_timestamp ";

    /**
     * Returns the debit/credit flag of one item in a given transaction version and company.
     */
    private static final String HQL_ITEM_TRANSACTION = "select item.debitocredito from com.torravio.hb.persistence.trans.Titemdefinition item where item.cpersona_compania= :cia and item.pk.csubsistema = :subsystem and item.pk.ctransaccion = :transaction and item.pk.versiontransaccion = :version and item.pk.rubro = :item";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {

        if (pDetail.isExternalTransaction()) {
            // Las transacciones externas no generan documento
            return pDetail;
        }
        // Request data comes from RequestData, while input and output fields come from pDetail.
        FinancialRequest fr = RequestData.getDetail().toFinancialRequest();
        String printline = "";
        List<Object> parametros = new ArrayList<Object>();
        String linea1 = ReceiveProperties.getInstance().getValue("document.linea1");
        Date fecha = ApplicationDates.getInstance().getDataBaseDate();
        // The date and time are formatted from the same instant, so they always agree.
        parametros.add(FormatDates.getInstance().getTransportDateFormat().format(fecha));
        parametros.add(FormatDates.getInstance().getTimeFormat().format(fecha));
        parametros.add(fr.getTerminal());
        printline += MessageFormat.format(linea1, parametros.toArray());

        parametros.clear();
        String linea2 = ReceiveProperties.getInstance().getValue("document.linea2");
        Field cpersona = pDetail.findFieldByName("CPERSONACLIENTE");
        Tperson persona = null;
        if (cpersona == null) {
            throw new TorravioException(
                    "DVI099",
                    "DATO REQUERIDO PARA VALIDACION O CONSULTA NO RECIBIDO: {0}",
                    "CPERSONACLIENTE");
        }
        persona = getPerson(cpersona.getValue());
        parametros.add(persona.getIdentificacion());
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        // The total from getTotal is formatted with two decimals and grouped thousands.
        String amount = df.format(getTotal(fr));
        parametros.add(amount);
        parametros.add(fr.getUser());
        printline += MessageFormat.format(linea2, parametros.toArray());

        parametros.clear();
        String linea3 = ReceiveProperties.getInstance().getValue("document.linea3");
        // The key includes the language and the default expiry timestamp, so the description comes
        // from the current record in the request's language.
        TransactionKey tkey = new TransactionKey(fr.getLanguage(), fr.getSubsystem(),
                fr.getTransaction(), fr.getVersion(), ApplicationDates.getDefaultExpiryTimestamp());
        Transaction trans = (Transaction) Helper.getSession().get(Transaction.class, tkey);
        String transaccion = trans.getDescripcion();
        parametros.add(transaccion);
        printline += MessageFormat.format(linea3, parametros.toArray());

        parametros.clear();
        String linea4 = ReceiveProperties.getInstance().getValue("document.linea4");
        parametros.add(fr.getMessageid());
        printline += MessageFormat.format(linea4, parametros.toArray());

        parametros.clear();
        String linea5 = ReceiveProperties.getInstance().getValue("document.linea5");
        parametros.add(persona.getNombrelegal());
        printline += MessageFormat.format(linea5, parametros.toArray());

        Field receipt = pDetail.findFieldByName("DOCUMENTO");
        if (receipt != null) {
            receipt.setValue(printline);
        }
        return pDetail;
    }

    private Tperson getPerson(final Object pPerson) throws Exception {
        UtilHB util = new UtilHB(Document.HQL_PERSON);
        // The field value is expected to be a numeric string; it is parsed into the Integer key.
        util.setInteger("person", Integer.valueOf((String) pPerson));
        util.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        return (Tperson) util.getObject();
    }

    private BigDecimal getTotal(final FinancialRequest fr) throws Exception {
        // The total follows a rule. If debits equal credits, or debits are above zero, the total
        // is the debits; otherwise it is the credits. For example, debits 80 and credits 20 give
        // 80, and debits 0 and credits 50 give 50.
        BigDecimal total = Constant.BD_ZERO;
        BigDecimal totalcreditos = Constant.BD_ZERO;
        BigDecimal totaldebitos = Constant.BD_ZERO;
        List<ItemRequest> items = fr.getItems();
        for (ItemRequest request : items) {
            // Runs one query per item to read its flag.
            String Op = getItemDebitCredit(fr, request.getCode());
            // compareTo(...) == 0 is a plain equality check. Items whose flag is neither "D" nor
            // "C" add to neither sum.
            if (Op.compareTo("D") == 0) {
                totaldebitos = totaldebitos.add(request.getAmount());
            }
            if (Op.compareTo("C") == 0) {
                totalcreditos = totalcreditos.add(request.getAmount());
            }
        }
        if (totaldebitos.compareTo(totalcreditos) == 0) {
            total = totaldebitos;
        } else if (totaldebitos.compareTo(Constant.BD_ZERO) > 0) {
            total = totaldebitos;
        } else {
            total = totalcreditos;
        }
        return total;
    }

    private String getItemDebitCredit(final FinancialRequest pFR, final Integer pItem)
            throws Exception {
        UtilHB util = new UtilHB(Document.HQL_ITEM_TRANSACTION);
        util.setInteger("cia", pFR.getCompany());
        util.setString("subsystem", pFR.getSubsystem());
        util.setString("transaction", pFR.getTransaction());
        util.setString("version", pFR.getVersion());
        util.setInteger("item", pItem);
        // The flag is returned as stored, without trimming or mapping.
        String strdebitocredito = (String) util.getObject();
        return strdebitocredito;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
