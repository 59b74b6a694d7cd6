/*
 * Checks cash maintenance transactions 6200 to 6208 of subsystem 03 against the data of
 * cash-maintenance.sql, using response codes, user messages, returned fields and table rows read
 * with Teller.rows. The helpers value and amount read a response field as text, and amount gives a
 * decimal in a stable form. Two tests build requests with Teller.request and pass them to
 * Teller.again together with a method reference bound to one new command instance. This checks
 * that the second request gets its own zero results rather than the first request's figures.
 */
package com.torravio.maintenance;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torravio.Teller;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Record;

import org.junit.BeforeClass;
import org.junit.Test;

public class CashMaintenanceTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("CashMaintenanceTest", "cash-maintenance.sql");
    }

    private static String value(Detail detail, String table, int record, String field) {
        return detail.findTableByName(table).findRecordByNumber(record).findFieldByName(field).getStringValue();
    }

    /** The amount of a field of the response, as a plain number without trailing zeros. */
    private static String amount(Detail detail, String field) {
        // stripTrailingZeros alone would turn 150.00 into 1.5E+2, and toPlainString turns that
        // back into "150"; 75.50 becomes "75.5".
        return detail.findFieldByName(field).getBigDecimalValue().stripTrailingZeros().toPlainString();
    }

    @Test
    public void theTellersCashAccountGoesIntoTheCheques() throws Exception {
        // CCUENTA is sent as null, so the expected CJ6200 for teller CAJ62 can only come from the
        // transaction itself.
        Detail response = run("user='CAJ62' subsystem='03' transaction='6200'", table("CHEQUES", record(0, "CCUENTA", null)));
        assertEquals("0", code(response));
        assertEquals("CJ6200", value(response, "CHEQUES", 0, "CCUENTA"));
    }

    @Test
    public void aCashCountInProcessLosesItsDetails() throws Exception {
        // Two counts for the same day and currency that differ in status, PRO for CAJ63 and APR
        // for CAJ64; only the first is expected to change.
        Detail response = run("user='SUP01' subsystem='03' transaction='6201'", table("TCAJACUADRE",
            record(0, "CUSUARIO", "CAJ63", "FCUADRE", "2026-12-12", "CMONEDA", "USD", "ESTATUSCUADRE", "PRO"),
            record(1, "CUSUARIO", "CAJ64", "FCUADRE", "2026-12-12", "CMONEDA", "USD", "ESTATUSCUADRE", "APR")));
        assertEquals("0", code(response));
        assertEquals("-1", value(response, "TCAJACUADRE", 0, "VERSIONCONTROL"));
        // Record 1 is expected to have no VERSIONCONTROL field at all, not merely an empty one.
        assertNull(response.findTableByName("TCAJACUADRE").findRecordByNumber(1).findFieldByName("VERSIONCONTROL"));
        // Rows with FHASTA at 2999-12-31 are the current ones, so CAJ63 should have none left
        // while CAJ64 keeps its one.
        String current = "select count(*) from TCAJACUADREDETALLE where CUSUARIO = ? and FHASTA = TIMESTAMP '2999-12-31 00:00:00'";
        assertEquals(0, ((Number) rows(current, "CAJ63").get(0)).intValue());
        assertEquals(1, ((Number) rows(current, "CAJ64").get(0)).intValue());
        assertEquals(3, ((Number) rows("select count(*) from TCAJACUADREDETALLE").get(0)).intValue());
    }

    @Test
    public void aClosedCashTakesNoMoreFinancialTransactions() throws Exception {
        Detail refused = run("user='CAJ65' subsystem='03' transaction='6202'", field("MONEDA", "USD"));
        assertEquals("CAJ010", code(refused));
        assertEquals("EL USUARIO CAJ65 YA CERRO LA CAJA", refused.getResponse().getUserMessage());
        // The same transaction succeeds for CAJ66, whose only difference from the call below is
        // the MONEDA field.
        assertEquals("0", code(run("user='CAJ66' subsystem='03' transaction='6202'", field("MONEDA", "USD"))));
        assertEquals("CAJ013", code(run("user='CAJ66' subsystem='03' transaction='6202'")));
    }

    @Test
    public void aTellerOpensOnlyWithTheDaysInitialCash() throws Exception {
        assertEquals("0", code(run("user='CAJ67' subsystem='03' transaction='6203'")));
        // CAJ68 received the initial cash the day before
        assertEquals("CAJ025", code(run("user='CAJ68' subsystem='03' transaction='6203'")));
        // a user who is not a teller is not asked for it
        assertEquals("0", code(run("user='CAJ69' subsystem='03' transaction='6203'")));
    }

    @Test
    public void aClientTransferIsCompletedFromTheHeader() throws Exception {
        // The record's fields are sent as null so the assertions below see only what the
        // transaction wrote, from the header fields and from TOTALEFECTIVO.
        Detail response = run("user='CAJ75' subsystem='03' transaction='6204'", field("CONC", "PAGO"),
            field("_CUENTA", "1001"), field("CMONEDA", "USD"), field("TOTAL", "250"), field("_NAME", "JUAN LOPEZ"),
            table("TGIROSTRANSFERENCIASAUTORIZADO", record(0, "CCONCEPTO", null, "CPERSONA_ORDENANTE", null,
                "MONTO", null, "CCUENTA_DEBITO", null, "CMONEDA", null, "COFICINA", null, "CUSUARIO", null,
                "CSUCURSAL", null, "NOMBREORDENANTE", null)),
            table("TCAJATRANSFERENCIAS", record(0, "TOTALEFECTIVO", "200")),
            table("FINANCIERO", record(0, "CUENTA", null, "VALOR", null)));
        assertEquals("0", code(response));
        Record transfer = response.findTableByName("TGIROSTRANSFERENCIASAUTORIZADO").findRecordByNumber(0);
        // Name and value pairs: MONTO is expected to be 200 from TOTALEFECTIVO rather than TOTAL's
        // 250, while FINANCIERO's VALOR is expected to be 250.
        String[] expected = {"CCONCEPTO", "PAGO", "CPERSONA_ORDENANTE", null, "MONTO", "200", "CCUENTA_DEBITO", "1001",
            "CMONEDA", "USD", "COFICINA", "1", "CUSUARIO", "CAJ75", "CSUCURSAL", "1", "NOMBREORDENANTE", "JUAN LOPEZ"};
        for (int i = 0; i < expected.length; i += 2) {
            // The field name is the assertion message, so a failure says which field differs.
            assertEquals(expected[i], expected[i + 1], transfer.findFieldByName(expected[i]).getStringValue());
        }
        assertEquals("1001", value(response, "FINANCIERO", 0, "CUENTA"));
        assertEquals("250", value(response, "FINANCIERO", 0, "VALOR"));
        // The same user, with only CONC, is expected to get CAJ013.
        assertEquals("CAJ013", code(run("user='CAJ75' subsystem='03' transaction='6204'", field("CONC", "PAGO"))));
    }

    @Test
    public void theBalancesOfAPersonAtTheMultipleCashier() throws Exception {
        Detail response = run("user='CAJ70' subsystem='03' transaction='6205'", field("CPERSONAS", "700"));
        assertEquals("0", code(response));
        // Person 700 has 150 in cash and 75.5 in cheques, which amount prints without trailing
        // zeros.
        assertEquals("150", amount(response, "SALDOEFECTIVO"));
        assertEquals("75.5", amount(response, "SALDOCHEQUES"));
        // the driver stands in for a missing partner; a person without a row has zero balances
        assertEquals("150", amount(run("user='CAJ70' subsystem='03' transaction='6205'", field("CPERSONAC", "700")),
            "SALDOEFECTIVO"));
        assertEquals("0", amount(run("user='CAJ70' subsystem='03' transaction='6205'", field("CPERSONAS", "701")),
            "SALDOCHEQUES"));
        // A request with neither CPERSONAS nor CPERSONAC is expected to get CAJ055.
        assertEquals("CAJ055", code(run("user='CAJ70' subsystem='03' transaction='6205'")));
        // the same command, for a person without a row after one with it
        Detail none = Teller.request("user='CAJ70' subsystem='03' transaction='6205'", field("CPERSONAS", "701"));
        // Person 700 goes through the same command instance first, so a 0 on none, rather than
        // 150, shows that the result for 701 is not carried over from 700.
        Teller.again(new MultipleCashBalancesRecovery()::executeNormal, Teller.request("user='CAJ70' subsystem='03' "
            + "transaction='6205'", field("CPERSONAS", "700")), none);
        assertEquals("0", amount(none, "SALDOEFECTIVO"));
    }

    @Test
    public void anOfficeOverItsCashLimitIsWarned() throws Exception {
        // Office 1's 1100 in USD is over its limit of 1000, and the expected code is OK-000 rather
        // than "0".
        Detail over = run("user='CAJ62' subsystem='03' transaction='6206' office='1'", field("CMONEDA", "USD"));
        assertEquals("OK-000", code(over));
        // the current balances of the office's cash accounts, not the old ones
        assertEquals("1100", amount(over, "SALDOBOVEDA"));
        assertEquals("1000", amount(over, "SALDOLIMITE"));
        Detail under = run("user='CAJ72' subsystem='03' transaction='6206' office='2'", field("CMONEDA", "USD"));
        assertEquals("0", code(under));
        assertEquals("500", amount(under, "SALDOBOVEDA"));
        // no cash in the currency yet
        Detail none = run("user='CAJ62' subsystem='03' transaction='6206' office='1'", field("CMONEDA", "EUR"));
        assertEquals("0", code(none));
        assertEquals("0", amount(none, "SALDOBOVEDA"));
        // the same command, after an office with cash
        Detail after = Teller.request("user='CAJ62' subsystem='03' transaction='6206' office='1'", field("CMONEDA", "EUR"));
        // The USD request of office 1, whose balance is 1100, runs first on the same instance, and
        // the EUR request after it must still show 0.
        Teller.again(new ValidateEffectiveLimit()::executeNormal, Teller.request("user='CAJ62' subsystem='03' transaction='6206' "
            + "office='1'", field("CMONEDA", "USD")), after);
        assertEquals("0", amount(after, "SALDOBOVEDA"));
    }

    @Test
    public void aTermDepositWaitsForItsPendingCheques() throws Exception {
        Detail refused = run("user='CAJ73' subsystem='03' transaction='6207'");
        assertEquals("PER109", code(refused));
        // The expected message ends in a space, and assertEquals compares it exactly.
        assertEquals("LA CUENTA PF6207 TIENE CHEQUES PENDIENTES DE DESGLOSAR ", refused.getResponse().getUserMessage());
        assertEquals("0", code(run("user='CAJ74' subsystem='03' transaction='6207'")));
        // a deposit of 600 without cheques, posted in the same transaction
        assertEquals("PER109", code(run("user='CAJ76' subsystem='03' transaction='6208' messageid='M6209'", table("FINANCIERO",
            record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "CJ6209", "VALOR", 600, "MONEDA", "USD"),
            record(1, "CODIGO", 2, "COMPANIA", 2, "CUENTA", "PF6209", "VALOR", 600, "MONEDA", "USD")))));
    }
}
