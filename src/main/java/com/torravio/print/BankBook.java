/*
 * Builds the text printed in a passbook from the financial request currently being processed. A
 * header gives the account and the primary holder's legal name with a zero balance. Then each item
 * adds one line with its description, the database date, its amount and a running balance. Line
 * templates, field widths and the date pattern all come from ReceiveProperties "bankbook.*" keys.
 * The joined text is stored in the LIBRETA field when that field exists.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.logger.TorravioLogger;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imprimir libreta
 * 
 */
public class BankBook extends MaintenanceCommand {

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception {
        // The request comes from RequestData's current detail, not from pDetail; pDetail is only
        // used to find the output field.
        FinancialRequest fr = RequestData.getDetail().toFinancialRequest();
        String data = this.findHeaderData(fr);
        // The header must come first because the text is printed in the order it is concatenated.
        data += this.fillBankBook(fr);
        TorravioLogger.getLogger().debug(">>>>>>" + data);
        // Without a LIBRETA field the text is built but not stored.
        Field receipt = pDetail.findFieldByName("LIBRETA");
        if (receipt != null) {
            receipt.setValue(data);
        }
        return pDetail;
    }

    private String fillBankBook(final FinancialRequest pFR) throws Exception {
        String data = "";
        String format = ReceiveProperties.getInstance().getValue("bankbook.item");
        // Loads the item codes and descriptions defined for this subsystem, transaction and
        // version.
        UtilHB util = new UtilHB(
                "select r.pk.rubro,r.descripcion from com.torravio.hb.persistence.trans.Titemtransaction r "
                        + " where r.pk.csubsistema=:SUBSYSTEM and r.pk.ctransaccion=:TRAN and r.pk.versiontransaccion=:VERSION");
        util.setString("SUBSYSTEM", pFR.getSubsystem());
        util.setString("TRAN", pFR.getTransaction());
        util.setString("VERSION", pFR.getVersion());
        List<Object[]> rub = util.getList();
        Map<Integer, String> rubDescription = new HashMap<Integer, String>();
        for (Object[] objects : rub) {
            // The key is parsed from the value's string form, so whatever numeric type the query
            // returns ends up as an Integer that can match request.getCode().
            rubDescription.put(Integer.parseInt("" + objects[0]), (String) objects[1]);
        }
        List<ItemRequest> items = pFR.getItems();
        // Groups thousands with exactly two decimals; for example 1234.5 becomes "1,234.50".
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        ReceiveProperties rp = ReceiveProperties.getInstance();
        int lDes = rp.getIntValue("bankbook.transaccion.length");
        int lFech = rp.getIntValue("bankbook.fecha.length");
        SimpleDateFormat sdf = new SimpleDateFormat(rp.getValue("bankbook.fecha.format"));

        // A single date is used for every line. It is right-padded to lFech but never cut.
        String fecha = sdf.format(ApplicationDates.getInstance().getDataBaseDate());
        while (fecha.length() < lFech) {
            fecha = fecha + " ";
        }
        int lMon = ReceiveProperties.getInstance().getIntValue("bankbook.monto.length");
        int lBalace = ReceiveProperties.getInstance().getIntValue("bankbook.saldo.length");
        // The running balance starts at zero on every call rather than at any stored balance. For
        // example, items of 100 and -30 print balances of 100.00 and 70.00.
        BigDecimal lastBalance = new BigDecimal("0");
        for (ItemRequest request : items) {
            List<Object> param = new ArrayList<Object>();
            String description = rubDescription.get(request.getCode());
            // Description is right-padded and then cut to exactly lDes characters, so columns line
            // up. An item code with no description in the transaction is written with none.
            if (description == null) {
                description = "";
            }
            while (description.length() < lDes) {
                description = description + " ";
            }
            if (description.length() > lDes) {
                description = description.substring(0, lDes);
            }
            param.add(description);
            lastBalance = lastBalance.add(request.getAmount());
            // Amounts are left-padded so they align on the right. A value longer than lMon is not
            // cut. Formatting goes through double.
            String amount = df.format(request.getAmount().doubleValue());
            while (amount.length() < lMon) {
                amount = " " + amount;
            }
            param.add(fecha);
            param.add(amount);
            amount = df.format(lastBalance.doubleValue());
            while (amount.length() < lBalace) {
                amount = " " + amount;
            }
            param.add(amount);
            // The template receives {0} the description, {1} the date, {2} the amount and {3} the
            // running balance.
            data += MessageFormat.format("" + format, param.toArray());
        }
        return data;
    }

    private String findHeaderData(final FinancialRequest pFR) throws Exception {
        // The account is taken from the first item, so the request needs at least one item.
        String cuenta = pFR.getItems().get(0).getAccount();
        // Looks up the legal name of the person linked to the account with relation 'PRI', using
        // records valid at the default expiry timestamp.
        UtilHB util = new UtilHB(
                "select t1.nombrelegal from com.torravio.hb.persistence.person.Tperson "
                        + " t1 where t1.pk.cpersona=(select t.pk.cpersona from com.torravio.hb.persistence.acco.person.Tpersonaccount "
                        + "t where t.pk.ccuenta= :cuenta and t.pk.fhasta=:v_timestamp and t.crelacionproducto='PRI') and t1.pk.fhasta=:v_timestamp ");
        util.setString("cuenta", cuenta);
        util.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        String cliente = (String) util.getObject();
        List<Object> parametros = new ArrayList<Object>();
        parametros.add(cuenta);
        String header = ReceiveProperties.getInstance().getValue("bankbook.account");
        int lpad = ReceiveProperties.getInstance().getIntValue("bankbook.header.lpad");
        String data = "";
        String value = MessageFormat.format(header, parametros.toArray());
        // Indents the formatted account line by lpad spaces.
        for (int i = 0; i < lpad; i++) {
            value = " " + value;
        }
        data += value;
        parametros.clear();
        int lclient = ReceiveProperties.getInstance().getIntValue("bankbook.client.length");
        // The client name is padded or cut to exactly lclient characters.
        while (cliente.length() < lclient) {
            cliente += " ";
        }
        if (cliente.length() > lclient) {
            cliente = cliente.substring(0, lclient);
        }
        parametros.add(cliente);
        // The header balance is always zero, which formats as "0.00" padded to lMon.
        BigDecimal lastBalance = new BigDecimal("0");
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        String amount = df.format(lastBalance.doubleValue());
        int lMon = ReceiveProperties.getInstance().getIntValue("bankbook.monto.length");
        while (amount.length() < lMon) {
            amount = " " + amount;
        }
        parametros.add(amount);
        // The template receives {0} the client name and {1} the zero amount.
        header = ReceiveProperties.getInstance().getValue("bankbook.client");
        value = MessageFormat.format(header, parametros.toArray());
        for (int i = 0; i < lpad; i++) {
            value = " " + value;
        }
        data += value;
        return data;
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }

}
