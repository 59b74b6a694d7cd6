/*
 * Tests receipt printing end to end against a printer played by the test itself. A daemon thread
 * listens on a loopback socket and queues the text of each connection that sent bytes. The printer
 * row added to the database points at that socket's port. Each test runs a teller transaction
 * through Teller, then takes the next printed job from the queue, waiting up to five seconds. It
 * checks the job's layout, the user or technical message, and the receipts kept in
 * TIMPRESIONTRANSACCIONMULTIPLE. The queue is static and shared by every test, so it is emptied
 * before each one.
 */
package com.torravio.print;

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
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReceiptTest {

    /** What the printer received, a text a connection that sent something. */
    private static final BlockingQueue<String> PRINTED = new LinkedBlockingQueue<String>();

    @BeforeClass
    public static void open() throws Exception {
        // Prepares the test context from receipts.sql; it runs before the printer row below is
        // inserted through the same session factory.
        Teller.open("ReceiptTest", "receipts.sql");
        // Port 0 lets the system choose a free port, the backlog is 50 and only loopback is bound;
        // the chosen port is read back with getLocalPort for the database row, so no port number
        // is fixed.
        ServerSocket printer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // The reader serves one connection at a time: readAllBytes blocks until the sender closes
        // its side, so a job is queued only once its connection has been closed.
        Thread reader = new Thread(() -> {
            while (true) {
                try (Socket job = printer.accept(); InputStream in = job.getInputStream()) {
                    String text = new String(in.readAllBytes());
                    // A connection that closes without sending anything is not queued, so a bare
                    // connect never counts as a printed job.
                    if (!text.isEmpty()) {
                        PRINTED.add(text);
                    }
                } catch (Exception e) {
                    // Any exception, including accept failing, ends the thread for the rest of the
                    // run; after that every later printed() call waits out its five seconds and
                    // fails.
                    return;
                }
            }
        });
        // As a daemon, the endless accept loop does not keep the JVM running once the tests
        // finish.
        reader.setDaemon(true);
        reader.start();
        Session session = HbSession.getInstance().getSessionFactory().openSession();
        session.beginTransaction();
        session.createSQLQuery("insert into TIMPRESORAS (CIMPRESORA, FHASTA, IPADDRESS, PUERTA, CTIPOIMPRESORA, "
            + "CMODOIMPRESION, IDREDLOCAL) values ('VAL01', TIMESTAMP '2999-12-31 00:00:00', '127.0.0.1', :port, 'TM', "
            + "'IP', 'VAL01')").setString("port", String.valueOf(printer.getLocalPort())).executeUpdate();
        // The commit makes the row visible to the sessions the transactions open later.
        session.getTransaction().commit();
        session.close();
    }

    @Before
    public void clear() {
        // Drops jobs left by an earlier test, so printed() returns only jobs from the current one.
        PRINTED.clear();
    }

    /**
     * Each call takes exactly one job; if none arrives within five seconds, the test fails with
     * "nothing printed" instead of getting null.
     */
    private static String printed() throws InterruptedException {
        String text = PRINTED.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing printed", text != null);
        return text;
    }

    /** A deposit of 100 from the cash item 1 into the account's item 2 (and a fee of 5 on item 3). */
    private static Detail deposit(String attributes, String account, boolean fee, String... fields) throws Exception {
        // Makes the array one slot longer so the FINANCIERO table always goes last; one field in
        // gives a body of two, with the table at index 1.
        String[] body = java.util.Arrays.copyOf(fields, fields.length + 1);
        // Both sides always total 100: with a fee the account gets 95 and item 3 gets 5, and
        // without one the account gets 100 and the third record is an empty string.
        body[fields.length] = table("FINANCIERO", record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "CAJA01", "VALOR", 100),
            record(1, "CODIGO", 2, "COMPANIA", 2, "CUENTA", account, "VALOR", fee ? 95 : 100),
            fee ? record(2, "CODIGO", 3, "COMPANIA", 2, "CUENTA", account, "VALOR", 5) : "");
        return run(attributes + " subsystem='03'", body);
    }

    /**
     * rows returns the count as a generic Number whose type depends on the database, so it is
     * narrowed with intValue.
     */
    private static int stored(String user) {
        return ((Number) rows("select count(*) from TIMPRESIONTRANSACCIONMULTIPLE where CUSUARIO = ?", user).get(0))
            .intValue();
    }

    @Test
    public void printSendsTheDepositReceiptAndKeepsItForTheSignedDelivery() throws Exception {
        // A deposit under 6700 must both print at once and leave one kept row for CAJ01, the user
        // the request defaults to.
        Detail deposit = deposit("transaction='6700' messageid='A1'", "1001", false, field("CPERSONAS", 700));
        assertEquals("TRANSACCION REALIZADA CORRECTAMENTE", deposit.getResponse().getUserMessage());
        String receipt = printed();
        assertTrue(receipt, receipt.contains("RECIBO DE CAJA\r\nOFICINA MATRIZ\r\nAGENCIA CENTRAL\r\n"));
        assertTrue(receipt, receipt.contains("C.I.  1700000701\r\n"));
        assertTrue(receipt, receipt.contains("DEPOSITO                       100.00+\r\n\r\nTotal                          100.00+"));
        assertEquals(1, stored("CAJ01"));

        // Delivery mode E on 6701 prints the kept receipt again; the check that the kept row count
        // falls from 1 to 0 shows that delivery removes what it printed.
        Detail delivery = run("transaction='6701' subsystem='03' messageid='A2'", field("MODO_IMPRESION", "E"),
            field("CPERSONAC", 700));
        assertEquals("TRANSACCION REALIZADA CORRECTAMENTE", delivery.getResponse().getUserMessage());
        String slip = printed();
        // The slip must repeat the receipt's text up to "BALANCE OK"; if the receipt lacked that
        // text, indexOf would return -1 and substring would throw.
        assertTrue(slip, slip.startsWith(receipt.substring(0, receipt.indexOf("BALANCE OK"))));
        assertTrue(slip, slip.contains("________________________________________\r\n               FIRMA\r\n"));
        assertEquals(0, stored("CAJ01"));
    }

    @Test
    public void printShowsTheAccountAndItsClient() throws Exception {
        assertEquals("0", code(deposit("transaction='6400' messageid='A5'", "1001", false, field("CPERSONAS", 700))));
        String receipt = printed();
        assertTrue(receipt, receipt.contains("CTA 1001  AHORRO VISTA\r\nJOSÉ MUÑOZ"));
    }

    @Test
    public void printTellsOfATerminalWithoutPrinterAndOfAReceiptWithoutItemsToShow() throws Exception {
        // Terminal T02 has no printer, yet the deposit still succeeds and the print problem is put
        // in front of the usual user message.
        assertEquals("IMPRESION: NO EXISTE IMPRESORA TRANSACCION REALIZADA CORRECTAMENTE", deposit(
            "transaction='6700' messageid='A3' terminal='T02'", "1001", false, field("CPERSONAS", 700)).getResponse()
            .getUserMessage());
        // Transaction 6702 prints nothing, yet the code is still "0" and the message says so.
        Detail nothing = deposit("transaction='6702' messageid='A4'", "1001", false, field("CPERSONAS", 700));
        assertEquals("0", code(nothing));
        assertEquals("IMPRESION: NO HAY NADA A IMPRIMIR TRANSACCION REALIZADA CORRECTAMENTE",
            nothing.getResponse().getUserMessage());
    }

    @Test
    public void printReceiptSendsTheReceiptKeepsItsTextAndTheDriversReferences() throws Exception {
        Detail receipt = deposit("user='CAJ02' transaction='6710' messageid='B1'", "1001", false,
            field("CPERSONAS", 700), field("MODO_IMPRESION", "N"), field("MONEDA", "USD"));
        assertEquals("0", code(receipt));
        String text = printed();
        assertTrue(text, text.contains("CTA 1001  AHORRO VISTA\r\nJOSÉ MUÑOZ"));
        assertTrue(text, text.contains("\r\nDEPOSITO AHORROS                 100.00+\r\n"));
        assertTrue(text, text.contains("Identificacion: 1700000700\r\nNombre: ANA PEÑA\r\n"));
        // The exact final bytes of the job are checked, so any change to the closing sequence
        // breaks this line.
        assertTrue(text, text.endsWith("\n\u001bi\r\n"));
        // LOG_RECIBO keeps the printed text with each control character turned into a newline, so
        // every "\r\n" appears there as two newlines.
        assertEquals(text.replaceAll("\\p{Cntrl}", "\n"), receipt.findFieldByName("LOG_RECIBO").getValue());
        // The row comes back as an Object[], so it is cast for Arrays.toString; 701 is the
        // referenced person and 1001 the account.
        assertEquals("[701, 1001]", java.util.Arrays.toString((Object[]) rows("select REFERENCIAIMPRESIONSOCIO, "
            + "REFERENCIAIMPRESIONCUENTA from TCAJATRANSACCIONMULTIPLE where CUSUARIO = 'CAJ02'").get(0)));
    }

    @Test
    public void aMultipleCashiersReceiptsAreKeptAndDeliveredWithEveryLine() throws Exception {
        // With CAJAMULTIPLE set and a fee, the receipt is kept rather than printed, and two rows
        // are stored for CAJ03.
        assertEquals("0", code(deposit("user='CAJ03' transaction='6710' messageid='B2'", "1001", true,
            field("CPERSONAS", 700), field("MODO_IMPRESION", "N"), field("CAJAMULTIPLE", "1"))));
        assertEquals(2, stored("CAJ03"));
        Detail delivery = run("user='CAJ03' transaction='6711' subsystem='03' messageid='B3'",
            field("MODO_IMPRESION", "E"), field("CPERSONAC", 700));
        assertEquals("0", code(delivery));
        String slip = printed();
        // The delivery lists both kept lines, 95.00 and 5.00, and their total 100.00, after which
        // no rows remain for the user.
        assertTrue(slip, slip.contains("\r\nDEPOSITO AHORROS                  95.00+\r\nCOMISION                           5.00+\r\n"
            + "\r\nTotal                          100.00+\r\n"));
        assertEquals(0, stored("CAJ03"));
    }

    @Test
    public void aDeliveryAskedForByTheClientAloneIsSignedByThem() throws Exception {
        // Only CPERSONAS is given on delivery, and the slip names and identifies person 700.
        deposit("user='CAJ04' transaction='6710' messageid='B8'", "1001", false, field("CPERSONAS", 700),
            field("MODO_IMPRESION", "N"), field("CAJAMULTIPLE", "1"));
        Detail delivery = run("user='CAJ04' transaction='6711' subsystem='03' messageid='B9'",
            field("MODO_IMPRESION", "E"), field("CPERSONAS", 700));
        assertEquals("0", code(delivery));
        assertTrue(printed().contains("\r\nIdentificacion: 1700000700\r\nNombre: ANA PEÑA\r\n"));
    }

    @Test
    public void printReceiptsReceptionSlipShowsTheDriversPendingAmount() throws Exception {
        // Reception mode R with 20 in cash change prints that cash line and the pending total
        // taken from the seeded data.
        Detail reception = run("user='CAJ02' transaction='6711' subsystem='03' messageid='B4'",
            field("MODO_IMPRESION", "R"), field("CPERSONAC", 700), field("MONEDA", "USD"),
            field("VCAMBIOEFECTIVO", 20));
        assertEquals("0", code(reception));
        String slip = printed();
        assertTrue(slip, slip.contains("EFECTIVO      $20.00\r\n"));
        assertTrue(slip, slip.contains("TOT.PEND.         $30.00\r\n"));
    }

    @Test
    public void printReceiptPrintsTheMessageOfADriverWithoutClient() throws Exception {
        // Account 1002 of person 702 leads the receipt to print a request to update data.
        Detail receipt = deposit("user='CAJ02' transaction='6710' messageid='B5'", "1002", false,
            field("CPERSONAS", 702), field("MODO_IMPRESION", "N"));
        assertEquals("0", code(receipt));
        assertTrue(printed().contains("\r\nACTUALICE SUS DATOS\r\n"));
    }

    @Test
    public void printReceiptNeedsAModeAndMovementsToPrint() throws Exception {
        // With no MODO_IMPRESION the code is PRINT-3, while the technical message carries the
        // PRINT-0 text; with mode N and no kept rows it is PRINT-2.
        Detail noMode = run("user='CAJ02' transaction='6711' subsystem='03' messageid='B6'");
        assertEquals("PRINT-3", code(noMode));
        assertEquals("PRINT-0 SE NECESITA ESPECIFICAR EL MODO DE IMPRESION", noMode.getResponse().getTechnicalMessage());
        Detail nothing = run("user='CAJ02' transaction='6711' subsystem='03' messageid='B7'",
            field("MODO_IMPRESION", "N"));
        assertEquals("PRINT-2 NO EXISTEN REGISTROS A IMPRIMIR", nothing.getResponse().getTechnicalMessage());
    }

    @Test
    public void theDocumentTheReceiptAndTheSlipAreFilledFromTheirTemplates() throws Exception {
        // Both records carry 1250.5 USD, one crediting account 1001 and one debiting CAJA01.
        String financial = table("FINANCIERO", record(0, "CODIGO", 2, "COMPANIA", 2, "CUENTA", "1001", "VALOR", 1250.5,
            "MONEDA", "USD"), record(1, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "CAJA01", "VALOR", 1250.5, "MONEDA", "USD"));
        // Fields sent with null values are the outputs the response fills from their templates.
        Detail response = run("transaction='6720' subsystem='03' messageid='C1'", field("CPERSONACLIENTE", 701),
            field("DOCUMENTO", null), field("RECIBO", null), field("PAPELETA", null), financial);
        assertEquals("0", code(response));
        String document = response.findFieldByName("DOCUMENTO").getStringValue();
        // The pattern fixes the date and time layout and shows that 1250.5 is printed with a
        // thousands separator and two decimals, as 1,250.50.
        assertTrue(document, document.matches("FECHA: \\d{4}-\\d\\d-\\d\\d HORA: \\d\\d:\\d\\d:\\d\\d TERMINAL: T01\n"
            + "C.I.: 1700000701 VALOR: 1,250.50 USUARIO: CAJ01\nTRANSACCION: DEPOSITO EN EFECTIVO\nREFERENCIA: C1\n"
            + "NOMBRE: JOSÉ MUÑOZ\n"));
        String receipt = response.findFieldByName("RECIBO").getStringValue();
        assertTrue(receipt, receipt.startsWith("RECIBO DE INGRESO\nMONEDA: DOLARES USUARIO: CAJ01\nFECHA: "));
        // Valor Total is the sum of both records, 1,250.50 + 1,250.50 = 2,501.00.
        assertTrue(receipt, receipt.endsWith("CLIENTE: JOSÉ MUÑOZ\nCUENTA: 1001\nTRANSACCION: DEPOSITO EN EFECTIVO\n"
            + "REFERENCIA: C1\nDEPOSITO A CUENTA          1,250.50\nEFECTIVO                   1,250.50\n"
            + "Valor Total:               2,501.00\nFIRMA\n"));
        String slip = response.findFieldByName("PAPELETA").getStringValue();
        assertTrue(slip, slip.endsWith("TERMINAL: T01\nCUENTA: 1001 VALOR: 1,250.50 USUARIO: CAJ01\n"
            + "TRANSACCION: DEPOSITO EN EFECTIVO\nREFERENCIA: C1\nCLIENTE: JOSÉ MUÑOZ\n"));

        Detail charged = run("transaction='6720' subsystem='03' messageid='C3'", field("CPERSONACLIENTE", 701),
            field("RECIBO", null), field("TOTALCARGOS", 5), financial);
        assertEquals("0", code(charged));
        // TOTALCARGOS of 5 adds a line with 5.00 right-aligned in 35 characters just before FIRMA.
        assertTrue(charged.findFieldByName("RECIBO").getStringValue().endsWith("1,250.50\n" + String.format("%35s",
            "5.00") + "\nFIRMA\n"));

        // Without CPERSONACLIENTE, validation fails with DVI099, and DOCUMENTO keeps its null
        // value.
        Detail noClient = run("transaction='6720' subsystem='03' messageid='C2'", field("DOCUMENTO", null), financial);
        assertEquals("DVI099", code(noClient));
        assertEquals("DATO REQUERIDO PARA VALIDACION O CONSULTA NO RECIBIDO: CPERSONACLIENTE",
            noClient.getResponse().getUserMessage());
        assertNull(noClient.findFieldByName("DOCUMENTO").getValue());
    }
}
