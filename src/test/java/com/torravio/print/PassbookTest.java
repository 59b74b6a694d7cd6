package com.torravio.print;

import static com.torravio.Teller.code;
import static com.torravio.Teller.field;
import static com.torravio.Teller.record;
import static com.torravio.Teller.rows;
import static com.torravio.Teller.run;
import static com.torravio.Teller.table;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torravio.Teller;
import com.torravio.common.conectivity.HbSession;
import com.torravio.dto.management.Detail;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.hibernate.Session;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PassbookTest {

    /** What the passbook printer received, the bytes a connection that sent something. */
    private static final BlockingQueue<byte[]> PRINTED = new LinkedBlockingQueue<byte[]>();

    /** The connections to the passbook printer that ended with nothing sent. */
    private static final BlockingQueue<byte[]> CLOSED = new LinkedBlockingQueue<byte[]>();

    @BeforeClass
    public static void open() throws Exception {
        Teller.open("PassbookTest", "passbooks.sql");
        ServerSocket printer = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // each job is read on its own
        daemon(() -> {
            while (true) {
                Socket job = printer.accept();
                daemon(() -> {
                    try (job; InputStream in = job.getInputStream()) {
                        byte[] bytes = in.readAllBytes();
                        (bytes.length > 0 ? PRINTED : CLOSED).add(bytes);
                    }
                });
            }
        });
        // the printer, of no type nor local id
        Session session = HbSession.getInstance().getSessionFactory().openSession();
        session.beginTransaction();
        session.createSQLQuery("insert into TIMPRESORAS (CIMPRESORA, FHASTA, IPADDRESS, PUERTA, CTIPOIMPRESORA, "
            + "CMODOIMPRESION, IDREDLOCAL) values ('REP01', FNCFHASTA, '127.0.0.1', :port, NULL, 'IP', NULL)")
            .setString("port", String.valueOf(printer.getLocalPort())).executeUpdate();
        session.getTransaction().commit();
        session.close();
    }

    private interface Job {
        void run() throws Exception;
    }

    private static void daemon(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (Exception e) {
                // the end of the class's printer or job
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    @Before
    public void clear() {
        PRINTED.clear();
        CLOSED.clear();
    }

    /** The next text printed, read in the charset the command writes. */
    private static String printed(Charset charset) throws InterruptedException {
        byte[] bytes = PRINTED.poll(5, TimeUnit.SECONDS);
        assertTrue("nothing printed", bytes != null);
        return new String(bytes, charset);
    }

    private static Detail print(String transaction, String account, String... fields) throws Exception {
        String[] body = Arrays.copyOf(fields, fields.length + 2);
        body[fields.length] = field("IMPRIMELIB", 1);
        body[fields.length + 1] = field("CUENTADEBITO", account);
        return run("subsystem='03' transaction='" + transaction + "' messageid='" + transaction + account + "'", body);
    }

    /** PrintLibreta's print of the pending movements, with the balance of the stored passbook. */
    private static Detail libreta(String account) throws Exception {
        return print("6800", account, field("MODO_IMPRESION", "L"), field("TIPO_IMPRESION", "A"));
    }

    private static Detail notebook(String transaction, String account, String mode, String from) throws Exception {
        return print(transaction, account, field("MODO_IMPRESION", mode), field("FECHAREIMPRESION", from),
            field("FEC_REIMPRESION", "2026-12-01"));
    }

    /** The line, balance and status of an account's passbook. */
    private static String passbook(String account) {
        return Arrays.toString((Object[]) rows("select NUMEROLINEA, SALDOLIBRETA, CESTATUSLIBRETA from TCUENTALIBRETAS "
            + "where CCUENTA = ?", account).get(0));
    }

    /** The account's current movements to print, as POSTEO and whether FPOSTEO is set, in order. */
    private static String movements(String account) {
        return rows("select POSTEO || nvl2(FPOSTEO, '+', '-') from TCUENTATRANSACCIONESNOPOSTEADA where CCUENTA = ? "
            + "and FHASTA = FNCFHASTA order by FTRANSACCION", account).toString();
    }

    @Test
    public void printLibretaPrintsThePendingMovementsPostsThemAndMovesThePassbookOn() throws Exception {
        // on a printer that can't be written to, nothing is posted nor the passbook moved on
        assertEquals("0", code(run("subsystem='03' transaction='6800' messageid='W2001' terminal='T02'",
            field("IMPRIMELIB", 1), field("CUENTADEBITO", 2001), field("MODO_IMPRESION", "L"),
            field("TIPO_IMPRESION", "A"))));
        assertEquals("[0-, 0-, 0-]", movements("2001"));
        assertEquals("[28, 100, ENT]", passbook("2001"));

        assertEquals("0", code(libreta("2001")));
        String text = printed(Charset.defaultCharset());
        // from line 28 of 30: the abbreviation of the first movement's item, the rule under the
        // page's last line, a new page with the holder
        String line = "\n                 10/12/26   ";
        assertTrue(text, text.contains(line + "             50.00                             150.00           DEPOSI-07\r"
            + line + "                            30.00              120.00           -07\r\n" + " ".repeat(27)
            + "_".repeat(50) + "\r\n\f"));
        assertTrue(text, text.contains("2001                    0900000800\r\n\r\n"));
        assertTrue(text, text.endsWith("   MARÍA NUÑEZ\n\n\n\n\n                 10/12/26                10.00"
            + "                             130.00           -07\r\n\f\u001bc0\u0000"));
        assertEquals("[0+, 0+, 0+]", movements("2001"));
        assertEquals("[3, 130, ENT]", passbook("2001"));
        // the associated account's passbook is on the same line
        assertEquals("[3, 0, ENT]", passbook("2009"));
        // the reverse does nothing
        assertEquals("0", code(run("subsystem='03' transaction='6800' messageid='R2001' reverse='1'")));
    }

    @Test
    public void printLibretaReprintsTheMovementsFromADate() throws Exception {
        // a date may carry a time; one before the first date of the passbooks starts there
        for (String from : new String[] {"2026-12-09 08:00:00", "2005-01-01"}) {
            assertEquals("0", code(print("6800", "2008", field("MODO_IMPRESION", "L"), field("TIPO_IMPRESION", "A"),
                field("FECHAREIMPRESION", from))));
            // the history's line first, a credit alone
            String text = printed(Charset.defaultCharset());
            assertTrue(text, text.contains("\n                 09/12/26         15.00" + " ".repeat(27)
                + "15.00  DEP-\r\n                 10/12/26         15.00"));
        }
    }

    @Test
    public void aPassbookOfTheSpecialLayoutLeavesTheOthersTheirs() throws Exception {
        assertEquals("0", code(libreta("0441000001")));
        printed(Charset.defaultCharset());
        assertEquals("0", code(libreta("2002")));
        // line 13 is the fold of the page, which the movement skips to 16
        assertTrue(printed(Charset.defaultCharset()).contains("      5.00                            5.00  -07\r\n"));
        assertEquals("[17, 5, ENT]", passbook("2002"));
    }

    @Test
    public void printNotebookPrintsThePendingMovementsAndReprintsThemFromTheCutoffDate() throws Exception {
        // on a printer that can't be written to, nothing is posted
        assertEquals("CASH-897", code(run("subsystem='03' transaction='6801' messageid='W2003' terminal='T02'",
            field("IMPRIMELIB", 1), field("CUENTADEBITO", 2003), field("MODO_IMPRESION", "L"),
            field("FECHAREIMPRESION", "2026-12-12"))));
        assertEquals("[0-, 0-, 0-]", movements("2003"));

        // the date of the reprint may carry a time
        Detail print = notebook("6801", "2003", "L", "2026-12-12 08:00:00");
        assertEquals("0", code(print));
        String text = printed(StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("\n  5  2026-12-10     DEPOSITO EFECTIVO                            +50.00"
            + "           150.00\r\n  6  2026-12-10     RETIRO EFECTIVO                             -180.00"
            + "           -30.00\r\n  7  2026-12-10     DEPOSITO EFECTIVO                            +40.00"
            + "            10.00\r\n\f"));
        assertEquals(text.replaceAll("\\p{Cntrl}", "\n"), print.findFieldByName("LOG_SLIP").getValue());
        assertEquals("8", print.findFieldByName("LINEA").getValue());
        assertEquals("[1+, 1+, 1+]", movements("2003"));
        assertEquals("[8, 10, ENT]", passbook("2003"));
        assertEquals("DVI072", code(notebook("6801", "2003", "L", "2026-12-12")));

        // a reprint from before the first date of the passbooks starts there, with the balance of that day
        assertEquals("0", code(notebook("6801", "2003", "R", "2005-01-01")));
        text = printed(StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("+50.00            70.00\r\n  9 ") && text.contains("-110.00\r\n  10")
            && text.contains("+40.00           -70.00\r\n"));
        assertEquals("[11, 10, ENT]", passbook("2003"));
    }

    @Test
    public void printNotebookClosesAPassbookAtItsLastLine() throws Exception {
        Detail print = notebook("6801", "2004", "L", "2026-12-12");
        assertEquals("OK-0", code(print));
        assertEquals("TRANSACCION REALIZADA CORRECTAMENTE. EXISTEN TRANSACCIONES POR IMPRIMIR SOLICITE NUEVA CARTOLA.",
            print.getResponse().getUserMessage());
        assertEquals("1", print.findFieldByName("NUEVA_CARTOLA").getValue());
        String text = printed(StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains(" 44 2026-12-10     DEPOSITO EFECTIVO                             +2.00"
            + "             3.00\r\n                           " + "_".repeat(50) + "\r\n\f"));
        assertEquals("[1+, 1+, 0-]", movements("2004"));
        assertEquals("[45, 3, CAN]", passbook("2004"));
        assertEquals("CASH 562", code(notebook("6801", "2004", "L", "2026-12-12")));
        // the printer's connection ends all the same
        assertTrue(CLOSED.poll(5, TimeUnit.SECONDS) != null);

        // the last line of the passbooks of the request's company
        assertEquals("OK-0", code(run("company='3' subsystem='03' transaction='6801' messageid='6801C3'",
            field("IMPRIMELIB", 1), field("CUENTADEBITO", 3001), field("MODO_IMPRESION", "L"),
            field("FECHAREIMPRESION", "2026-12-12"))));
        assertEquals("[6, 0, CAN]", passbook("3001"));
    }

    @Test
    public void printNoteBookCoopErcoPrintsInTheColumnsOfItsSettings() throws Exception {
        assertEquals("0", code(notebook("6802", "2005", "L", "2026-12-12")));
        String text = printed(StandardCharsets.ISO_8859_1);
        assertTrue(text, text.contains("\n                  2005\n\n\n         AHORROS 2005\n"));
        assertTrue(text, text.contains("  2026-12-10          75.00                           75.00   DEP\r\n"
            + "  2026-12-10                          5.00            70.00   S/D\r\n"));
        assertEquals("[1+, 1+]", movements("2005"));
        assertEquals("[3, 70, ENT]", passbook("2005"));
    }

    private static Detail postTransaction(String account, int line, String from) throws Exception {
        return run("subsystem='03' transaction='6803' messageid='6803'", field("CUENTA", account), field("LINEA", line),
            field("FECHADESDE", "2026-12-10"), field("FECHAHORADESDE", from), field("POSTEO", null),
            field("LIBRETA", null));
    }

    @Test
    public void printPostTransactionAccountWritesThePostedMovementsSinceATime() throws Exception {
        Detail print = postTransaction("2006", 1, "2026-12-10 10:00:00");
        assertEquals("0", code(print));
        // the balance of the day before, 40, and the movements; none is left
        assertEquals("    2006\n    MARÍA NUÑEZ 40.00\nDEPOSITO             10/12/2026       60.00        100.00\n"
            + "RETIRO               10/12/2026       25.00         75.00\n", print.findFieldByName("LIBRETA").getValue());
        assertEquals("A", print.findFieldByName("POSTEO").getValue());
        assertEquals("[CAJ01, CAJ01]", rows("select CUSUARIO_POSTEO from TCUENTATRANSACCIONESNOPOSTEADA where "
            + "CCUENTA = '2006' and FPOSTEO > TIMESTAMP '2026-12-11 09:00:00'").toString());
        assertEquals("[2, 75, ENT]", passbook("2006"));

        // one before the time counts in the balance, unwritten, and takes none of the page's last line
        print = postTransaction("2006", 44, "2026-12-10 10:02:00");
        assertEquals("  |  |RETIRO               10/12/2026       25.00         75.00\n",
            print.findFieldByName("LIBRETA").getValue());
        assertEquals("A", print.findFieldByName("POSTEO").getValue());
        assertEquals("[44, 75, ENT]", passbook("2006"));

        // an item with no description is written with none
        print = postTransaction("2008", 1, "2026-12-10 10:00:00");
        assertEquals("    2008\n    MARÍA NUÑEZ 0.00\n" + " ".repeat(21) + "10/12/2026       15.00         15.00\n",
            print.findFieldByName("LIBRETA").getValue());
    }

    @Test
    public void posterTransactionAccountWritesAndPostsThePendingMovementsOfThePage() throws Exception {
        Detail print = run("subsystem='03' transaction='6804' messageid='6804'", field("CUENTA", 2007),
            field("LINEA", 43), field("POSTEO", null), field("LIBRETA", null));
        assertEquals("0", code(print));
        assertEquals("  |  |DEPOSITO             10/12/2026       10.00        110.00\n"
            + "RETIRO               10/12/2026       20.00         90.00\n",
            print.findFieldByName("LIBRETA").getValue());
        // one movement is left for the next page
        assertEquals("N", print.findFieldByName("POSTEO").getValue());
        assertEquals("[1+, 1+, 0-]", movements("2007"));
        assertEquals("[44, 90, ENT]", passbook("2007"));

        // the next page: an item with no description is written with none
        print = run("subsystem='03' transaction='6804' messageid='6804'", field("CUENTA", 2007),
            field("LINEA", 1), field("POSTEO", null), field("LIBRETA", null));
        assertEquals("    2007\n    MARÍA NUÑEZ 90.00\n" + " ".repeat(21) + "10/12/2026       30.00        120.00\n",
            print.findFieldByName("LIBRETA").getValue());
    }

    @Test
    public void bankBookWritesTheItemsOfTheRequest() throws Exception {
        Detail print = run("subsystem='03' transaction='6805' messageid='6805'", field("LIBRETA", null),
            table("FINANCIERO", record(0, "CODIGO", 1, "COMPANIA", 2, "CUENTA", "2006", "VALOR", 100),
                record(1, "CODIGO", 2, "COMPANIA", 2, "CUENTA", "2006", "VALOR", 25.5),
                record(2, "CODIGO", 3, "COMPANIA", 2, "CUENTA", "2006", "VALOR", 1)));
        assertEquals("0", code(print));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new java.util.Date());
        assertEquals("    2006\n    MARÍA NUÑEZ                            0.00\nEFECTIVO             " + today
            + "      100.00        100.00\nDEPOSITO A LA CUENTA " + today + "       25.50        125.50\n"
            + " ".repeat(21) + today + "        1.00        126.50\n",
            print.findFieldByName("LIBRETA").getValue());
    }

    @Test
    public void reportTransactionByUserAddsTheReportsParameters() throws Exception {
        Detail report = run("type='REP' subsystem='03' transaction='6806' messageid='6806'");
        assertEquals("0", code(report));
        assertEquals("[2026-12-12, 2999-12-31 00:00:00.0, 202612, ES, TRANSACCIONES POR USUARIO]", Arrays.stream(
            new String[] {"R_FCONTABLE", "R_FHASTA", "R_PARTICION", "R_IDIOMA", "R_TITULO"})
            .map(name -> String.valueOf(report.findFieldByName(name).getValue())).toList().toString());
    }
}
