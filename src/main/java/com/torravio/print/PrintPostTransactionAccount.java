/*
 * Prints pending passbook lines for an account and posts them in the same step. executeNormal
 * reads the next free line and the page size, and gets the balance as of the day before
 * FECHADESDE. It then walks the unposted rows from getNoPrintedTransaction, keeping a running
 * balance, and prints and stamps only rows at or after FECHAHORADESDE. Each printed row is saved
 * with user, terminal and a database posting time, and the notebook account is saved with its new
 * balance and line number. A second query on the same instance, bounded by the first query's time,
 * decides POSTEO, and the text goes into LIBRETA.
 */
package com.torravio.print;

import com.torravio.balance.helper.BalanceData;
import com.torravio.balance.helper.TransactionBalance;
import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.helper.Constant;
import com.torravio.common.helper.Dates;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.commonbusiness.CommonHelper;
import com.torravio.hb.persistence.acco.Taccount;
import com.torravio.hb.persistence.acco.TaccountKey;
import com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.acco.AccountBalances;
import com.torravio.view.common.ViewData;
import com.torravio.view.common.ViewThread;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imprime la libreta y hace el posteo al mismo tiempo
 *
 */
public class PrintPostTransactionAccount extends MaintenanceCommand {
    /**
     * Candidate rows are those flagged posteo '1' for the account and company, with accounting
     * date on or after datefrom and fposteo before datepost. They come in transaction-time order,
     * which the running balance in executeNormal relies on.
     */
    private static final String  HQL_NOPOSTER_TRANSACTION=" from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t "+
                                                          " where t.pk.ccuenta = :account and t.pk.cpersona_compania = :cia "+
                                                          " and t.pk.posteo = '1' "+
                                                          " and t.fcontable >= :datefrom "+
                                                          " and t.fposteo < :datepost "+
                                                          " order by t.pk.ftransaccion ";
    /**
     * Legal name of the person linked to the account. It takes only current rows of both the
     * person-account link and the person, meaning fhasta equals the timestamp bound as
     * v_timestamp.
     */
    private static final String  HQL_PERSONA              ="SELECT TP.nombrelegal FROM com.torravio.hb.persistence.acco.person.Tpersonaccount TC, com.torravio.hb.persistence.person.Tperson TP WHERE TC.pk.ccuenta= :cuenta AND TC.pk.cpersona_compania= :cia AND TP.pk.cpersona = TC.pk.cpersona AND TP.pk.fhasta=:v_timestamp AND TC.pk.fhasta=:v_timestamp ";

    /**
     * Database time of this instance's first query, reused by later queries so that rows posted
     * during the same print are left out. It is set once and never cleared here, so one instance
     * belongs to one print.
     */
    private Timestamp posteddate;

    public PrintPostTransactionAccount() {
    }

    public Detail executeNormal(Detail pDetail) throws Exception {
        // External transactions pass through untouched: nothing is printed or posted.
        if (pDetail.isExternalTransaction()) {
            return pDetail;
        }
        // The notebook account comes from the ViewData of the current thread, not from pDetail,
        // and its balance and line number are changed in place.
        ViewData viewData=ViewThread.getViewData();
        Tnotebookaccount notebookAccount = viewData.getAccountNotebook();
        Integer cia=pDetail.getCompany();
        CommonHelper chelper=new CommonHelper();
        // The page size is a company parameter held as a string. Both it and LINEA must parse as
        // integers, or Integer.valueOf throws further down.
        String maxlines=(String)chelper.getSystemParameterCompany(cia,"NOTEBOOKMAXLINES");
        if(maxlines==null){
            throw new TorravioException("CAJ007","NUMERO MAXIMO DE LINEAS POR LIBRETA NO DEFINIDO EN PARAMETROS");
        }
        
        String nextline=(String)pDetail.findFieldByName("LINEA").getValue();
        if(nextline==null){
            throw new TorravioException("CAJ008","NUMERO DE PROXIMA LINEA A IMPRIMIR REQUERIDO");
        }
        
        String printString="";
        String sfechadesde = (String) pDetail.findFieldByName("FECHADESDE").getValue();
        
        Dates fecha = new Dates(sfechadesde);
        // The balance is taken at one day before FECHADESDE, and that same date is the query's
        // lower bound on fcontable.
        fecha.addField(Calendar.DAY_OF_YEAR, -1);
        
        Date fechadesde=fecha.getDate();
        BigDecimal notebookbalance = this.getAccountBalance(pDetail,fechadesde);
        
        String sfechahoradesde = (String) pDetail.findFieldByName("FECHAHORADESDE").getValue();
        // FECHAHORADESDE must be in Timestamp.valueOf form, for example with date then time, or
        // parsing throws.
        Timestamp fechahoradesde= Timestamp.valueOf(sfechahoradesde);
        
        if(nextline.compareTo("1")==0){
            printString += this.fillNoteBookHeader(notebookAccount, notebookbalance);
        }else{
            printString += "  |  |";
        }
        // Free lines left on the page, counting the next line itself. With maxlines 20 and
        // nextline 18 this gives 3, which caps how many transactions are printed.
        Integer numrec=Integer.valueOf(maxlines).intValue()-Integer.valueOf(nextline).intValue()+1;
        String account =notebookAccount.getPk().getCcuenta();
        List<Tnopostertransactionaccount> nptransactions=getNoPrintedTransaction(cia,account,null,fechadesde);
        // With nothing to print the command fails before any row or the notebook account is saved.
        if(nptransactions==null||nptransactions.size()==0){
            throw new TorravioException("DVI072","LA CUENTA {0} NO TIENE TRANSACCIONES POR IMPRIMIR",new Object[]{account});
        }
        // The rows before FECHAHORADESDE come first and take no line: the free lines are for the
        // rows after them.
        int previous=0;
        while(previous<nptransactions.size()
                &&nptransactions.get(previous).getPk().getFtransaccion().compareTo(fechahoradesde)<0){
            previous++;
        }
        // Example: 2 earlier rows and 3 free lines keep the first 5 rows. The earlier ones still
        // feed the balance but are not printed.
        nptransactions=nptransactions.subList(0,Math.min(nptransactions.size(),previous+numrec));
        Integer lastprintline=nptransactions.size();
        for (Tnopostertransactionaccount nptran:nptransactions) {
            // A sumaposteo of '1' adds the amount and any other value subtracts it. The balance is
            // stored on the notebook account after every row, so it ends at the balance after the
            // last kept row.
            if(nptran.getSumaposteo().compareTo("1")==0){
                notebookbalance=notebookbalance.add(nptran.getValortransaccion());
            }else{
                notebookbalance=notebookbalance.subtract(nptran.getValortransaccion());
            }
            notebookAccount.setSaldolibreta(notebookbalance);
  
            if(nptran.getPk().getFtransaccion().compareTo(fechahoradesde)>=0){
                printString += this.fillNoteBook(nptran, notebookbalance);
                
                nptran.setCusuario_posteo(pDetail.getUser());
                nptran.setCterminal_posteo(pDetail.getTerminal());
                // Setting fposteo to the current database time removes the row from the later
                // query of this print, which only returns rows posted before its first query.
                nptran.setFposteo(ApplicationDates.getInstance().getDataBaseTimestamp());
                Helper.saveOrUpdate(nptran);
                
            }else{
                // lastprintline starts at the kept count and drops by one for each earlier row,
                // leaving the number of rows actually printed.
                lastprintline--;
            }
        }
        // Stores the line of the last printed row: starting at 18 with 3 rows printed stores 20.
        notebookAccount.setNumerolinea(Integer.valueOf(nextline).intValue()+lastprintline-1);
        Helper.saveOrUpdate(notebookAccount);
        
        //BUSCAR SI HAY MAS TRANSACCIONES POR IMPRIMIR
        Field post= pDetail.findFieldByName("POSTEO");
        if(post!=null){
            // Asks for a single row past those before FECHAHORADESDE only to learn whether
            // anything is still pending after this batch.
            nptransactions=getNoPrintedTransaction(cia,account,previous+1,fechadesde);
            // No more than previous rows back means nothing is pending beyond the earlier rows,
            // giving A. Otherwise the value is E, turned into N when the printed rows filled the
            // page exactly: with maxlines 20, LINEA 18 and 3 printed, 18+3-1 equals 20.
            if(nptransactions==null||nptransactions.size()<=previous){
                post.setValue("A");
            }else{
                post.setValue("E");
                if((Integer.valueOf(nextline).intValue()+lastprintline-1)==Integer.valueOf(maxlines).intValue()){
                    post.setValue("N");
                }
            }
        }
        
        // The text is returned only when the request has a LIBRETA field; the postings are saved
        // either way.
        Field receipt = pDetail.findFieldByName("LIBRETA");
        if (receipt != null) {
            receipt.setValue(printString);
        }
        return pDetail;
    }

    /**
     * Reversal does nothing: posted rows and the notebook account are not restored.
     */
    public Detail executeReverse(Detail pDetail) throws Exception {
        return pDetail;
    }
    /**
     * retorna las trama de Tnopostertransactionaccount no imprimidas para la cuenta y compañia definidas hasta la fecha actual
     * @param pCompania
     * @param pAccount
     * @param nRecords
     * @param datefrom
     * @return
     * @throws Exception
     */
    public List<Tnopostertransactionaccount> getNoPrintedTransaction(Integer pCompania,String pAccount,Integer nRecords,Date datefrom)throws Exception{
        // The database timestamp of the first query is the upper bound on fposteo. Rows posted at or
        // after this instant, by this print too, are excluded.
        if (posteddate == null) {
            posteddate = ApplicationDates.getInstance().getDataBaseTimestamp();
        }
        // Binds the four named parameters of HQL_NOPOSTER_TRANSACTION; datefrom is compared as a
        // date and datepost as a full timestamp.
        UtilHB utilHB =new UtilHB();
        utilHB.setSentence(HQL_NOPOSTER_TRANSACTION);
        utilHB.setInteger("cia",pCompania);
        utilHB.setString("account",pAccount);
        utilHB.setDate("datefrom",datefrom);
        utilHB.setTimestamp("datepost", posteddate);
        // Only the first page is read, so nRecords is the most rows returned, ordered by
        // ftransaccion; with no nRecords, all of them.
        utilHB.setPage(1);
        utilHB.setRecordperpage(nRecords);
        return utilHB.getResults();
    }
    //TODO si el saldo es 0 la plantilla muestra 0.00
    private String fillNoteBookHeader(Tnotebookaccount notebookAccount,BigDecimal saldo)throws Exception{
            // Amounts are grouped by three with two fixed decimals, so 1234.5 prints as 1,234.50,
            // using the default locale's separators.
            DecimalFormat df=new DecimalFormat("###,###,###,###,##0.00");
            List<Object> param=new ArrayList<Object>();
            String data = "";
            ReceiveProperties rp=ReceiveProperties.getInstance();
            //MARGEN
            int lpad=rp.getIntValue("bankbook.header.lpad");
            String imargen="";
            while(imargen.length()<lpad){
              imargen+=" ";
            }
            //LINEA 1 NRO CUENTA
            String linea1 = rp.getValue("bankbook.account");
            param.add(imargen+notebookAccount.getPk().getCcuenta());
            // The account is argument 0 of the bankbook.account template; the client line gets the
            // name as argument 0 and the formatted balance as argument 1.
            data += MessageFormat.format("" + linea1, param.toArray());
            param.clear();
            //LINEA 2 CLIENTE SALDO A LA FECHA
            String linea2 = rp.getValue("bankbook.client");
            param.add(imargen+getPersonLegalName(notebookAccount.getPk().getCpersona_compania(),notebookAccount.getPk().getCcuenta()));
            String balance = df.format(saldo);
            param.add(balance);
            data += MessageFormat.format("" + linea2, param.toArray());

            return data;
        }
    /**
     * @param pNpTransaction
     * @param pNotebookBalance 
     * @return
     * @throws Exception
     */
    private String fillNoteBook(Tnopostertransactionaccount pNpTransaction, BigDecimal pNotebookBalance) throws Exception {
        // Builds one passbook line from the bankbook.item template, with arguments description,
        // date, amount and balance, in that order.
        String data = "";
        String format = ReceiveProperties.getInstance().getValue("bankbook.item");
        UtilHB util = new UtilHB("select r.pk.rubro,r.descripcion from com.torravio.hb.persistence.trans.Titemtransaction r "
                + " where r.pk.csubsistema=:SUBSYSTEM and r.pk.ctransaccion=:TRAN and r.pk.versiontransaccion=:VERSION");
        util.setString("SUBSYSTEM", pNpTransaction.getCsubsistema());
        util.setString("TRAN", pNpTransaction.getCtransaccion());
        util.setString("VERSION", pNpTransaction.getVersiontransaccion());
        List<Object[]> rub = util.getList();
        Map<Integer, String> rubDescription = new HashMap<Integer, String>();
        for (Object[] objects : rub) {
            // Codes are parsed from their string form, so whatever numeric type the query returns,
            // the map is keyed by Integer.
            rubDescription.put(Integer.parseInt("" + objects[0]), (String) objects[1]);
        }
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        //CODIGO-DESCRIPCION
        ReceiveProperties rp = ReceiveProperties.getInstance();
        int lDes = rp.getIntValue("bankbook.transaccion.length");
        
        //FECHA
        int lFech = rp.getIntValue("bankbook.fecha.length");
        SimpleDateFormat sdf = new SimpleDateFormat(rp.getValue("bankbook.fecha.format"));
        // The date uses bankbook.fecha.format and is padded on the right to bankbook.fecha.length,
        // but never cut.
        String fecha = sdf.format(pNpTransaction.getFcontable());
        while(fecha.length()<lFech){
            fecha+=" ";
            }
        //MONTO
        int lMon = ReceiveProperties.getInstance().getIntValue("bankbook.monto.length");
        int lBalace = ReceiveProperties.getInstance().getIntValue("bankbook.saldo.length");
        
        String description = rubDescription.get(pNpTransaction.getRubro());
        // Pads the description to lDes characters and then cuts it to lDes, so the column is
        // always exactly that wide. An item with no description here is written with none.
        if (description == null) {
            description = "";
        }
        while (description.length() < lDes) {
            description += " ";
        }
        List<Object> param = new ArrayList<Object>();
        if (description.length() > lDes) {
            description = description.substring(0, lDes);
        }
        param.add(description);
        String amount = df.format(pNpTransaction.getValortransaccion().doubleValue());
        // Reversed rows get a minus prefix before padding. For example 1234.5 becomes " -
        // 1,234.50", eleven characters, and with a width of 15 four spaces go in front.
        if (pNpTransaction.getReverso().compareTo("1") == 0) {
            amount = " - " + amount;
        }
        // Amount and balance are right-aligned by left padding; text already wider than its column
        // is kept whole.
        while (amount.length() < lMon) {
            amount = " " + amount;
        }

        param.add(fecha);
        param.add(amount);
        amount = df.format(pNotebookBalance.doubleValue());
        while (amount.length() < lBalace) {
            amount = " " + amount;
        }
        param.add(amount);
        data += MessageFormat.format("" + format, param.toArray());
        return data;
    }
    /**
     * Fills the header's client line with the legal name from the single row HQL_PERSONA returns
     * for the company and account.
     */
    public String getPersonLegalName(Integer pCompany, String pAccount)throws Exception {
        UtilHB utilHB =new UtilHB();
        utilHB.setSentence(HQL_PERSONA);
        utilHB.setInteger("cia",pCompany);
        utilHB.setString("cuenta",pAccount);
        utilHB.setTimestamp("v_timestamp",ApplicationDates.getDefaultExpiryTimestamp());
        return (String)utilHB.getObject();
    }
    
    /**
     * Balance of the current account version at fechadesde, as reported by AccountBalances. An
     * account not found under CUENTA and the company gives zero.
     */
    private BigDecimal getAccountBalance(Detail pDetail,Date fechadesde) throws Exception{
        String cuenta=(String) pDetail.findFieldByName("CUENTA").getValue();
        Integer cia=pDetail.getCompany();
        TaccountKey aKey=new TaccountKey(cuenta, ApplicationDates.getDefaultExpiryTimestamp(), cia);
        Taccount taccount = (Taccount)Helper.getSession().get(Taccount.class,aKey);
        if(taccount==null){
            return Constant.BD_ZERO;
        }
        TransactionBalance.setBalanceData(new BalanceData());
        AccountBalances accountBalances=new AccountBalances(taccount,fechadesde);
        
        if(accountBalances==null){
            return Constant.BD_ZERO;
        }
        return accountBalances.getAccountant();
    }
}
