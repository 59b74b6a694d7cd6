/*
 * Tests account commands and screens of subsystem 03 on a database loaded once from cash.sql and
 * cash-accounts.sql. It covers account closing by 6020 and 6021 with their reverses, the read-only
 * screen 6022, the message id that 6023 gives student deposit records, and the exchange 6024,
 * which the run turns into transaction 6050 or 6051.
 */
package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.torravio.Teller;
import com.torravio.common.helper.XMLParser;
import com.torravio.dto.management.Detail;
import com.torravio.dto.management.Table;

import org.junit.BeforeClass;
import org.junit.Test;

public class CashCommandTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("CashCommandTest", "cash.sql", "cash-accounts.sql");
    }

    /**
     * The same FINANCIERO record, of value 0 in USD, serves the close and its reverse; the reverse
     * carries reverse='1' and no messageidreverse.
     */
    private static Detail account(String transaction, String message, String account, String reverse) throws Exception {
        return run("subsystem='03' transaction='" + transaction + "' messageid='" + message + "' reverse='" + reverse + "'",
            table("FINANCIERO", record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", account, "VALOR", 0, "MONEDA", "USD")));
    }

    private static Object accountStatus(String account) {
        return rows("select CESTATUSCUENTA from TCUENTA where CCUENTA = ?", account).get(0);
    }

    @Test
    public void anAccountIsClosedAndItsReverseMakesItActive() throws Exception {
        assertEquals("0", code(account("6020", "A1", "1001", "0")));
        assertEquals("CER", accountStatus("1001"));
        // Both closing transactions reverse to ACT, whichever status they set: CER for 6020, CEJ
        // for 6021.
        assertEquals("0", code(account("6020", "A2", "1001", "1")));
        assertEquals("ACT", accountStatus("1001"));
    }

    @Test
    public void anAccountIsClosedByJudicialOrder() throws Exception {
        assertEquals("0", code(account("6021", "A3", "1002", "0")));
        assertEquals("CEJ", accountStatus("1002"));
        assertEquals("0", code(account("6021", "A4", "1002", "1")));
        assertEquals("ACT", accountStatus("1002"));
    }

    @Test
    public void theAccountClosingScreenDoesNotWriteTheAccount() throws Exception {
        Detail response = run("subsystem='03' transaction='6022' messageid='A5'", table("TCUENTA", record(0, "CCUENTA", "1001")));
        // The check matches readonly="1" in double quotes, as the response XML is written, unlike
        // the single-quoted XML that Teller builds.
        assertTrue(XMLParser.toXml(response).contains("readonly=\"1\""));
    }

    @Test
    public void studentDepositsGetTheMessageWhereTheyHaveNone() throws Exception {
        // Teller.field writes a null value as an empty FIELD, so record 0 has no message number
        // and takes the request's A6, while record 1 keeps its A0.
        Table deposits = run("subsystem='03' transaction='6023' messageid='A6'", table("TCONTROLDEPOSITOALUMNOS",
            record(0, "NUMEROMENSAJE", null), record(1, "NUMEROMENSAJE", "A0"))).findTableByName("TCONTROLDEPOSITOALUMNOS");
        assertEquals("A6", deposits.findRecordByNumber(0).findFieldByName("NUMEROMENSAJE").getValue());
        assertEquals("A0", deposits.findRecordByNumber(1).findFieldByName("NUMEROMENSAJE").getValue());
    }

    @Test
    public void aCurrencyExchangeTakesTheBuyOrSellTransaction() throws Exception {
        // Record 0 has no ORIGENDESTINO and record 1 has O. That request becomes 6050, loses its
        // FINANCIERO table and comes back with record 0's currency rewritten from EUR to USD. D
        // alone gives 6051, and a lone record without ORIGENDESTINO is refused with FIN053.
        Detail buy = run("subsystem='03' transaction='6024' messageid='A7'", table("FINANCIERO"), table("EXCHANGE",
            record(0, "MONEDAMOVIMIENTO", "EUR"), record(1, "MONEDAMOVIMIENTO", "EUR", "ORIGENDESTINO", "O")));
        assertEquals("0", code(buy));
        assertEquals("6050", buy.getTransaction());
        assertNull(buy.findTableByName("FINANCIERO"));
        assertEquals("USD", buy.findTableByName("EXCHANGE").findRecordByNumber(0).findFieldByName("MONEDAMOVIMIENTO")
            .getValue());
        assertEquals("6051", run("subsystem='03' transaction='6024' messageid='A8'", table("EXCHANGE",
            record(0, "MONEDAMOVIMIENTO", "EUR", "ORIGENDESTINO", "D"))).getTransaction());
        assertEquals("FIN053", code(run("subsystem='03' transaction='6024' messageid='A9'", table("EXCHANGE",
            record(0, "MONEDAMOVIMIENTO", "EUR")))));
    }
}
