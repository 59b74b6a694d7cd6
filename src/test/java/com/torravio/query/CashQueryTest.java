/*
 * Runs each cash query as a CON request on subsystem 03 against data loaded from queries.sql, then
 * checks the records, fields and paging flag of the response. Query tables are built as XML text
 * with optional page and records attributes and criteria given in name and value pairs. column
 * flattens one field of every record into a list string, so each expectation is a single string
 * compare. Several tests build raw requests with Teller.request and pass two of them, with a fresh
 * command's execute, to Teller.again. The assertion then checks that the second answer is not
 * narrowed by the criterion the first one carried.
 */
package com.torravio.query;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.Teller;
import com.torravio.common.helper.XMLParser;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The cash queries, each configured as transaction 03/61nn and run as a query request.
 */
public class CashQueryTest {

    @BeforeClass
    public static void open() throws Exception {
        // Prepares the test context from queries.sql once for the whole class.
        Teller.open("CashQueryTest", "queries.sql");
    }

    /** Runs query request 03/transaction with the given fields and tables. */
    private static Detail query(String transaction, String... body) throws Exception {
        // The transaction code is pasted into the attributes as it stands, so query("6100")
        // targets 03/6100.
        return Teller.run("type='CON' subsystem='03' transaction='" + transaction + "'", body);
    }

    /** Query request 03/transaction as the core hands it to a command. */
    private static Detail request(String transaction, String... body) throws Exception {
        // Builds the request without running it, so Teller.again can hand it to one command
        // instance.
        return Teller.request("type='CON' subsystem='03' transaction='" + transaction + "'", body);
    }

    /** A query table: its attributes (page, records), then criteria as names and values in turn. */
    private static String table(String name, String attributes, String... criteria) {
        // The name doubles as the alias, and the attributes are inserted as they stand; for
        // example table("T", "page='1'", "A", "1") gives <TABLE name='T' alias='T'
        // page='1'><CRITERION name='A'>1</CRITERION></TABLE>.
        StringBuilder xml = new StringBuilder("<TABLE name='" + name + "' alias='" + name + "' " + attributes + ">");
        // Criteria are read in pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // criteria[i + 1]. Values are not escaped, so characters such as % go in as they stand.
        for (int i = 0; i < criteria.length; i += 2) {
            xml.append("<CRITERION name='" + criteria[i] + "'>" + criteria[i + 1] + "</CRITERION>");
        }
        return xml.append("</TABLE>").toString();
    }

    /** The values of a field in the records of a table of the response. */
    private static String column(Detail response, String table, String name) {
        // List.toString gives strings like "[1, 2]": an empty table gives "[]", and a field
        // without a value shows as null, as in the branch close totals.
        List<String> values = new ArrayList<String>();
        for (Record record : response.findTableByName(table).getRecords()) {
            values.add(record.findFieldByName(name).getStringValue());
        }
        return values.toString();
    }

    private static String value(Detail response, String name) {
        return response.findFieldByName(name).getStringValue();
    }

    private static boolean hasMorePages(Detail response) throws Exception {
        // Checks the serialized response, not a getter, for the attribute hasmorepages="1" written
        // with double quotes.
        return XMLParser.toXml(response).contains("hasmorepages=\"1\"");
    }

    @Test
    public void theBranchCashIsSummedByOffice() throws Exception {
        // The office sums need both the branch and the currency; leaving out CMONEDA_CUENTA is
        // refused with CASH-01.
        Detail position = query("6100", table("VCAJAPOSICIONSUCURSAL", "", "CSUCURSAL_ORIGEN", "1", "CMONEDA_CUENTA", "USD"));
        assertEquals("[1, 2]", column(position, "VCAJAPOSICIONSUCURSAL", "COFICINA_ORIGEN"));
        // The sums come back with six decimals and may be padded, so all whitespace is removed
        // before comparing; the list separators lose their spaces too.
        assertEquals("[1250.500000,500.000000]", column(position, "VCAJAPOSICIONSUCURSAL", "SUMAMONEDACUENTA")
            .replaceAll("\\s", ""));
        assertEquals("[MATRIZ, NORTE]", column(position, "VCAJAPOSICIONSUCURSAL", "DESCRIPCION_OFICINA"));
        assertEquals("CASH-01", code(query("6100", table("VCAJAPOSICIONSUCURSAL", "", "CSUCURSAL_ORIGEN", "1"))));
    }

    @Test
    public void theOfficesOfTheBranchesLeaveOutTheTellersOwn() throws Exception {
        // Two records on page 1 with more still to come show that paging is done by the query
        // itself.
        Detail first = query("6101", table("TOFICINASSUCURSAL", "page='1' records='2'"));
        assertEquals("[NORTE, SUR]", column(first, "TOFICINASSUCURSAL", "TOFICINAS+NOMBRE"));
        assertTrue(hasMorePages(first));
        // The criterion value is a LIKE pattern, so COS% keeps only branches whose name starts
        // with COS.
        Detail named = query("6101", table("TOFICINASSUCURSAL", "page='1' records='5'", "TSUCURSALES+NOMBRE", "COS%"));
        assertEquals("[PUERTO]", column(named, "TOFICINASSUCURSAL", "TOFICINAS+NOMBRE"));
        assertTrue(hasMorePages(query("6101", table("TOFICINASSUCURSAL", "page='2' records='1'"))));
        // the same command, without the criterion it had before
        Detail all = request("6101", table("TOFICINASSUCURSAL", "page='1' records='5'"));
        // The command runs first on a request limited to branch 2, then on the unfiltered one,
        // which must still list all three offices.
        Teller.again(new BranchOffice()::execute, request("6101", table("TOFICINASSUCURSAL", "page='1' records='5'",
            "CSUCURSAL", "2")), all);
        assertEquals("[NORTE, SUR, PUERTO]", column(all, "TOFICINASSUCURSAL", "TOFICINAS+NOMBRE"));
    }

    @Test
    public void theTillsListTheirBalancesByPage() throws Exception {
        // All four criteria must be present; the patterns CAJ% and % select by prefix or accept
        // anything.
        Detail tills = query("6102", table("TCAJAS", "page='1' records='2'", "SUCURSAL", "1", "USUARIO", "CAJ%", "ALIAS", "%",
            "OFICINA", "%"));
        assertEquals("[ANA, LUIS]", column(tills, "TCAJAS", "ALIAS"));
        // Totals keep the scale stored for them, so one shows as 1000.50 and the other as 500.
        assertEquals("[1000.50, 500]", column(tills, "TCAJAS", "TOTAL"));
        assertTrue(hasMorePages(tills));
        Detail last = query("6102", table("TCAJAS", "page='2' records='2'", "SUCURSAL", "1", "USUARIO", "CAJ%", "ALIAS", "%",
            "OFICINA", "%"));
        assertEquals("[EVA]", column(last, "TCAJAS", "ALIAS"));
        // The helper ROWNUM_ column used for paging does not appear in the records returned.
        assertNull(last.findTableByName("TCAJAS").getRecords().get(0).findFieldByName("ROWNUM_"));
        Detail refused = query("6102", table("TCAJAS", "page='1' records='2'", "SUCURSAL", "1", "USUARIO", "CAJ%", "ALIAS", "%"));
        // Leaving out OFICINA is refused, and the message names the missing criterion.
        assertEquals("CRITERIOS NO DEFINIDOS: OFICINA", refused.getResponse().getUserMessage());
    }

    @Test
    public void theCashCloseShowsIncomesAndOutcomesByTransaction() throws Exception {
        String outcomes = table("VCAJACUADREEGRESOS", "");
        // The outcomes table carries no criteria of its own, yet it is filled in the same response
        // as the incomes.
        Detail close = query("6103", table("VCAJACUADREINGRESOS", "", "CUSUARIO", "CAJ01", "CMONEDA", "USD"), outcomes);
        assertEquals("[150]", column(close, "VCAJACUADREINGRESOS", "SUMAMONEDACUENTA"));
        assertEquals("[DEPOSITO EN EFECTIVO]", column(close, "VCAJACUADREINGRESOS", "DESCRIPCION"));
        assertEquals("[3]", column(close, "VCAJACUADREEGRESOS", "NUMEROTRANSACCIONES"));
        // an empty status keeps the open statuses; a status given takes only closes in it
        Detail empty = query("6103", table("VCAJACUADREINGRESOS", "", "CUSUARIO", "CAJ01", "CMONEDA", "USD", "ESTATUSCUADRE", ""),
            outcomes);
        assertEquals("[60]", column(empty, "VCAJACUADREEGRESOS", "SUMAMONEDACUENTA"));
        // Asking for status APR returns no incomes from this data.
        Detail approved = query("6103", table("VCAJACUADREINGRESOS", "", "CUSUARIO", "CAJ01", "CMONEDA", "USD",
            "ESTATUSCUADRE", "APR"), outcomes);
        assertEquals("[]", column(approved, "VCAJACUADREINGRESOS", "SUMAMONEDACUENTA"));
    }

    @Test
    public void theTellersCashTotals() throws Exception {
        // Needs no fields: the debit and credit totals come from the requesting teller's data.
        Detail totals = query("6104");
        assertEquals("150", value(totals, "DEBITOCREDITOD"));
        assertEquals("60", value(totals, "DEBITOCREDITOC"));
    }

    @Test
    public void theClosesPendingInAnOffice() throws Exception {
        // The four office fields are kept in an array so that later requests can reuse them and
        // replace FCUADRE at index 0.
        String[] office = {field("FCUADRE", null), field("CSUCURSAL", 1), field("COFICINA", 1), field("CUSUARIO", null)};
        Detail pending = query("6105", office[0], office[1], office[2], office[3], field("NOMBRE", null),
            table("TCONSULTAREPORTEPARAMETROS", ""));
        assertEquals("[CAJ01, CAJ03]", column(pending, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
        assertEquals("[ANA PEREZ, EVA RUIZ]", column(pending, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO3"));
        // A given date still returns the same two pending closes as no date at all.
        Detail dated = query("6105", field("FCUADRE", "2026-12-12"), office[1], office[2], office[3], field("NOMBRE", null),
            table("TCONSULTAREPORTEPARAMETROS", ""));
        assertEquals("[CAJ01, CAJ03]", column(dated, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
        // The lowercase pattern eva% matches an uppercase name, so the name filter ignores case.
        Detail named = query("6105", office[0], office[1], office[2], office[3], field("NOMBRE", "eva%"),
            table("TCONSULTAREPORTEPARAMETROS", ""));
        assertEquals("[CAJ03]", column(named, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
        // the same command, without the date it had before
        Detail undated = request("6105", office[0], office[1], office[2], office[3], field("NOMBRE", "eva%"),
            table("TCONSULTAREPORTEPARAMETROS", ""));
        // The command first runs with a date and no name, then on the undated request with a name,
        // which must keep only CAJ03.
        Teller.again(new CashiersPendingClosure()::execute, request("6105", field("FCUADRE", "2026-12-12"), office[1], office[2],
            office[3], field("NOMBRE", null), table("TCONSULTAREPORTEPARAMETROS", "")), undated);
        assertEquals("[CAJ03]", column(undated, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
    }

    @Test
    public void thePendingLoansOfAPerson() throws Exception {
        // A null person is refused with FIT003, not answered with an empty value.
        assertEquals("1500", value(query("6106", field("CPERSONA", 500)), "PENDING_LOAN_VALUE"));
        assertEquals("FIT003", code(query("6106", field("CPERSONA", null))));
    }

    @Test
    public void theTellersOfARoleWithAtLeastABalance() throws Exception {
        // Written as raw XML because the alias TEMP differs from the table name; results are still
        // looked up by the name VCAJAPOSICIONCAJERO.
        Detail tellers = query("6107", "<TABLE name='VCAJAPOSICIONCAJERO' alias='TEMP' page='1'>"
            + "<CRITERION name='ROL'>CAJERO</CRITERION><CRITERION name='VALORSALDO'>100</CRITERION>"
            + "<CRITERION name='SUCURSALORIGEN'>1</CRITERION><CRITERION name='OFICINAORIGEN'>1</CRITERION></TABLE>");
        assertEquals("[CAJ01]", column(tellers, "VCAJAPOSICIONCAJERO", "CUSUARIO"));
        assertEquals("[ANA]", column(tellers, "VCAJAPOSICIONCAJERO", "ALIAS"));
        // a criterion left empty matches every value
        Detail rich = query("6107", "<TABLE name='VCAJAPOSICIONCAJERO' alias='TEMP' page='1'><CRITERION name='ROL'/>"
            + "<CRITERION name='VALORSALDO'>600</CRITERION><CRITERION name='SUCURSALORIGEN'/><CRITERION name='OFICINAORIGEN'/></TABLE>");
        assertEquals("[CAJ01]", column(rich, "VCAJAPOSICIONCAJERO", "CUSUARIO"));
        // The role BOVEDA in branch 1 picks out the vault teller, with the other criteria left
        // open.
        Detail vault = query("6107", "<TABLE name='VCAJAPOSICIONCAJERO' alias='TEMP' page='1'><CRITERION name='ROL'>BOVEDA</CRITERION>"
            + "<CRITERION name='VALORSALDO'/><CRITERION name='SUCURSALORIGEN'>1</CRITERION><CRITERION name='OFICINAORIGEN'/></TABLE>");
        assertEquals("[CAJ03]", column(vault, "VCAJAPOSICIONCAJERO", "CUSUARIO"));
    }

    @Test
    public void theCashCloseNeedsMovementsInTheCurrency() throws Exception {
        assertEquals("0", code(query("6108", field("CUSUARIO", "CAJ01"), field("COMPANIA", 2), field("MONEDA", "USD"))));
        // The same close in EUR, where the teller has no movements, fails with CAJ015.
        assertEquals("CAJ015", code(query("6108", field("CUSUARIO", "CAJ01"), field("COMPANIA", 2), field("MONEDA", "EUR"))));
    }

    @Test
    public void theVaultCashIsReceivedLessSentByDenomination() throws Exception {
        // TOTAL is sent as null and is filled from the denominations.
        Detail vault = query("6109", field("COD_MONEDA", "USD"), field("OFICINA", 1), field("SUCURSAL", 1), field("TOTAL", null),
            table("TCAJATRANSFERENCIASDETALLE", ""));
        assertEquals("[20, 10, 1]", column(vault, "TCAJATRANSFERENCIASDETALLE", "VALORDENOMINACION"));
        // Counts are received less sent, giving negatives: TOTAL -80 is -4 × 20 + 0 × 10 + 0 × 1.
        assertEquals("[-4, 0, 0]", column(vault, "TCAJATRANSFERENCIASDETALLE", "NUMERODENOMINACION"));
        assertEquals("-80", value(vault, "TOTAL"));
    }

    @Test
    public void theDemandAccountsOfAPersonByPage() throws Exception {
        // The accounts come in an order that is not sorted by code, so V01 and V03 come before
        // 2001.
        Detail accounts = query("6110", table("VCUENTASVISTATEMP", "page='1'", "CPERSONA", "500", "CGRUPOPRODUCTO", "02",
            "CPERSONACOMPANIA", "2", "CIDIOMA", "ES"));
        assertEquals("[V01, V03, 2001]", column(accounts, "VCUENTASVISTATEMP", "CCUENTA"));
        assertEquals("[AHORROS, AHORROS, AHORROS]", column(accounts, "VCUENTASVISTATEMP", "DESCRIPCIONGRUPOPRODUCTO"));
        // Page 2 of another person returns only the remainder, two accounts.
        Detail second = query("6110", table("VCUENTASVISTATEMP", "page='2'", "CPERSONA", "600", "CGRUPOPRODUCTO", "02",
            "CPERSONACOMPANIA", "2", "CIDIOMA", "ES"));
        assertEquals("[W20, W21]", column(second, "VCUENTASVISTATEMP", "CCUENTA"));
    }

    @Test
    public void theMultipleCashBalancesOfAPerson() throws Exception {
        // The balances come back formatted with two decimals; without CPERSONAC the query fails
        // with CAJ055.
        Detail balances = query("6111", field("CPERSONAC", 500));
        assertEquals("150.00", value(balances, "SALDOEFECTIVO"));
        assertEquals("75.00", value(balances, "SALDOCHEQUES"));
        assertEquals("CAJ055", code(query("6111")));
        // the same command, for a person without a record after one with it
        Detail none = request("6111", field("CPERSONAC", 501));
        // After answering person 500, the same instance must answer 0 for person 501 rather than
        // reuse 150.
        Teller.again(new MultipleCashBalancesRecovery()::execute, request("6111", field("CPERSONAC", 500)), none);
        assertEquals("0", value(none, "SALDOEFECTIVO"));
    }

    @Test
    public void aQueryThatAnswersNothingLeavesTheRequest() throws Exception {
        // Transaction 6112 adds nothing, so the response is the request with code 0 and CPERSONA
        // still 500.
        Detail answer = query("6112", field("CPERSONA", 500));
        assertEquals("0", code(answer));
        assertEquals("500", value(answer, "CPERSONA"));
    }

    @Test
    public void theTransfersToReceiveOfAClientOrATeller() throws Exception {
        // NAME chooses the client or the teller variant; each variant applies its own status and
        // person criteria.
        Detail client = query("6113", field("NAME", "recibocliente"), table("TCAJATRANSFERENCIAS", "page='1' records='10'",
            "ESTATUSTRANSFERENCIA", "ING", "CPERSONA_CLIENTE", "500"));
        assertEquals("[40, 60]", column(client, "TCAJATRANSFERENCIAS", "TOTALEFECTIVO"));
        assertEquals("[CLIENTE UNO, CLIENTE UNO]", column(client, "TCAJATRANSFERENCIAS", "NOMBRELEGAL"));
        Detail teller = query("6113", field("NAME", "recibocajero"), table("TCAJATRANSFERENCIAS", "page='1' records='1'",
            "ESTATUSTRANSFERENCIA", "REC", "CUSUARIO_BENEFICIARIO", "CAJ01"));
        // With one record per page, CAJ02 comes first and more pages remain.
        assertEquals("[CAJ02]", column(teller, "TCAJATRANSFERENCIAS", "CUSUARIO"));
        assertTrue(hasMorePages(teller));
    }

    @Test
    public void theBranchCloseTotals() throws Exception {
        // field returns XML text, so several fields are joined into one body element; the
        // lowercase currency code "usd" still returns rows.
        String office = field("INGRESOS", null) + field("EGRESOS", null) + field("RUBRO", null) + field("TRANSACCION", null)
            + field("CSUCURSAL", 1) + field("COFICINA", 1) + field("CMONEDA", "usd");
        Detail totals = query("6114", field("NUMERO", null), office, table("TCONSULTAREPORTEPARAMETROS", ""));
        // Each total row carries its income in PARAMETRO5 or its outcome in PARAMETRO4 and leaves
        // the other null.
        assertEquals("[2, 3]", column(totals, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
        assertEquals("[150, null]", column(totals, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO5"));
        assertEquals("[null, 60]", column(totals, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO4"));
        // the same command, without the count it had before
        Detail all = request("6114", office, field("NUMERO", null), table("TCONSULTAREPORTEPARAMETROS", ""));
        // The first run is limited to NUMERO 2; the later run without it must still return both
        // rows, 2 and 3.
        Teller.again(new TotalBranchClosure()::execute, request("6114", office, field("NUMERO", 2),
            table("TCONSULTAREPORTEPARAMETROS", "")), all);
        assertEquals("[2, 3]", column(all, "TCONSULTAREPORTEPARAMETROS", "PARAMETRO1"));
    }

    @Test
    public void theCreditsThatMayBeReversedByPage() throws Exception {
        // Only the credits that may be reversed for that teller and accounting date are listed: M3
        // and M5.
        Detail credits = query("6115", table("TMOVIMIENTOS", "page='1'", "CUSUARIO", "CAJ01", "FCONTABLE", "2026-12-12"));
        assertEquals("[M3, M5]", column(credits, "TMOVIMIENTOS", "NUMEROMENSAJE"));
        assertEquals("[RETIRO EN EFECTIVO, RETIRO EN EFECTIVO]", column(credits, "TMOVIMIENTOS", "DESCRIPCION_TRANSACCION"));
        Detail first = query("6115", table("TMOVIMIENTOS", "page='1'", "CUSUARIO", "CAJ09", "FCONTABLE", "2026-12-12"));
        // A full first page has 10 records, and page 2 returns the remaining two.
        assertEquals(10, first.findTableByName("TMOVIMIENTOS").getRecords().size());
        Detail second = query("6115", table("TMOVIMIENTOS", "page='2'", "CUSUARIO", "CAJ09", "FCONTABLE", "2026-12-12"));
        assertEquals("[R20, R21]", column(second, "TMOVIMIENTOS", "NUMEROMENSAJE"));
    }

    @Test
    public void theTransfersBetweenOfficesOfTheDay() throws Exception {
        // Three transfers in USD come back as 300, 200 and 50; with one record per page, page 2
        // still has more after it.
        Detail transfers = query("6116", table("TCAJATRANSFERENCIAS", "page='1' records='10'", "CMONEDA", "USD"));
        assertEquals("[300, 200, 50]", column(transfers, "TCAJATRANSFERENCIAS", "TOTALEFECTIVO"));
        assertTrue(hasMorePages(query("6116", table("TCAJATRANSFERENCIAS", "page='2' records='1'", "CMONEDA", "USD"))));
        // An empty COFICINA criterion accepts any office, while the REC status narrows the list to
        // received transfers.
        Detail received = query("6116", table("TCAJATRANSFERENCIAS", "page='1' records='10'", "CMONEDA", "USD",
            "COFICINA", "", "ESTATUSTRANSFERENCIA", "REC"));
        assertEquals("[2, 1]", column(received, "TCAJATRANSFERENCIAS", "COFICINA"));
        // the same command, without the status it had before
        Detail all = request("6116", table("TCAJATRANSFERENCIAS", "page='1' records='10'", "CMONEDA", "USD"));
        // The later unfiltered request on the same instance must again return all three totals.
        Teller.again(new TransferBeetweenOffice()::execute, request("6116", table("TCAJATRANSFERENCIAS", "page='1' records='10'",
            "CMONEDA", "USD", "COFICINA", "", "ESTATUSTRANSFERENCIA", "REC")), all);
        assertEquals("[300, 200, 50]", column(all, "TCAJATRANSFERENCIAS", "TOTALEFECTIVO"));
    }

    @Test
    public void aTransferWithItsDenominationsByPage() throws Exception {
        // The same key criteria are passed as an array to both tables, so the header and its
        // denominations match one transfer.
        String[] key = {"CMONEDA", "USD", "CUSUARIO", "CAJ01", "FTRANSFERENCIA", "2026-12-12 09:00:00"};
        // The detail table is paged on its own: page 2 with one record returns the second
        // denomination, 10.
        Detail transfer = query("6117", table("TCAJATRANSFERENCIAS", "page='1' records='10'", key),
            table("TCAJATRANSFERENCIASDETALLE", "page='2' records='1'", key));
        assertEquals("[T1]", column(transfer, "TCAJATRANSFERENCIAS", "NUMEROMENSAJE"));
        assertEquals("[10]", column(transfer, "TCAJATRANSFERENCIASDETALLE", "VALORDENOMINACION"));
        assertEquals("[BILLETE]", column(transfer, "TCAJATRANSFERENCIASDETALLE", "TTIPOSDENOMINACION:DESCRIPCION"));
    }

    @Test
    public void theVaultTransferToReceiveByDenomination() throws Exception {
        // FF4VALOR of 250 is split into denomination amounts 200, 50 and 0, which add back to 250.
        Detail reception = query("6118", field("FF4OFICINA", 1), field("FF4SUCURSAL", 1), field("FF4ESTADO", "REC"),
            field("FF4CMONEDA", "USD"), field("FF1CUSUARIO", "CAJ03"), field("FF4VALOR", 250), field("DSAF", "2026-12-12 11:00:00"),
            table("TCAJATRANSFERENCIAS", ""), table("TCAJATRANSFERENCIASDETALLE", ""));
        assertEquals("[200, 50, 0]", column(reception, "TCAJATRANSFERENCIASDETALLE", "MONTODENOMINACION"));
    }
}
