/*
 * Tests postings of subsystem 03 on a database loaded once from posting.sql. Each FINANCIERO
 * record of a request becomes a TMOVIMIENTOS row under the request's message, which movements
 * renders in STRANSACCION order for an exact string match; in the refused cases checked, nothing
 * is written. Further tests cover refusals for closed cash, beneficiaries, minimum balances, own
 * accounts and vault balances, along with plan item codes, multiple cashier balances, cheque holds
 * and plan payments.
 */
package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;

import com.torravio.Teller;
import com.torravio.dto.management.Detail;
import com.torravio.fin.common.Voucher;
import com.torravio.transaction.MultipleCashBalancesRecovery;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class PostingTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("PostingTest", "posting.sql");
    }

    /** A cash deposit of 100 into an account: the cash item 1 and the account's item 2. */
    private static Detail deposit(String transaction, String message, String user, String currency,
                                  String beneficiary) throws Exception {
        // The user attribute replaces Teller's default CAJ01; Teller.field writes null as an empty
        // FIELD, so a null currency sends an empty MONEDA, which is refused below with CAJ018.
        return run("user='" + user + "' subsystem='03' transaction='" + transaction + "' messageid='" + message + "'",
            table("FINANCIERO",
                record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "CAJA01", "VALOR", 100, "MONEDA", currency,
                    "NOMBREBENEFICIARIO", beneficiary, "DOCUMENTOFINAL", "D1"),
                record(1, "CODIGO", 2, "COMPANIA", 2, "CUENTA", "1001", "VALOR", 100, "MONEDA", currency,
                    "NOMBREBENEFICIARIO", beneficiary, "DOCUMENTOFINAL", "D2")));
    }

    /** A posting of the given FINANCIERO records. */
    private static Detail post(String transaction, String message, String... records) throws Exception {
        return run("user='CAJ42' subsystem='03' transaction='" + transaction + "' messageid='" + message + "'",
            table("FINANCIERO", records));
    }

    /** A FINANCIERO record: an item code on an account for an amount in USD, and more fields. */
    private static String item(int number, int code, String account, Object amount, Object... fields) {
        // copyOf pads the ten base entries, five name-value pairs, with nulls up to 10 +
        // fields.length, and arraycopy puts the extra pairs after them; Teller.record reads
        // entries in pairs, so an odd count of fields throws ArrayIndexOutOfBoundsException.
        Object[] all = Arrays.copyOf(new Object[] {"CODIGO", code, "COMPANIA", 2, "CUENTA", account, "VALOR", amount,
            "MONEDA", "USD"}, 10 + fields.length);
        System.arraycopy(fields, 0, all, 10, fields.length);
        return record(number, all);
    }

    private static String movements(String message) {
        StringBuilder text = new StringBuilder();
        // Rows are joined with no separator, so two movements read as [..][..] and a message with
        // none gives an empty string.
        for (Object row : rows("select STRANSACCION, CCUENTA, DEBITOCREDITO, CATEGORIA, VALORMONEDACUENTA, "
            + "NUMERODOCUMENTO, REVERSO from TMOVIMIENTOS where NUMEROMENSAJE = ? order by STRANSACCION", message)) {
            text.append(Arrays.toString((Object[]) row));
        }
        return text.toString();
    }

    @Test
    public void eachItemIsPostedAsItsOwnTransactionWithItsDocument() throws Exception {
        assertEquals("0", code(deposit("6500", "P1", "CAJ42", "USD", null)));
        // With 6500 each item keeps its DOCUMENTOFINAL as NUMERODOCUMENTO: item 1 debits CAJA01 in
        // category CAJA, and item 2 credits 1001 in AHO.
        assertEquals("[1, CAJA01, D, CAJA, 100, D1, 0][2, 1001, C, AHO, 100, D2, 0]", movements("P1"));
    }

    @Test
    public void aPostingOfATellerWhoseCashIsOpenIsWrittenAndItsReverseToo() throws Exception {
        assertEquals("0", code(deposit("6501", "P2", "CAJ42", "USD", null)));
        // 6501 writes the same movements with NUMERODOCUMENTO left null.
        assertEquals("[1, CAJA01, D, CAJA, 100, null, 0][2, 1001, C, AHO, 100, null, 0]", movements("P2"));
        assertEquals("0", code(run("user='CAJ42' subsystem='03' transaction='6501' messageid='P3' "
            + "messageidreverse='P2' reverse='1'", table("FINANCIERO", record(0, "CODIGO", 1, "COMPANIA", 2,
                "CUENTA", "CAJA01", "VALOR", 100, "MONEDA", "USD")))));
        // The reverse carries only item 1, and only that item's movement appears under P3, with
        // REVERSO 1 and P2 as NUMEROMENSAJE_REVERSO.
        assertEquals("[1, CAJA01, D, CAJA, 100, null, 1]", movements("P3"));
        assertEquals("P2", rows("select NUMEROMENSAJE_REVERSO from TMOVIMIENTOS where NUMEROMENSAJE = 'P3'").get(0));
    }

    @Test
    public void aTellerWhoClosedTheCashPostsNothing() throws Exception {
        // CAJ40 is refused with CAJ010, and nothing is written under P4.
        assertEquals("CAJ010", code(deposit("6501", "P4", "CAJ40", "USD", null)));
        assertEquals("", movements("P4"));
        assertEquals("CAJ018", code(deposit("6501", "P5", "CAJ42", null, null)));
    }

    @Test
    public void cashIsNotSentToATellerWhoClosedNorByOne() throws Exception {
        // In 6502 it is the beneficiary CAJ41 that brings CAJ010; in 6503 it is the sender CAJ40,
        // while CAJ42 sending to CAJ41 passes.
        assertEquals("CAJ010", code(deposit("6502", "P6", "CAJ42", "USD", "CAJ41")));
        assertEquals("0", code(deposit("6502", "P7", "CAJ42", "USD", "CAJ42")));
        assertEquals("CAJ010", code(deposit("6503", "P8", "CAJ40", "USD", "CAJ42")));
        assertEquals("0", code(deposit("6503", "P9", "CAJ42", "USD", "CAJ41")));
    }

    @Test
    public void cashGoesOnlyToAUserOfTheCompany() throws Exception {
        assertEquals("0", code(deposit("6504", "P10", "CAJ42", "USD", "CAJ42")));
        Detail refused = deposit("6504", "P11", "CAJ42", "USD", "NADIE");
        assertEquals("CAJ016", code(refused));
        // The message is compared character for character, spaces included.
        assertEquals("VERIFIQUE EL  USUARIO-BENEFICIARIO NADIE", refused.getResponse().getUserMessage());
    }

    /** The item code of the fifth FINANCIERO record after a deposit in the account. */
    private static Object planItem(String account, String... fields) throws Exception {
        // copyOf adds one slot after the caller's fields for the FINANCIERO table; records 4 and 5
        // share the account, with codes 1 and 2.
        String[] body = Arrays.copyOf(fields, fields.length + 1);
        body[fields.length] = table("FINANCIERO", record(4, "CODIGO", 1, "COMPANIA", 2, "CUENTA", account),
            record(5, "CODIGO", 2, "COMPANIA", 2, "CUENTA", account));
        // Every call reuses message id S1.
        Detail response = run("subsystem='03' transaction='6400' messageid='S1'", body);
        assertEquals("1", response.findTableByName("FINANCIERO").findRecordByNumber(4).findFieldByName("CODIGO")
            .getValue());
        // Codes come back as strings; record 4 must keep 1, and record 5's code is returned.
        return response.findTableByName("FINANCIERO").findRecordByNumber(5).findFieldByName("CODIGO").getValue();
    }

    @Test
    public void aPlannedSavingsDepositTakesThePlansItem() throws Exception {
        // Account 2001 turns item 2 into 7, or into 8 with CAJAMULTIPLE 1; account 2002 keeps 2.
        assertEquals("7", planItem("2001"));
        assertEquals("8", planItem("2001", Teller.field("CAJAMULTIPLE", "1")));
        assertEquals("2", planItem("2002"));
    }

    @Test
    public void aDebitOfAnAccountUnderItsProductsMinimumIsRefused() throws Exception {
        // The same posting of item 3 on an account passes for 3001 with 100 and is refused with
        // DVI353 for 3002 with 10.
        assertEquals("0", code(post("6505", "M1", item(0, 3, "3001", 100), item(1, 4, "CAJA01", 100))));
        assertEquals("DVI353", code(post("6505", "M2", item(0, 3, "3002", 10), item(1, 4, "CAJA01", 10))));
        assertEquals("", movements("M2"));
    }

    @Test
    public void theMultipleCashiersBalancesOfThePersonAreSetOnTheRequest() throws Exception {
        String[] items = {item(0, 1, "CAJA01", 100), item(1, 2, "1001", 100)};
        Detail partner = run("user='CAJ42' subsystem='03' transaction='6506' messageid='M3'", Teller.field("CPERSONAS", 700),
            table("FINANCIERO", items));
        // CPERSONAS 700 sets SALDOEFECTIVO 150 and SALDOCHEQUES 75.5 on the request, CPERSONAC 700
        // gives the same cash balance, and a request with neither field gets CAJ055.
        assertEquals("150", partner.findFieldByName("SALDOEFECTIVO").getStringValue());
        assertEquals("75.5", partner.findFieldByName("SALDOCHEQUES").getStringValue());
        Detail driver = run("user='CAJ42' subsystem='03' transaction='6506' messageid='M4'", Teller.field("CPERSONAC", 700),
            table("FINANCIERO", items));
        assertEquals("150", driver.findFieldByName("SALDOEFECTIVO").getStringValue());
        assertEquals("CAJ055", code(post("6506", "M5", items)));
        // the same command, for a person without a row after one with it
        MultipleCashBalancesRecovery balances = new MultipleCashBalancesRecovery();
        Detail none = Teller.request("user='CAJ42'", Teller.field("CPERSONAS", 701));
        Teller.again(request -> balances.executeNormal(new Voucher(request.toFinancialRequest())), partner, none);
        assertEquals("0", none.findFieldByName("SALDOEFECTIVO").getStringValue());
    }

    /** A deposit of a local cheque of 40 and a remitted one of 60, by their transit routes. */
    private static Detail cheques(String message, int localRoute, int remitRoute) throws Exception {
        // Items 5 and 6 hold the cheques of 40 and 60, and item 7 the 100 on account 1001;
        // TCHEQUES is written by hand because its alias, CHEQUES, isn't the lower-case name that
        // Teller.table uses.
        return run("user='CAJ42' subsystem='03' transaction='6507' messageid='" + message + "'",
            table("FINANCIERO", item(0, 5, "LOC01", 40), item(1, 6, "REM01", 60), item(2, 7, "1001", 100)),
            "<TABLE name='TCHEQUES' alias='CHEQUES'>" + record(0, "RUTATRANSITO", localRoute, "CUENTAGIRADA", "G1",
                "NUMEROCHEQUE", 1, "VALORCHEQUE", 40, "CPERSONA_COMPANIA", 2) + record(1, "RUTATRANSITO", remitRoute,
                "CUENTAGIRADA", "G2", "NUMEROCHEQUE", 2, "VALORCHEQUE", 60, "CPERSONA_COMPANIA", 2) + "</TABLE>");
    }

    private static String cheque(String table) {
        // Reads the first row of the named table.
        return Arrays.toString((Object[]) rows("select CCUENTA, VALORCHEQUE, FALIBERAR, NUMEROMENSAJE, CSUCURSAL from "
            + table).get(0));
    }

    @Test
    public void chequesAreHeldLocallyOrRemittedByTheZoneOfTheirRouteAndTheReverseDropsThem() throws Exception {
        assertEquals("0", code(cheques("K1", 10, 20)));
        // Route 10 lands in the local table with release date 2026-12-14, and route 20 in the
        // remittance table with 2026-12-17, two and five days after the accounting date
        // 2026-12-12.
        assertEquals("[LOC01, 40, 2026-12-14 00:00:00.0, K1, 1]", cheque("TCUENTACHEQUESLOCALES"));
        assertEquals("[REM01, 60, 2026-12-17 00:00:00.0, K1, 1]", cheque("TCUENTACHEQUESREMESAS"));

        // The reverse carries no tables, and both holding tables end empty.
        assertEquals("0", code(run("user='CAJ42' subsystem='03' transaction='6507' messageid='K2' messageidreverse='K1' "
            + "reverse='1'")));
        assertEquals(0, rows("select 1 from TCUENTACHEQUESLOCALES union all select 1 from TCUENTACHEQUESREMESAS").size());
    }

    @Test
    public void chequesOfAZoneWithoutRetentionAreRefused() throws Exception {
        // With route 20 for the remitted cheque, a local route of 30 gives DVI208 and one of 40
        // gives DVI207.
        assertEquals("DVI208", code(cheques("K3", 30, 20)));
        assertEquals("DVI207", code(cheques("K4", 40, 20)));
    }

    @Test
    public void aTellerCreditsNoAccountOfTheirOwnPerson() throws Exception {
        Detail own = post("6508", "U1", item(0, 1, "CAJA01", 100), item(1, 2, "1001", 100));
        // As CAJ42, item 2 on 1001 gives CAJ019 naming the account, 1002 gives CAJ020, and 3001
        // passes.
        assertEquals("CAJ019", code(own));
        assertEquals("NO SE PUEDE REALIZAR TRANSACCIONES A LA CUENTA PROPIA 1001", own.getResponse().getUserMessage());
        assertEquals("CAJ020", code(post("6508", "U2", item(0, 1, "CAJA01", 100), item(1, 2, "1002", 100))));
        assertEquals("0", code(post("6508", "U3", item(0, 1, "CAJA01", 100), item(1, 2, "3001", 100))));
    }

    @Test
    public void theVaultsCashDoesNotGoBelowZero() throws Exception {
        // Item 8 on vault BOV01 for denomination 1 is refused at 50, with the message naming type
        // BILLETE and denomination 20, and passes at 30.
        Detail refused = post("6509", "V1", item(0, 8, "BOV01", 50, "CMONEDADENOMINACION", 1),
            item(1, 1, "CAJA01", 50));
        assertEquals("CAJ088", code(refused));
        assertEquals("SALDO NO PUEDE SER NEGATIVO PARA EL TIPO: BILLETE DENOMINACION: 20",
            refused.getResponse().getUserMessage());
        assertEquals("0", code(post("6509", "V2", item(0, 8, "BOV01", 30, "CMONEDADENOMINACION", 1),
            item(1, 1, "CAJA01", 30))));
    }

    @Test
    public void aPlanPaymentResetsTheCapitalizationDateAndReversesTheProvision() throws Exception {
        String plan = table("FINANCIERO", record(0, "CUENTA", "2001", "COMPANIA", 2));
        // The payment of plan 2001 sets FCAPITALIZAPROGRAMADO to 2027-01-11, clears PLAZOCUMPLIDO
        // and writes two INTPAS movements of 12.5 on 2001, a debit and a credit.
        assertEquals("0", code(run("subsystem='03' transaction='6510' messageid='L1'", plan)));
        assertEquals("2027-01-11 00:00:00.0", String.valueOf(rows("select FCAPITALIZAPROGRAMADO from TCUENTAFECHASPROCESO")
            .get(0)));
        assertEquals(null, rows("select PLAZOCUMPLIDO from TCUENTASVISTACONTROLCORTE").get(0));
        assertEquals("[1, 2001, D, INTPAS, 12.5, null, 0][2, 2001, C, INTPAS, 12.5, null, 0]", movements("L1"));

        // The reverse resends the plan table and brings the date to 2026-01-10, with the same pair
        // under L2 marked REVERSO 1.
        assertEquals("0", code(run("subsystem='03' transaction='6510' messageid='L2' messageidreverse='L1' reverse='1'",
            plan)));
        assertEquals("2026-01-10 00:00:00.0", String.valueOf(rows("select FCAPITALIZAPROGRAMADO from TCUENTAFECHASPROCESO")
            .get(0)));
        assertEquals("[1, 2001, D, INTPAS, 12.5, null, 1][2, 2001, C, INTPAS, 12.5, null, 1]", movements("L2"));

        // an account of a plan without its term stops the whole payment
        assertEquals("PLAN-01", code(run("subsystem='03' transaction='6510' messageid='L3'",
            table("FINANCIERO", record(0, "CUENTA", "2001", "COMPANIA", 2), record(1, "CUENTA", "2004", "COMPANIA", 2)))));
        // Nothing is written under L3, not even for 2001, which comes first.
        assertEquals("", movements("L3"));
    }
}
