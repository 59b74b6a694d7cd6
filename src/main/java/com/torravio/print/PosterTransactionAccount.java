package com.torravio.print;

import com.torravio.common.ApplicationDates;
import com.torravio.common.Helper;
import com.torravio.common.exception.TorravioException;
import com.torravio.common.hb.UtilHB;
import com.torravio.common.properties.ReceiveProperties;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Field;
import com.torravio.fin.commonbusiness.CommonHelper;
import com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount;
import com.torravio.hb.persistence.acco.view.Tnotebookaccount;
import com.torravio.processor.maintenance.MaintenanceCommand;
import com.torravio.view.common.ViewData;
import com.torravio.view.common.ViewThread;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class PosterTransactionAccount extends MaintenanceCommand
{

    /**
     * Pending rows are those with no posting date. Ordering by transaction date means the page
     * taken by getNoPrintedTransaction holds the oldest ones, so lines print in date order.
     */
    private static final String HQL_NOPOSTER_TRANSACTION = " from com.torravio.hb.persistence.acco.view.Tnopostertransactionaccount t "
            + " where t.pk.ccuenta = :account and t.pk.cpersona_compania = :cia "
            + " and t.fposteo = null "
            + " order by t.pk.ftransaccion ";

    /**
     * Legal name of the person linked to the account, limited to the current version of both the
     * link and the person by matching fhasta to the given timestamp.
     */
    private static final String HQL_PERSONA = "SELECT TP.nombrelegal "
            + "FROM com.torravio.hb.persistence.acco.person.Tpersonaccount TC, com.torravio.hb.persistence.person.Tperson TP "
            + "WHERE TC.pk.ccuenta= :cuenta "
            + "AND TC.pk.cpersona_compania= :cia "
            + "AND TP.pk.cpersona = TC.pk.cpersona "
            + "AND TP.pk.fhasta=:v_timestamp "
            + "AND TC.pk.fhasta=:v_timestamp ";

    @Override
    public Detail executeNormal(Detail pDetail) throws Exception
    {
        // External transactions get nothing printed or posted; the detail is returned as it came
        // in.
        if (pDetail.isExternalTransaction())
        {
            return pDetail;
        }
        ViewData viewData = ViewThread.getViewData();

        Tnotebookaccount notebookAccount = viewData.getAccountNotebook();
        Integer cia = pDetail.getCompany();
        CommonHelper chelper = new CommonHelper();
        // The parameter is read as text and parsed later, so a non-numeric value fails at the
        // numrec calculation rather than here.
        String maxlines = (String) chelper.getSystemParameterCompany(cia, "NOTEBOOKMAXLINES");
        if (maxlines == null)
        {
            throw new TorravioException(
                    "CAJ007",
                    "NUMERO MAXIMO DE LINEAS POR LIBRETA NO DEFINIDO EN PARAMETROS",
                    new Object[0]);
        }
        String nextline = (String) pDetail.findFieldByName("LINEA").getValue();
        if (nextline == null)
        {
            throw new TorravioException("CAJ008", "NUMERO DE PROXIMA LINEA A IMPRIMIR REQUERIDO",
                    new Object[0]);
        }
        String printString = "";
        if (nextline.compareTo("1") == 0)//Primera linea....cabecera
        {
            printString += fillNoteBookHeader(notebookAccount);
        }
        else
        //Si no es primera linea debo considerar las filas del encabezado
        {
            printString += "  |  |";
        }
        // Lines left on the page, counting the next one: with NOTEBOOKMAXLINES 20 and LINEA 5 this
        // is 20 - 5 + 1 = 16, the most transactions fetched in one run.
        Integer numrec = Integer.valueOf(maxlines).intValue()
                - Integer.valueOf(nextline).intValue()
                + 1;
        String account = notebookAccount.getPk().getCcuenta();
        // The running balance starts from the stored passbook balance, which the header above has
        // already printed as the opening figure.
        BigDecimal notebookbalance = notebookAccount.getSaldolibreta();
        List<Tnopostertransactionaccount> nptransactions = getNoPrintedTransaction(
                cia, account,
                numrec);
        // Having nothing pending is an error, so the caller never gets an empty print.
        if (nptransactions == null || nptransactions.size() == 0)
        {
            throw new TorravioException("DVI072",
                    "LA CUENTA {0} NO TIENE TRANSACCIONES POR IMPRIMIR",
                    new Object[] { account });
        }
        //Se recorre las transacciones por imprimir
        Tnopostertransactionaccount ptran;
        // Number of lines this run prints, used below to move the stored line position.
        Integer lastprintline = nptransactions.size();
        for (Iterator<Tnopostertransactionaccount> it = nptransactions.iterator(); it.hasNext();)
        {
            Tnopostertransactionaccount nptran = it.next();
            // calculo el saldo de libreta
            if (nptran.getSumaposteo().compareTo("1") == 0)
            {
                // A sumaposteo of "1" adds the amount and any other value subtracts it: a balance
                // of 100.00 with a 30.00 entry becomes 130.00 or 70.00.
                notebookbalance = notebookbalance.add(nptran.getValortransaccion());
            }
            else
            {
                notebookbalance = notebookbalance.subtract(nptran.getValortransaccion());
            }
            // ACTUALIZO SALDO DE LIBRETA
            notebookAccount.setSaldolibreta(notebookbalance);
            //RELLENO CADA LINEA DE LA LIBRETA
            printString += fillNoteBook(nptran, notebookbalance);
            // The posted record is a clone carrying the posting user, terminal, timestamp and
            // posteo key "1". It is saved before the pending row is passed to Helper.expire.
            ptran = (Tnopostertransactionaccount) nptran.cloneMe();
            ptran.setCusuario_posteo(pDetail.getUser());
            ptran.setCterminal_posteo(pDetail.getTerminal());
            ptran.setFposteo(ApplicationDates.getInstance().getDataBaseTimestamp());
            ptran.getPk().setPosteo("1");

            Helper.saveOrUpdate(ptran);
            Helper.expire(nptran);
        }

        // Stores the last line printed: starting at 5 with 3 transactions gives 5 + 3 - 1 = 7.
        notebookAccount.setNumerolinea(Integer.valueOf(nextline).intValue()
                + lastprintline.intValue() - 1);

        Helper.saveOrUpdate(notebookAccount);
        Field post = pDetail.findFieldByName("POSTEO");
        if (post != null)
        {
            // A second one-row query tells the caller whether more entries are still waiting after
            // this print.
            nptransactions = getNoPrintedTransaction(cia, account, 1);
            if (nptransactions == null || nptransactions.size() == 0)
            {
                // A means nothing is left pending and E means more is pending with space left. N
                // means more is pending but the page ended exactly at NOTEBOOKMAXLINES, e.g. 18 +
                // 3 - 1 = 20 with 20 max lines.
                post.setValue("A");
            }
            else
            {
                post.setValue("E");
                if (Integer.valueOf(nextline).intValue() + lastprintline.intValue() - 1 == Integer
                        .valueOf(maxlines).intValue()) post
                        .setValue("N");
            }
        }
        // SETEO LA CADENA FORMATEADA EN EL CAMPO LIBRETA
        Field receipt = pDetail.findFieldByName("LIBRETA");
        // The field is optional; the formatted text is returned only when the detail carries it.
        if (receipt != null)
        {
            receipt.setValue(printString);
        }
        return pDetail;
    }

    @SuppressWarnings("unchecked")
    public List<Tnopostertransactionaccount> getNoPrintedTransaction(Integer pCompania,
            String pAccount, Integer nRecords) throws Exception
    {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_NOPOSTER_TRANSACTION);
        utilHB.setInteger("cia", pCompania);
        utilHB.setString("account", pAccount);
        // First page with nRecords rows per page caps the result at the nRecords oldest pending
        // rows; passing 1 just tests whether any remain.
        utilHB.setPage(1);
        utilHB.setRecordperpage(nRecords);
        return utilHB.getResults();
    }

    private String fillNoteBookHeader(Tnotebookaccount notebookAccount) throws Exception
    {
        // The header is two templates from ReceiveProperties: bankbook.account with the account
        // number as {0}, then bankbook.client with the legal name as {0} and the passbook balance
        // as {1}.
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        List<Object> param = new ArrayList<Object>();
        String data = "";
        ReceiveProperties rp = ReceiveProperties.getInstance();
        int lpad = rp.getIntValue("bankbook.header.lpad");
        String imargen = "";
        // Builds a left margin of bankbook.header.lpad spaces, which is prefixed to both the
        // account number and the name.
        for (; imargen.length() < lpad; imargen += " ");
        String linea1 = rp.getValue("bankbook.account");
        param.add(imargen + notebookAccount.getPk().getCcuenta());
        data = data + MessageFormat.format("" + linea1, param.toArray());
        param.clear();
        String linea2 = rp.getValue("bankbook.client");
        param.add(imargen
                + getPersonLegalName(notebookAccount.getPk().getCpersona_compania(),
                        notebookAccount.getPk().getCcuenta()));
        // The balance uses two decimals and thousands grouping, so 1234567.5 prints as
        // 1,234,567.50.
        String balance = df.format(notebookAccount.getSaldolibreta().doubleValue());
        param.add(balance);
        data = data + MessageFormat.format("" + linea2, param.toArray());
        return data;
    }

    private String fillNoteBook(Tnopostertransactionaccount pNpTransaction, BigDecimal pNotebookBalance)
            throws Exception
    {

        String data = "";
        // The bankbook.item template gets {0} description, {1} date, {2} amount and {3} balance,
        // in the order they are added to param below.
        String format = ReceiveProperties.getInstance().getValue("bankbook.item");

        // preparo los datos de tran_item_transaccion
        UtilHB util = new UtilHB(
                "select r.pk.rubro,r.descripcion from com.torravio.hb.persistence.trans.Titemtransaction r "
                        + " where r.pk.csubsistema=:SUBSYSTEM and r.pk.ctransaccion=:TRAN and r.pk.versiontransaccion=:VERSION");
        util.setString("SUBSYSTEM", pNpTransaction.getCsubsistema());
        util.setString("TRAN", pNpTransaction.getCtransaccion());
        util.setString("VERSION", pNpTransaction.getVersiontransaccion());
        List<Object[]> rub = util.getList();
        Map<Integer, String> rubDescription = new HashMap<Integer, String>();
        for (Object[] objects : rub)
        {
            // Maps each item code of the transaction's subsystem, code and version to its
            // description, so the line can show the text for this entry's rubro.
            rubDescription.put(Integer.parseInt("" + objects[0]), (String) objects[1]);
        }
        DecimalFormat df = new DecimalFormat("###,###,###,###,##0.00");
        ReceiveProperties rp = ReceiveProperties.getInstance();
        int lDes = rp.getIntValue("bankbook.transaccion.length");
        int lFech = rp.getIntValue("bankbook.fecha.length");
        SimpleDateFormat sdf = new SimpleDateFormat(rp.getValue("bankbook.fecha.format"));

        // The accounting date is formatted with bankbook.fecha.format and right-padded to
        // bankbook.fecha.length; a longer result is kept whole.
        String fecha = sdf.format(pNpTransaction.getFcontable());
        for (; fecha.length() < lFech; fecha += " ")
            ;
        int lMon = ReceiveProperties.getInstance().getIntValue("bankbook.monto.length");
        int lBalace = ReceiveProperties.getInstance().getIntValue("bankbook.saldo.length");

        String description = rubDescription.get(pNpTransaction.getRubro());
        // The description is padded on the right and then cut, so it is always exactly
        // bankbook.transaccion.length characters; an item with none here is written with none.
        if (description == null)
            description = "";
        for (; description.length() < lDes; description += " ")
            ;
        List<Object> param = new ArrayList<Object>();
        if (description.length() > lDes)
        {
            description = description.substring(0, lDes);
        }
        param.add(description);
        String amount = df.format(pNpTransaction.getValortransaccion().doubleValue());
        // Reversed entries get a leading minus marker, such as " - 50.00", before padding.
        if (pNpTransaction.getReverso().compareTo("1") == 0)
        {
            amount = " - " + amount;
        }
        // Amounts are right-aligned by left padding to bankbook.monto.length, and the balance
        // below to bankbook.saldo.length; neither is cut when longer.
        for (; amount.length() < lMon; amount = " " + amount)
            ;
        param.add(fecha);

        param.add(amount);
        amount = df.format(pNotebookBalance.doubleValue());
        for (; amount.length() < lBalace; amount = " " + amount)
            ;
        param.add(amount);
        data = data + MessageFormat.format("" + format, param.toArray());
        return data;
    }

    public String getPersonLegalName(Integer pCompany, String pAccount) throws Exception
    {
        UtilHB utilHB = new UtilHB();
        utilHB.setSentence(HQL_PERSONA);
        utilHB.setInteger("cia", pCompany);
        utilHB.setString("cuenta", pAccount);
        // The default expiry timestamp selects the current records, and getObject yields the
        // single name.
        utilHB.setTimestamp("v_timestamp", ApplicationDates.getDefaultExpiryTimestamp());
        return (String) utilHB.getObject();
    }

    @Override
    public Detail executeReverse(Detail pDetail) throws Exception
    {
        // Reversal neither restores the balance nor unposts the lines; the detail is returned
        // unchanged.
        return pDetail;
    }

}
