/*
 * Builds the text of a deposit receipt and returns it in the RECIBO field. executeNormal reads the
 * current request as a FinancialRequest and fills each header template in turn: currency and user,
 * database date and time, holder name, account, transaction description and message id. fill_Items
 * then writes one line per item, mapping each code through getItem to a paired item before looking
 * up its description. It adds a total line unless a TOTALCARGOS charge item was appended.
 */
package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.RequestData;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.FormatDates;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.financial.FinancialRequest;
import com.torravio.dto.financial.ItemRequest;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.gene.Tcurrency;
import com.torravio.hb.persistence.gene.TcurrencyKey;
import com.torravio.hb.persistence.trans.Transaction;
import com.torravio.hb.persistence.trans.TransactionKey;
import com.torravio.processor.maintenance.MaintenanceCommand;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imprime el recibo de ingreso
 *
 */
public class Receive extends MaintenanceCommand {
    
    /**
     * Legal name of the person holding the 'PRI' relation on the account, with current rows picked
     * by fhasta equal to v_timestamp. The subquery must yield at most one person.
     */
    public static final String CLIENT_NAME   ="select t1.nombrelegal from com.torravio.hb.persistence.person.Tperson  t1 "+
                                              "where t1.pk.cpersona=(select t.pk.cpersona from com.torravio.hb.persistence.acco.person.Tpersonaccount t where t.pk.ccuenta= :cuenta and t.pk.fhasta=:v_timestamp and t.crelacionproducto='PRI') and t1.pk.fhasta=:v_timestamp ";
    /**
     * Item codes and descriptions of one transaction version, used to label receipt lines.
     */
    public static final String ITEM_DESCRIPTION="select r.pk.rubro,r.descripcion from com.torravio.hb.persistence.trans.Titemtransaction r "+
                                                " where r.pk.csubsistema=:SUBSYSTEM and r.pk.ctransaccion=:TRAN and r.pk.versiontransaccion=:VERSION";
    /**
     * Finds the item whose rubro_par is a given code, within one company and transaction version.
     */
    private static final String  HQL_ITEM_TRANSACTION = "select item.pk.rubro from com.torravio.hb.persistence.trans.Titemdefinition item where item.cpersona_compania= :cia"+
                                                        " and item.pk.csubsistema = :subsystem and item.pk.ctransaccion = :transaction"+
                                                        " and item.pk.versiontransaccion = :version and item.rubro_par = :item";
    public Receive() {
    }

    public Detail executeNormal(Detail pDetail) throws Exception {
        if (pDetail.isExternalTransaction()) {
            return pDetail;
        }
        // Receipt data comes from the request held by RequestData, not from pDetail. pDetail only
        // supplies TOTALCARGOS and receives RECIBO.
        FinancialRequest fr = RequestData.getDetail().toFinancialRequest();
        String printline = "";
        List<Object> parametros = new ArrayList<Object>();
        printline += ReceiveProperties.getInstance().getValue("receive.linea1");
        String linea2=ReceiveProperties.getInstance().getValue("receive.linea2");
        // Account, currency and holder all come from the first item, so the request needs at least
        // one item.
        String cuenta=fr.getItems().get(0).getAccount();
        TaccountKey aK=new TaccountKey(cuenta,ApplicationDates.getDefaultExpiryTimestamp(),fr.getCompany());
        Taccount acc=(Taccount)Helper.getSession().get(Taccount.class, aK);
        // Currency and transaction descriptions are read in the request's language, from current
        // rows keyed by the default expiry timestamp.
        TcurrencyKey tmon=new TcurrencyKey(fr.getLanguage(),acc.getCmoneda(),ApplicationDates.getDefaultExpiryTimestamp());
        Tcurrency moneda=(Tcurrency)Helper.getSession().get(Tcurrency.class, tmon);
        parametros.add(moneda.getDescripcion());
        parametros.add(fr.getUser());
        printline+=MessageFormat.format(linea2,parametros.toArray());
        parametros.clear();
        String linea3 = ReceiveProperties.getInstance().getValue("receive.linea3");
        // Date and time come from one database reading, formatted with the transport date format
        // and the time format.
        Date fecha=ApplicationDates.getInstance().getDataBaseDate();
        parametros.add(FormatDates.getInstance().getTransportDateFormat().format(fecha));
        parametros.add(FormatDates.getInstance().getTimeFormat().format(fecha));
        printline+=MessageFormat.format(linea3,parametros.toArray());
        parametros.clear();
        String linea4 = ReceiveProperties.getInstance().getValue("receive.linea4");
        parametros.add(getClientName((fr.getItems().get(0)).getAccount()));
        printline+=MessageFormat.format(linea4,parametros.toArray());
        parametros.clear();
        String linea5 = ReceiveProperties.getInstance().getValue("receive.linea5");
        parametros.add((fr.getItems().get(0)).getAccount());
        printline+=MessageFormat.format(linea5,parametros.toArray());
        parametros.clear();
        String linea6 = ReceiveProperties.getInstance().getValue("receive.linea6");
        TransactionKey tkey=new TransactionKey(fr.getLanguage(), fr.getSubsystem(), fr.getTransaction(), fr.getVersion(), ApplicationDates.getDefaultExpiryTimestamp());
        Transaction trans=(Transaction)Helper.getSession().get(Transaction.class, tkey);
        String transaccion=trans.getDescripcion();
        parametros.add(transaccion);
        printline+=MessageFormat.format(linea6,parametros.toArray());
        parametros.clear();
        String linea7 = ReceiveProperties.getInstance().getValue("receive.linea7");
        parametros.add(fr.getMessageid());
        printline+=MessageFormat.format(linea7,parametros.toArray());
        Boolean printotal=true;
        parametros.clear();
        // A TOTALCARGOS field appends a copy of the first item with code 3 and the charge as its
        // amount, and the total line is then dropped. The value must be a plain decimal string
        // such as "2.50".
        Field fcargos=pDetail.findFieldByName("TOTALCARGOS");
        if(fcargos!=null){
            BigDecimal cargo=new BigDecimal((String)fcargos.getValue());
            ItemRequest titem=(fr.getItems().get(0)).cloneMe();
            titem.setCode(3);
            titem.setAmount(cargo);
            fr.addItem(titem);
            printotal=false;
        }
        printline += this.fill_Items(fr,printotal);
        printline += ReceiveProperties.getInstance().getValue("receive.footer");
        // The receipt text is returned only when the request has a RECIBO field.
        Field receipt = pDetail.findFieldByName("RECIBO");

        if (receipt != null) {
            receipt.setValue(printline);
        }

        return pDetail;
    }

    /**
     * Reversal builds no receipt.
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
    /**
     * @param cuenta
     * @return
     * @throws Exception
     */
    private String getClientName(String cuenta) throws Exception {
        UtilHB util = new UtilHB(CLIENT_NAME);
        util.setString("cuenta",cuenta);
        util.setTimestamp("v_timestamp",ApplicationDates.getDefaultExpiryTimestamp());
        String cliente=(String) util.getObject();
        return cliente;
    }
    /**
     * @param pFR
     * @param totalize
     * @return
     * @throws Exception
     */
    private String fill_Items(FinancialRequest pFR,Boolean totalize) throws Exception {
        String data = "";
        UtilHB util = new UtilHB(ITEM_DESCRIPTION);
        util.setString("SUBSYSTEM",pFR.getSubsystem());
        util.setString("TRAN",pFR.getTransaction());
        util.setString("VERSION",pFR.getVersion());
        List<Object[]> rub =util.getList(); 
        // When the transaction version has no item descriptions at all, the method returns an
        // empty string, so neither item lines nor the total are printed.
        if(rub==null||rub.size()==0){
          return data;
        }
        Map<Integer,String> rubDescription=new HashMap<Integer, String>();
        for (Object[] objects : rub) {
            rubDescription.put(Integer.parseInt(""+objects[0]), (String)objects[1]);
        }
        String printitem = ReceiveProperties.getInstance().getValue("receive.item");
        List<ItemRequest> items = pFR.getItems();
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        int lDes = ReceiveProperties.getInstance().getIntValue("receive.description.length");
        int lMon = ReceiveProperties.getInstance().getIntValue("receive.amount.length");

        //FILL ITEM VALUES
        BigDecimal total = new BigDecimal("0");
        List<Object> param = new ArrayList<Object>();
        Integer itempar=null;
        for (ItemRequest request : items) {
            // Each request code is swapped for its paired item code before the lookup, so the
            // description shown can be that of the pair.
            itempar=getItem(pFR,request.getCode());
            param.clear();
            String description =rubDescription.get(itempar);
            if (description == null) {
                description = "";
            }
            
            // Pads the description to lDes characters and then cuts it to lDes. An item code
            // missing from the description map is printed with a blank description.
            while (description.length() < lDes) {
                description += " ";
            }

            if (description.length() > lDes) {
                description = description.substring(0, lDes);
            }
            param.add(description);
            // The total sums the raw amounts, including an appended charge item; for example 100
            // and 25.5 give 125.50.
            total = total.add(request.getAmount());
            String amount = df.format(request.getAmount().doubleValue());
            while (amount.length() < lMon) {
                amount = " " + amount;
            }
            param.add(amount);
            data+=MessageFormat.format(""+printitem,param.toArray());
        }

        if(totalize){
            param.clear();
            // The total label is a fixed twenty-character string and is not padded or cut to lDes.
            param.add("Valor Total:        ");
            String amount = df.format(total.doubleValue());
            while (amount.length() < lMon) {
                amount = " " + amount;
            }
            param.add(amount);
            data+=MessageFormat.format(""+printitem,param.toArray());
        }
        return data;
    }
    /**
     * Returns the rubro of the definition whose rubro_par equals pItem, or pItem itself when there
     * is none. For example, code 3 maps to the item paired with it if one is defined, else stays
     * 3.
     */
    private Integer getItem(FinancialRequest pFR, Integer pItem) throws Exception {
        UtilHB util =new UtilHB(HQL_ITEM_TRANSACTION);
        util.setInteger("cia",pFR.getCompany());
        util.setString("subsystem",pFR.getSubsystem());
        util.setString("transaction",pFR.getTransaction());
        util.setString("version",pFR.getVersion());
        util.setInteger("item",pItem);
        Integer rubropar=(Integer)util.getObject();
        if(rubropar==null){
            return pItem;
        }
        return rubropar;
    }
}
