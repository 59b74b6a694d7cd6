/*
 * Tests the close of a teller's cash, transaction 03/6043, and its reopening, 03/6046, on one
 * in-memory database that the class loads once from cash.sql and cash-close.sql. A close moves the
 * user's current TCAJACUADRE row to CER, and its reverse moves it back to ING. Reopening leaves no
 * current close rows, and where the day's close transaction exists it is marked as reversed. Rows
 * written by one test stay for the others, so each test works on its own users and message ids.
 */
package com.torravio.cash;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;

import com.torravio.Teller;
import com.torravio.dto.management.Detail;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class CashCloseTest {

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("CashCloseTest", "cash.sql", "cash-close.sql");
    }

    /** The close of a user's cash of the day: transaction 03/6043. */
    private static Detail close(String message, String user, String reverse, String... tables) throws Exception {
        // Arrays.copyOf pads the four fields with nulls up to 4 + tables.length, and the arraycopy
        // below fills those slots; with two tables the body has six entries, with the tables at 4
        // and 5.
        String[] body = Arrays.copyOf(new String[] {field("COMPANIA", 2), field("CODUSU", user), field("MONEDA", "USD"),
            field("FECCONT", "2026-12-12")}, 4 + tables.length);
        System.arraycopy(tables, 0, body, 4, tables.length);
        // messageidreverse repeats the message id, so a close sent with reverse='1' undoes the
        // close sent earlier under the same id; giving reverse here keeps Teller from adding its
        // default reverse='0'.
        return run("subsystem='03' transaction='6043' messageid='" + message + "' messageidreverse='" + message
            + "' reverse='" + reverse + "'", body);
    }

    /**
     * Only the row with the far-future FHASTA counts as current; get(0) throws
     * IndexOutOfBoundsException when the user has none.
     */
    private static Object status(String user) {
        return rows("select ESTATUSCUADRE from TCAJACUADRE where CUSUARIO = ? "
            + "and FHASTA = TIMESTAMP '2999-12-31 00:00:00'", user).get(0);
    }

    private static Detail reopen(String message, String user) throws Exception {
        return run("subsystem='03' transaction='6046' messageid='" + message + "'", table("TCAJACUADRE",
            record(0, "ESTATUSCUADRE", "ING", "CPERSONA_COMPANIA", 2, "CUSUARIO", user, "CMONEDA", "USD",
                "FCUADRE", "2026-12-12", "COMENTARIOSESTATUS", "REABIERTA")));
    }

    @Test
    public void anApprovedCashIsClosedAndItsReverseReopensIt() throws Exception {
        assertEquals("0", code(close("X1", "CAJ11", "0")));
        assertEquals("CER", status("CAJ11"));
        assertEquals("0", code(close("X1", "CAJ11", "1")));
        assertEquals("ING", status("CAJ11"));
    }

    @Test
    public void onlyAnApprovedCashIsClosed() throws Exception {
        assertEquals("CAJ012", code(close("X2", "CAJ12", "0")));
        assertEquals("CAJ014", code(close("X3", "NOBODY", "0")));
    }

    @Test
    public void theReverseOfACloseFromTheDaysTransactionsReadsTheRoutedRequest() throws Exception {
        // Nothing in the request names CAJ17; its cash is found through message CL17 and the
        // TUCITRANSACCIONESDIA record.
        Detail response = run("subsystem='03' transaction='6043' messageid='X4' messageidreverse='CL17' reverse='1'",
            table("TUCITRANSACCIONESDIA", record(3, "FREAL", "2026-12-12")));
        assertEquals("0", code(response));
        assertEquals("ING", status("CAJ17"));
    }

    @Test
    public void reopeningAClosedCashReversesTheDaysCloseAndExpiresTheBalance() throws Exception {
        assertEquals("0", code(reopen("X5", "CAJ14")));
        assertEquals("1", rows("select REVERSO from TUCITRANSACCIONESDIA where NUMEROMENSAJE = 'CL14'").get(0));
        // This query has no FHASTA filter, so it reads the first CAJ14 row, which the two checks
        // below show is no longer current.
        assertEquals("[ING, REABIERTA]", Arrays.toString((Object[]) rows("select ESTATUSCUADRE, COMENTARIOSESTATUS "
            + "from TCAJACUADRE where CUSUARIO = 'CAJ14'").get(0)));
        assertEquals(0, rows("select 1 from TCAJACUADRE where CUSUARIO = 'CAJ14' "
            + "and FHASTA = TIMESTAMP '2999-12-31 00:00:00'").size());
        assertEquals(0, rows("select 1 from TCAJACUADREDETALLE where CUSUARIO = 'CAJ14' "
            + "and FHASTA = TIMESTAMP '2999-12-31 00:00:00'").size());
    }

    @Test
    public void aClosedCashWithoutItsCloseTransactionIsOnlyExpired() throws Exception {
        assertEquals("0", code(reopen("X6", "CAJ15")));
        assertEquals(0, rows("select 1 from TCAJACUADRE where CUSUARIO = 'CAJ15' "
            + "and FHASTA = TIMESTAMP '2999-12-31 00:00:00'").size());
    }

    @Test
    public void aCashNeitherClosedNorWithACloseTransactionIsNotReopened() throws Exception {
        assertEquals("CAJ011", code(reopen("X7", "CAJ16")));
        assertEquals("APR", status("CAJ16"));
    }
}
