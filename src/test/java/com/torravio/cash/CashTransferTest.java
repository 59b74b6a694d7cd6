/*
 * Tests cash transfers of subsystem 03 on a database loaded once from cash.sql: initial cash
 * (6001), the cashier transfer (6002) received by 6003, the office transfer (6004) received by
 * 6005, the bank transfer (6006), and reversing through the day's transactions (6045). A transfer
 * request carries a TCAJATRANSFERENCIAS header and a TCAJATRANSFERENCIASDETALLE record of notes. A
 * reverse expires the details and either expires the header or keeps it current as ANU, while a
 * receipt rewrites the header to REC under the receiving message. Rows stay in the database across
 * tests, so each test uses its own users and message ids.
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
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class CashTransferTest {

    /**
     * The current version of a row has this far-future FHASTA; expired versions stay in the table
     * with another, as the initial cash test shows by counting one detail in all and none current.
     */
    private static final String CURRENT = "FHASTA = TIMESTAMP '2999-12-31 00:00:00'";

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("CashTransferTest", "cash.sql");
    }

    /** A transfer of 500 in five notes of 100 from the user, with its message id. */
    private static Detail transfer(String transaction, String message, String user, String status, String... fields)
        throws Exception {
        // copyOf adds two null slots after the caller's fields, which are filled with the header
        // and detail tables; with no fields the body is just those two tables.
        String[] body = Arrays.copyOf(fields, fields.length + 2);
        body[fields.length] = table("TCAJATRANSFERENCIAS", header(0, transaction, user, status));
        body[fields.length + 1] = table("TCAJATRANSFERENCIASDETALLE", notes(0, user));
        return run("subsystem='03' transaction='" + transaction + "' messageid='" + message + "'", body);
    }

    private static String header(int number, String transaction, String user, String status) {
        // A header of 500 to beneficiary CAJ09 at office 5 of branch 4 through nostro NOS01;
        // CTRANSACCION repeats the request's transaction.
        return record(number, "CUSUARIO", user, "CMONEDA", "USD",
            "CSUCURSAL", 1, "COFICINA", 1, "CPERSONA_COMPANIA", 2, "TOTALEFECTIVO", 500, "CSUBSISTEMA", "03",
            "CTRANSACCION", transaction, "VERSIONTRANSACCION", "01", "RUBRO", 1, "ESTATUSTRANSFERENCIA", status,
            "CUSUARIO_BENEFICIARIO", "CAJ09", "COFICINA_DESTINO", 5, "CSUCURSAL_DESTINO", 4, "CCUENTA_NOSTRO", "NOS01");
    }

    private static String notes(int number, String user) {
        // Five notes of 100: MONTODENOMINACION is 5 × 100 = 500, the header's TOTALEFECTIVO.
        return record(number, "CUSUARIO", user, "CMONEDA", "USD",
            "CSUCURSAL", 1, "COFICINA", 1, "CPERSONA_COMPANIA", 2, "CTIPODENOMINACION", "BIL",
            "VALORDENOMINACION", 100, "MONTODENOMINACION", 500, "NUMERODENOMINACION", 5);
    }

    private static Detail reverse(String transaction, String message, String reversed, String... fields) throws Exception {
        // messageidreverse names the message being reversed; fields may be empty, so a reverse can
        // carry no tables at all.
        return run("subsystem='03' transaction='" + transaction + "' messageid='" + message + "' messageidreverse='"
            + reversed + "' reverse='1'", fields);
    }

    /** Status of the user's current transfer header. */
    private static Object status(String user) {
        // get(0) throws IndexOutOfBoundsException when the user has no current header.
        return rows("select ESTATUSTRANSFERENCIA from TCAJATRANSFERENCIAS where CUSUARIO = ? and " + CURRENT, user).get(0);
    }

    private static int currentDetails(String user) {
        return rows("select 1 from TCAJATRANSFERENCIASDETALLE where CUSUARIO = ? and " + CURRENT, user).size();
    }

    @Test
    public void initialCashIsSavedOnceAndItsReverseExpiresIt() throws Exception {
        assertEquals("0", code(transfer("6001", "I1", "CAJ01", "REC")));
        assertEquals("REC", status("CAJ01"));
        assertEquals(1, currentDetails("CAJ01"));

        Detail again = transfer("6001", "I2", "CAJ01", "REC");
        // A second 6001 for CAJ01 in USD is refused with CAJ017.
        assertEquals("CAJ017", code(again));
        assertEquals("INGRESO INICIAL DE EFECTIVO PARA EL USUARIO CAJ01 Y LA MONEDA USD YA SE ENCUENTRA REGISTRADO",
            again.getResponse().getUserMessage());

        assertEquals("0", code(reverse("6001", "I3", "I1")));
        assertEquals(0, rows("select 1 from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ01' and " + CURRENT).size());
        assertEquals(0, currentDetails("CAJ01"));
        // The detail row is kept but expired: one row in all, none current.
        assertEquals(1, rows("select 1 from TCAJATRANSFERENCIASDETALLE where CUSUARIO = 'CAJ01'").size());
    }

    @Test
    public void aTransferOfTwoTellersSavesEachDetailOnceAndItsReverseReachesBoth() throws Exception {
        // Each transaction type sends one request with headers and notes of two users,
        // D<transaction> and E<transaction>, and reverses it by the first message only; the
        // transaction code labels any failing assertion.
        for (String transaction : new String[] {"6001", "6002", "6004", "6006"}) {
            String first = "D" + transaction;
            String second = "E" + transaction;
            assertEquals(transaction, "0", code(run("subsystem='03' transaction='" + transaction + "' messageid='"
                + first + "'", table("TCAJATRANSFERENCIAS", header(0, transaction, first, "ENV"),
                    header(1, transaction, second, "ENV")),
                table("TCAJATRANSFERENCIASDETALLE", notes(0, first), notes(1, second)))));
            assertEquals(transaction, "0", code(reverse(transaction, "R" + transaction, first)));
            // The list's toString is [] only when neither user has a current header with a status
            // other than ANU.
            assertEquals(transaction, "[]", rows("select 1 from TCAJATRANSFERENCIAS where CUSUARIO in (?, ?) and "
                + CURRENT + " and ESTATUSTRANSFERENCIA <> 'ANU'", first, second).toString());
            assertEquals(transaction, 0, currentDetails(first) + currentDetails(second));
        }
    }

    @Test
    public void cashierTransferIsSentAndItsReverseVoidsIt() throws Exception {
        assertEquals("0", code(transfer("6002", "C1", "CAJ02", "ENV")));
        List<Object> header = rows("select NUMEROMENSAJE, CUSUARIO_BENEFICIARIO, TOTALEFECTIVO, FCONTABLE "
            + "from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ02'");
        // NUMEROMENSAJE is the request's message id, and FCONTABLE is Teller's default
        // accountingdate read back as a timestamp; this query has no FHASTA filter.
        assertEquals("[C1, CAJ09, 500, 2026-12-12 00:00:00.0]", Arrays.toString((Object[]) header.get(0)));

        assertEquals("0", code(reverse("6002", "C2", "C1")));
        assertEquals("ANU", status("CAJ02"));
        assertEquals(0, currentDetails("CAJ02"));
    }

    @Test
    public void cashierTransferIsReceivedAndItsReceiptVoided() throws Exception {
        transfer("6002", "C3", "CAJ03", "ENV");
        // The receipt finds the transfer by FF4NUMEROMENSAJE, the message that sent it.
        assertEquals("0", code(run("subsystem='03' transaction='6003' messageid='C4'", field("FF4NUMEROMENSAJE", "C3"))));
        assertEquals("[REC, C4, 6003]", Arrays.toString((Object[]) rows("select ESTATUSTRANSFERENCIA, NUMEROMENSAJE, "
            + "CTRANSACCION from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ03'").get(0)));
        // the sender can no longer find it under the message that sent it
        assertEquals("CAJ002", code(reverse("6002", "C5", "C3")));

        // Reversing the receipt names the receiving message C4, not the sending one.
        assertEquals("0", code(reverse("6003", "C6", "C4")));
        assertEquals("ANU", status("CAJ03"));
        assertEquals(0, currentDetails("CAJ03"));
        // a voided receipt can't be voided again
        assertEquals("CAJ005", code(reverse("6003", "C7", "C4")));
    }

    @Test
    public void receiptReverseOfATransferNotYetReceivedIsRefused() throws Exception {
        transfer("6002", "C8", "CAJ04", "ENV");
        // C8 was only sent, never received, so the reverse of its receipt is refused and the
        // header stays ENV.
        assertEquals("CAJ003", code(reverse("6003", "C9", "C8")));
        assertEquals("ENV", status("CAJ04"));
    }

    @Test
    public void receivingAVoidedOrUnknownTransferIsRefused() throws Exception {
        transfer("6002", "C10", "CAJ05", "ENV");
        // The send and its reverse are setup; their codes aren't checked.
        reverse("6002", "C11", "C10");
        // the sender's reverse leaves the voided header under the reversing message
        assertEquals("CAJ005", code(run("subsystem='03' transaction='6003' messageid='C12'",
            field("FF4NUMEROMENSAJE", "C10"))));
        transfer("6004", "O7", "CAJ10", "ENV");
        reverse("6004", "O8", "O7");
        // The office receipt of a voided office transfer is refused the same way, and a message
        // nobody sent gives CAJ002 for both kinds of receipt.
        assertEquals("CAJ005", code(run("subsystem='03' transaction='6005' messageid='O9'",
            field("FF4NUMEROMENSAJE", "O7"))));
        assertEquals("CAJ002", code(run("subsystem='03' transaction='6005' messageid='O10'",
            field("FF4NUMEROMENSAJE", "NONE"))));
        assertEquals("CAJ002", code(run("subsystem='03' transaction='6003' messageid='C13'",
            field("FF4NUMEROMENSAJE", "NONE"))));
    }

    @Test
    public void officeTransferIsReceivedAtTheReceivingOfficeAndItsReceiptVoided() throws Exception {
        assertEquals("0", code(transfer("6004", "O1", "CAJ06", "ENV")));
        assertEquals("[ENV, 5, 4]", Arrays.toString((Object[]) rows("select ESTATUSTRANSFERENCIA, COFICINA_DESTINO, "
            + "CSUCURSAL_DESTINO from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ06'").get(0)));

        assertEquals("0", code(run("subsystem='03' transaction='6005' messageid='O2'", field("FF4NUMEROMENSAJE", "O1"))));
        // After the receipt, COFICINA_DESTINO and CSUCURSAL_DESTINO read 1 and 1 instead of the 5
        // and 4 they were sent with.
        assertEquals("[REC, 1, 1]", Arrays.toString((Object[]) rows("select ESTATUSTRANSFERENCIA, COFICINA_DESTINO, "
            + "CSUCURSAL_DESTINO from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ06'").get(0)));

        assertEquals("0", code(reverse("6005", "O3", "O2")));
        assertEquals("ANU", status("CAJ06"));
        assertEquals(0, currentDetails("CAJ06"));
    }

    @Test
    public void officeTransferReverseVoidsASentTransfer() throws Exception {
        transfer("6004", "O4", "CAJ07", "ENV");
        assertEquals("0", code(reverse("6004", "O5", "O4")));
        assertEquals("ANU", status("CAJ07"));
    }

    @Test
    public void officeReceiptNeedsTheSendingMessage() throws Exception {
        // With no FF4NUMEROMENSAJE field at all, 6005 is refused with CAJ001.
        assertEquals("CAJ001", code(run("subsystem='03' transaction='6005' messageid='O6'")));
    }

    @Test
    public void bankTransferIsSentAndItsReverseVoidsIt() throws Exception {
        assertEquals("0", code(transfer("6006", "B1", "CAJ08", "ENV")));
        // The nostro account of the header is stored as it was sent.
        assertEquals("NOS01", rows("select CCUENTA_NOSTRO from TCAJATRANSFERENCIAS where CUSUARIO = 'CAJ08'").get(0));

        assertEquals("0", code(reverse("6006", "B2", "B1")));
        assertEquals("ANU", status("CAJ08"));
        assertEquals(0, currentDetails("CAJ08"));
    }

    @Test
    public void reverseOfAnUnknownTransferIsRefused() throws Exception {
        // No transfer was sent under NONE, so its reverse gets CAJ002.
        assertEquals("CAJ002", code(reverse("6006", "B3", "NONE")));
    }

    @Test
    public void aTransactionMarkedOnTheDaysTransactionsIsReversed() throws Exception {
        transfer("6002", "R1", "CAJ20", "ENV");
        // MENSAJE_RVS names the message to reverse, and the day's-transactions record, marked
        // REVERSO 1, names its origin 03/6002 version 01; the transfer sent as R1 ends as ANU.
        Detail response = run("subsystem='03' transaction='6045' messageid='R2'", field("MENSAJE_RVS", "R1"),
            table("VCAJATRANSACCIONESDIA", record(0, "REVERSO", "1", "CSUBSISTEMA_ORIGEN", "03",
                "CTRANSACCION_ORIGEN", "6002", "VERSIONTRANSACCION_ORIGEN", "01")));
        assertEquals("0", code(response));
        assertEquals("ANU", status("CAJ20"));
    }

    @Test
    public void theDaysTransactionsWithNoneMarkedReverseNothing() throws Exception {
        transfer("6002", "R3", "CAJ21", "ENV");
        // The same request with REVERSO 0 answers 0 yet leaves the transfer at ENV.
        assertEquals("0", code(run("subsystem='03' transaction='6045' messageid='R4'", field("MENSAJE_RVS", "R3"),
            table("VCAJATRANSACCIONESDIA", record(0, "REVERSO", "0", "CSUBSISTEMA_ORIGEN", "03",
                "CTRANSACCION_ORIGEN", "6002", "VERSIONTRANSACCION_ORIGEN", "01")))));
        assertEquals("ENV", status("CAJ21"));
    }

    @Test
    public void theDaysTransactionsNeedTheMessageAndTheTable() throws Exception {
        // The table without MENSAJE_RVS gets VAL-001, and MENSAJE_RVS without the table gets
        // VAL-002.
        assertEquals("VAL-001", code(run("subsystem='03' transaction='6045' messageid='R5'",
            table("VCAJATRANSACCIONESDIA"))));
        assertEquals("VAL-002", code(run("subsystem='03' transaction='6045' messageid='R6'", field("MENSAJE_RVS", "R1"))));
    }
}
